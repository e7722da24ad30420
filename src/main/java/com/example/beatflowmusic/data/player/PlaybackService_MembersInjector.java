/*
 * Fills PlaybackService's equalizerController field after the service exists, taking the value
 * from a provider supplied when the injector is created.
 */
package com.example.beatflowmusic.data.player;

import com.example.beatflowmusic.data.dsp.EqualizerController;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PlaybackService_MembersInjector implements MembersInjector<PlaybackService> {
  private final Provider<EqualizerController> equalizerControllerProvider;

  private PlaybackService_MembersInjector(
      Provider<EqualizerController> equalizerControllerProvider) {
    this.equalizerControllerProvider = equalizerControllerProvider;
  }

  @Override
  public void injectMembers(PlaybackService instance) {
    // The provider is queried once per injectMembers call, so each injected service gets whatever
    // instance the provider returns then.
    injectEqualizerController(instance, equalizerControllerProvider.get());
  }

  public static MembersInjector<PlaybackService> create(
      Provider<EqualizerController> equalizerControllerProvider) {
    return new PlaybackService_MembersInjector(equalizerControllerProvider);
  }

  public static void injectEqualizerController(PlaybackService instance,
      EqualizerController equalizerController) {
    // This is a direct field write, so equalizerController must not be private and must be
    // reachable from this package.
    instance.equalizerController = equalizerController;
  }
}
