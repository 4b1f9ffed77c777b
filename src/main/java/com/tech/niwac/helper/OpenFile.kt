/*
 * Each public save call resolves a target file under the public Documents folder and downloads the
 * URL into it with OkHttp on a new thread. It then posts back to the main thread, which either
 * offers to open the file or shows an error toast. Media_URL asks Helper on every read, so it
 * follows the current base-URL property.
 */
package com.tech.niwac.helper

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import com.tech.niwac.R
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/** Root that server file paths (e.g. the attendance sheet's "msg") are relative to. */
val Media_URL: String
    get() = Helper().baseUrl

/**
 * Downloads a file the server names by URL into Documents/<app_name>/, where StaticFunctions
 * also saves PDFs, then offers to open it (as StaticFunctions.openZipFile does). fileName starts
 * with "/". The three entry points are the callers' per-API-level choices and work the same way.
 */
class OpenFile {
    fun saveq(context: Context, url: String, fileName: String) = save(context, url, fileName)

    fun savem(context: Context, url: String, fileName: String) = save(context, url, fileName)

    fun saveless(context: Context, url: String, fileName: String) = save(context, url, fileName)

    private fun save(context: Context, url: String, fileName: String) {
        val directory = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
            context.getString(R.string.app_name)
        )
        // Trimming the leading slash keeps the name inside directory, so "/sheet.pdf" becomes
        // Documents/<app_name>/sheet.pdf. A file already there is overwritten.
        val file = File(directory, fileName.trimStart('/'))
        Thread {
            val saved = try {
                directory.mkdirs()
                // execute blocks until the response arrives, which is why this runs on a separate
                // thread. use closes the response both after the copy and when a non-success
                // status throws.
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP " + response.code)
                    file.outputStream().use { response.body!!.byteStream().copyTo(it) }
                }
                true
            } catch (e: Exception) {
                Log.d("OpenFile", "download failed", e)
                // Any failure ends here as false, whether from making the folder, the HTTP status
                // or the write, so the main thread shows the error toast.
                false
            }
            // Dialogs and toasts must be shown on the main thread, so the outcome is posted to the
            // main looper.
            Handler(Looper.getMainLooper()).post {
                if (saved) offerToOpen(context, file)
                else Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    private fun offerToOpen(context: Context, file: File) {
        AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.file_stored))
            .setMessage(file.toString())
            .setPositiveButton(context.getString(R.string.ok)) { dialog, _ -> dialog.cancel() }
            .setNegativeButton(context.getString(R.string.open)) { _, _ ->
                val uri = FileProvider.getUriForFile(context, "com.tech.niwac.provider", file)
                val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
                val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type ?: "*/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show()
                }
            }
            .show()
    }
}
