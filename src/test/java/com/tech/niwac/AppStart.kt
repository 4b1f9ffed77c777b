package com.tech.niwac

import android.content.Intent
import com.tech.niwac.activities.auth.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches
 * SplashActivity as the launcher intent does, follows the screens the app opens by itself and
 * prints each one with the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = AppHarness()
        println("Stand-in server: ${app.backend.url}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app.context, SplashActivity::class.java.name)
        var screen: android.app.Activity? = app.start(SplashActivity::class.java, launcher)
        var screens = 0
        while (screen != null && screens++ < 10) {
            app.settle(2500)
            println("Screen: ${screen.javaClass.simpleName}")
            app.visibleTexts(screen.window.decorView).forEach { println("  $it") }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                println("  Dialog:")
                app.visibleTexts(dialog.window!!.decorView).forEach { println("    $it") }
            }
            screen = app.follow(screen)
        }
        app.close()
    }
}
