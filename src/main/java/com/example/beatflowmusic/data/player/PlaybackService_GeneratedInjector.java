package com.example.beatflowmusic.data.player;

/**
 * The service component extends this, so PlaybackService is injected through this method.
 */
public interface PlaybackService_GeneratedInjector {
  void injectPlaybackService(PlaybackService playbackService);
}
