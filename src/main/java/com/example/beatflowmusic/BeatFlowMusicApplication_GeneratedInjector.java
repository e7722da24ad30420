/*
 * Injection hook that SingletonC implements to fill the application's injected members.
 */
package com.example.beatflowmusic;

public interface BeatFlowMusicApplication_GeneratedInjector {
  void injectBeatFlowMusicApplication(BeatFlowMusicApplication beatFlowMusicApplication);
}
