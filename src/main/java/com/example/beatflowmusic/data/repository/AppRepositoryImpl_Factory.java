/*
 * Builds AppRepositoryImpl objects for Dagger. get pulls an AppDao and a Context from the two
 * providers and passes them to newInstance, which calls the constructor. The constructor is
 * private, so create is the only way to obtain this factory.
 */
package com.example.beatflowmusic.data.repository;

import android.content.Context;

import com.example.beatflowmusic.data.database.AppDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppRepositoryImpl_Factory implements Factory<AppRepositoryImpl> {
  private final Provider<AppDao> appDaoProvider;

  private final Provider<Context> contextProvider;

  private AppRepositoryImpl_Factory(Provider<AppDao> appDaoProvider,
      Provider<Context> contextProvider) {
    this.appDaoProvider = appDaoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppRepositoryImpl get() {
    // Both providers are read on every call, so a new repository is built each time; any reuse
    // comes from how callers scope this factory.
    return newInstance(appDaoProvider.get(), contextProvider.get());
  }

  public static AppRepositoryImpl_Factory create(Provider<AppDao> appDaoProvider,
      Provider<Context> contextProvider) {
    return new AppRepositoryImpl_Factory(appDaoProvider, contextProvider);
  }

  public static AppRepositoryImpl newInstance(AppDao appDao, Context context) {
    return new AppRepositoryImpl(appDao, context);
  }
}
