/*
 * Supplies the AppRepository interface binding. It takes an AppRepositoryImpl from its provider
 * and hands it to AppModule.INSTANCE.provideRepository, so anyone asking for AppRepository
 * receives whatever that module method returns.
 */
package com.example.beatflowmusic.di;

import com.example.beatflowmusic.data.repository.AppRepositoryImpl;
import com.example.beatflowmusic.domain.repository.AppRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideRepositoryFactory implements Factory<AppRepository> {
  private final Provider<AppRepositoryImpl> implProvider;

  private AppModule_ProvideRepositoryFactory(Provider<AppRepositoryImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public AppRepository get() {
    return provideRepository(implProvider.get());
  }

  public static AppModule_ProvideRepositoryFactory create(
      Provider<AppRepositoryImpl> implProvider) {
    return new AppModule_ProvideRepositoryFactory(implProvider);
  }

  public static AppRepository provideRepository(AppRepositoryImpl impl) {
    // checkNotNullFromProvides throws if the module method returns null, so a null repository
    // fails here and not later inside a consumer.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideRepository(impl));
  }
}
