/*
 * Dagger factory for EqualizerController that calls its no-argument constructor, reusing one
 * shared factory instance.
 */
package com.example.beatflowmusic.data.dsp;

import dagger.internal.Factory;

public final class EqualizerController_Factory implements Factory<EqualizerController> {
  @Override
  public EqualizerController get() {
    return newInstance();
  }

  public static EqualizerController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EqualizerController newInstance() {
    return new EqualizerController();
  }

  /**
   * The holder class delays creating the shared factory until create is first called. Even so, get
   * still builds a new controller on every call.
   */
  private static final class InstanceHolder {
    static final EqualizerController_Factory INSTANCE = new EqualizerController_Factory();
  }
}
