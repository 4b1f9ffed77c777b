package com.tech.niwac

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tech.niwac.backend.Backend
import java.io.File
import java.util.zip.ZipFile
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the app as a device would under Robolectric, against the stand-in server: the server's
 * address goes into Helper's setting, screens are started from the intents the app fires, and the
 * main looper is idled while the server's answers come back.
 */
class AppHarness {
    val backend: Backend = Backend().start()
    val context: Context get() = RuntimeEnvironment.getApplication()
    private val controllers = ArrayList<ActivityController<out Activity>>()

    init {
        System.setProperty("niwac.baseUrl", backend.url)
    }

    /** Writes the login store as LoginActivity leaves it after a successful login. */
    fun logIn(seeded: Backend.Seeded) {
        context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
            .putString("token", "JWT " + seeded.token)
            .putString("TOKENForSocket", seeded.token)
            .putString("user", seeded.empInfo)
            .putInt("BusinessId", seeded.businessId ?: 0)
            .putBoolean("reset_social_login_pass", true)
            .commit()
    }

    /**
     * Lets background calls finish and runs what they posted to the main thread: returns once no
     * request has reached the server for [quiet] ms (at most [max] ms in all).
     */
    fun settle(quiet: Long = 300, max: Long = 5000) {
        val start = System.currentTimeMillis()
        var last = start
        var seen = backend.hits.size
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            val now = System.currentTimeMillis()
            if (backend.hits.size != seen) { seen = backend.hits.size; last = now }
        } while (now - last < quiet && now - start < maxOf(max, quiet))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(context, type)): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers.add(controller)
        settle()
        return controller.get()
    }

    /** Starts the screen that [from] asked for with startActivity, as Android would. */
    fun follow(from: Activity): Activity? {
        val next = shadowOf(from).nextStartedActivity ?: return null
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        return start(type, next)
    }

    /** Brings [screen] back to the front (its onPause/onResume), as when the screen it opened finishes. */
    fun resume(screen: Activity) {
        controllers.first { it.get() === screen }.pause().resume()
        settle()
    }

    /** The texts a user sees in a window (an activity's decor view, a dialog's), in layout order. */
    fun visibleTexts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString().trim())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** A file the app saves in Documents/<app name>/. */
    fun saved(name: String) = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), context.getString(R.string.app_name) + "/" + name)

    /** The file once the app has written it (a download may still be under way). */
    private fun ready(file: File) = file.also { repeat(50) { if (!file.exists()) { Thread.sleep(100); settle(50, 100) } } }

    fun pdfText(file: File): String = PDDocument.load(ready(file)).use { PDFTextStripper().getText(it) }

    /** The text of every part of an .xlsx (a zip of XML parts). */
    fun xlsxText(file: File) = ZipFile(ready(file)).use { zip -> zip.entries().toList().joinToString { zip.getInputStream(it).readBytes().decodeToString() } }

    fun close() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        backend.shutdown()
    }
}
