/*
 * Dagger factory that builds PlaybackConnection from an application Context, fetched from the
 * injected provider when a connection is requested.
 */
package com.example.beatflowmusic.data.player;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlaybackConnection_Factory implements Factory<PlaybackConnection> {
  private final Provider<Context> contextProvider;

  private PlaybackConnection_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaybackConnection get() {
    // The Context is read from the provider on each call, and newInstance always constructs a
    // fresh PlaybackConnection; this factory does no caching.
    return newInstance(contextProvider.get());
  }

  public static PlaybackConnection_Factory create(Provider<Context> contextProvider) {
    return new PlaybackConnection_Factory(contextProvider);
  }

  public static PlaybackConnection newInstance(Context context) {
    return new PlaybackConnection(context);
  }
}
