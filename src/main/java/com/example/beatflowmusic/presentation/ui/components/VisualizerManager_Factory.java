/*
 * Creates VisualizerManager objects from a Context that comes from contextProvider. newInstance
 * builds one directly when a Context is already at hand.
 */
package com.example.beatflowmusic.presentation.ui.components;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class VisualizerManager_Factory implements Factory<VisualizerManager> {
  private final Provider<Context> contextProvider;

  private VisualizerManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VisualizerManager get() {
    // Nothing is cached here, so each get call builds a new VisualizerManager.
    return newInstance(contextProvider.get());
  }

  public static VisualizerManager_Factory create(Provider<Context> contextProvider) {
    return new VisualizerManager_Factory(contextProvider);
  }

  public static VisualizerManager newInstance(Context context) {
    return new VisualizerManager(context);
  }
}
