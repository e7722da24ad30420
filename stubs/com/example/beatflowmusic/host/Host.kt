package com.example.beatflowmusic.host

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.provider.MediaStore
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import coil.Coil
import coil.ImageLoader
import coil.request.CachePolicy
import com.example.beatflowmusic.data.player.PlaybackService
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The host's part that Robolectric does not do by itself, done before MainActivity starts: grant
 * the permissions the user would grant, register the MediaStore stand-in over [musicDir], create
 * PlaybackService and bind it for MediaController (destroyed after the run), and keep Coil off the network, which this
 * machine does not have.
 */
class HostRule(private val musicDir: () -> File) : TestRule {
    lateinit var service: PlaybackService

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO)
            StubMediaStore.folder = musicDir()
            Robolectric.setupContentProvider(StubMediaStore::class.java, MediaStore.AUTHORITY)
            val serviceController = Robolectric.buildService(PlaybackService::class.java).create()
            service = serviceController.get()
            val name = ComponentName(app, PlaybackService::class.java)
            val binder = service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(name))
            shadowOf(app).setComponentNameAndServiceForBindService(name, binder)
            Coil.setImageLoader(ImageLoader.Builder(app).networkCachePolicy(CachePolicy.DISABLED).build())
            try {
                base.evaluate()
            } finally {
                serviceController.destroy()
            }
        }
    }
}

/**
 * Lets up to [ms] of Robolectric's clock pass with real time, as on a device, so that the player's
 * thread, the database and the UI move on; stops early once [done] holds, and returns done().
 */
fun letTimePass(ms: Long, done: () -> Boolean = { false }): Boolean {
    val end = System.currentTimeMillis() + ms
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
    }
    return done()
}
