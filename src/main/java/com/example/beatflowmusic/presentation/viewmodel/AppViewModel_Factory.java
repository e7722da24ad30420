/*
 * Assembles AppViewModel by resolving four collaborators from providers fixed at create:
 * repository, playback connection, equalizer controller and visualizer manager. get resolves each
 * provider and forwards the results to newInstance, which passes them to the AppViewModel
 * constructor in that same order.
 */
package com.example.beatflowmusic.presentation.viewmodel;

import com.example.beatflowmusic.data.dsp.EqualizerController;
import com.example.beatflowmusic.data.player.PlaybackConnection;
import com.example.beatflowmusic.domain.repository.AppRepository;
import com.example.beatflowmusic.presentation.ui.components.VisualizerManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  /**
   * The four provider fields never change after construction and are read on every get. Whether a
   * call yields a shared or a fresh collaborator depends on each provider, not on this class.
   */
  private final Provider<AppRepository> repositoryProvider;

  private final Provider<PlaybackConnection> playbackConnectionProvider;

  private final Provider<EqualizerController> equalizerControllerProvider;

  private final Provider<VisualizerManager> visualizerManagerProvider;

  private AppViewModel_Factory(Provider<AppRepository> repositoryProvider,
      Provider<PlaybackConnection> playbackConnectionProvider,
      Provider<EqualizerController> equalizerControllerProvider,
      Provider<VisualizerManager> visualizerManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.playbackConnectionProvider = playbackConnectionProvider;
    this.equalizerControllerProvider = equalizerControllerProvider;
    this.visualizerManagerProvider = visualizerManagerProvider;
  }

  @Override
  public AppViewModel get() {
    // Java evaluates the arguments left to right. The repository is resolved first, then the
    // playback connection, the equalizer controller and the visualizer manager.
    return newInstance(repositoryProvider.get(), playbackConnectionProvider.get(), equalizerControllerProvider.get(), visualizerManagerProvider.get());
  }

  public static AppViewModel_Factory create(Provider<AppRepository> repositoryProvider,
      Provider<PlaybackConnection> playbackConnectionProvider,
      Provider<EqualizerController> equalizerControllerProvider,
      Provider<VisualizerManager> visualizerManagerProvider) {
    return new AppViewModel_Factory(repositoryProvider, playbackConnectionProvider, equalizerControllerProvider, visualizerManagerProvider);
  }

  public static AppViewModel newInstance(AppRepository repository,
      PlaybackConnection playbackConnection, EqualizerController equalizerController,
      VisualizerManager visualizerManager) {
    return new AppViewModel(repository, playbackConnection, equalizerController, visualizerManager);
  }
}
