/*
 * Supplies AppDao by calling AppModule.provideAppDao with a context taken from its provider. Each
 * get call builds a new one; any reuse is up to the component that holds this factory.
 */
package com.example.beatflowmusic.di;

import android.content.Context;

import com.example.beatflowmusic.data.database.AppDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Factory for the AppModule binding of AppDao; the singleton component caches its result.
 */
public final class AppModule_ProvideAppDaoFactory implements Factory<AppDao> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideAppDaoFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDao get() {
    return provideAppDao(contextProvider.get());
  }

  public static AppModule_ProvideAppDaoFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAppDaoFactory(contextProvider);
  }

  public static AppDao provideAppDao(Context context) {
    // A Kotlin object exposes its instance as INSTANCE. A null result from the module would throw
    // here instead of being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppDao(context));
  }
}
