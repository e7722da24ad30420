/*
 * Tells Hilt how to build the data layer: one AppDao from a single Room database for the whole
 * app, and AppRepository bound to AppRepositoryImpl.
 */
package com.example.beatflowmusic.di

import android.content.Context
import androidx.room.Room
import com.example.beatflowmusic.data.database.AppDao
import com.example.beatflowmusic.data.database.AppDatabase
import com.example.beatflowmusic.data.repository.AppRepositoryImpl
import com.example.beatflowmusic.domain.repository.AppRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * One database for the app; its DAO is the data layer's single entry.
     */
    @Provides
    @Singleton
    fun provideAppDao(@ApplicationContext context: Context): AppDao =
        Room.databaseBuilder(context, AppDatabase::class.java, "beatflow.db")
            .addCallback(AppDatabase.SeedPresets)
            .build()
            .appDao()

    /**
     * Unscoped, so each injection gets a new AppRepositoryImpl, all sharing the singleton DAO.
     */
    @Provides
    fun provideRepository(impl: AppRepositoryImpl): AppRepository = impl
}
