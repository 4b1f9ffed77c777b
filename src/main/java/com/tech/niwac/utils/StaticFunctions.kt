/*
 * Gathers app-wide helpers in one Kotlin object: Glide image loading, status bar styling, email
 * checks, number formatting, runtime permission requests, and writing, opening and sharing
 * downloaded files. The file writers and the open and share helpers use the same path scheme, the
 * public Documents folder, then the app_name string, then the reference plus an extension. So
 * downloadZip or downloadPdf must write a file before openZipFile or sharePdf can find it under
 * the same reference. Permission requests pass through a shared mutable field and come back to the
 * caller's listener tagged with a caller name. Many nullable Context and view parameters are
 * forced with !!, so a null argument throws.
 */
package com.tech.niwac.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tech.niwac.R

import droidninja.filepicker.FilePickerBuilder

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * One instance for the whole process, so the var fields below act as global state that every
 * caller reads and overwrites.
 */
object StaticFunctions {


    fun loadImageWithSize(context: Context?, image: Uri?, imageView: ImageView?) {
        // Glide resizes the decoded image to 600 by 200 pixels before showing it; the placeholder
        // stays visible until the load finishes.
        val requestOptions = RequestOptions().override(600, 200)
        Glide.with(context!!).load(image)
            .placeholder(R.drawable.image_placeholder).apply(requestOptions)
            .into(imageView!!)
    }

    /**
     * Caches both the source and the transformed results on disk and center-crops the image to
     * fill the view; placeHolder is a drawable resource id.
     */
    fun loadImage(context: Context?, image: String?, imageView: ImageView?, placeHolder: Int) {
        val option =
            RequestOptions().diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
        Glide.with(context!!)
            .load(image).centerCrop()
            .placeholder(placeHolder)
            .apply(option)
            .into(imageView!!)
    }

    /**
     * Same caching and placeholder as loadImage, but without center-cropping.
     */
    fun loadImage2(context: Context?, image: String?, imageView: ImageView?, placeHolder: Int) {
        val option =
            RequestOptions().diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
        Glide.with(context!!)
            .load(image)
            .placeholder(placeHolder)
            .apply(option)
            .into(imageView!!)
    }


    fun setStatusColor(activity: Activity, color: Int) {
        val window = activity.window
        // The window must draw its own system bar backgrounds, or the color set on statusBarColor
        // is not applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
// finally change the color
        window.statusBarColor = ContextCompat.getColor(activity.applicationContext, color)

        val decorView = window.decorView
        // Assigning the field replaces any other system UI flags already set on the decor view.
        // The light flag asks for dark status bar icons, which suits a light color.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * The empty check runs first, so an empty string returns false without reaching the platform
     * email pattern.
     */
    fun String.isEmailValid(): Boolean =
        !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()

    /**
     * The same check called as StaticFunctions.isEmailValid(text).
     */
    @JvmName("isEmailValidText")
    fun isEmailValid(text: String): Boolean = text.isEmailValid()


    /**
     * The "#" pattern drops trailing zeros and adds no grouping separators, and rounds past three
     * decimals with DecimalFormat's default half-even mode. For example, 1234.0 gives "1234" and
     * 1.23456 gives "1.235".
     */
    fun orignalValue(value: Double): String {

        val format = DecimalFormat("#")
        format.maximumFractionDigits = 3

        return format.format(value)
    }

    /**
     * An Int has no fraction, so the three-digit limit never applies: 42 gives "42".
     */
    fun orignalValueInt(value: Int): String {

        val format = DecimalFormat("#")
        format.maximumFractionDigits = 3

        return format.format(value)
    }

    fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        // insertImage writes the bitmap into the device's image store under the title "Title" and
        // returns a content Uri string, or null if the insert fails. The let then returns a null
        // Uri instead of parsing.
        val path = MediaStore.Images.Media.insertImage(
            inContext.getContentResolver(),
            inImage,
            "Title",
            null
        )
        return path?.let { Uri.parse(it) }
    }

    fun openFileManager(
        context: Activity,
        docPathsArray: ArrayList<Uri>
    ) {
        // Opens the picker with docPathsArray already selected, and offers two extra groups, ZIP
        // (.zip and .rar) and PDF with its own icon. Select-all is off and the orientation follows
        // the device.
        FilePickerBuilder.getInstance().setSelectedFiles(docPathsArray)
            .setActivityTheme(R.style.FilePickerTheme)
            .setActivityTitle(context.getString(R.string.please_select))
            .addFileSupport("ZIP", arrayOf(".zip", ".rar"))
            .addFileSupport("PDF", arrayOf(".pdf"), R.drawable.ic_file)
            .enableDocSupport(true)
            .enableSelectAll(false)
            .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .pickFile(context)

    }

    fun isMyServiceRunning(serviceClass: Class<*>, context: Context?): Boolean {
        val manager = context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches on the service's fully qualified class name against every running service the
        // platform reports, and stops at the first match.
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Replaced on every getPermission call, so only the helper for the latest request is kept
     * here.
     */
    var runTimePermission: RunTimePermission? = null

    fun getPermission(
        activity: Activity,
        permissionName: Array<String>,
        permissionListener: IRunTimePermissions,
        callerName: String
    ) {

        // A fresh helper is built for each request and bound to the given activity.
        runTimePermission = RunTimePermission(activity)

        runTimePermission!!.requestPermission(
            permissionName,
            object : RunTimePermission.RunTimePermissionListener {
                override fun permissionGranted() {
                    Log.d("permission_log", "permission granted")
                    // callerName is passed back so one listener that serves several requests can
                    // tell which one finished.
                    permissionListener.permissionGranted(callerName)

                }

                override fun permissionDenied() {
                    Log.d("permission_log", "permission denied")
                    permissionListener.permissionDenied(callerName)
                }
            })

    }

    val READ_CONTACTS = "READ_CONTACTS"

    /**
     * permissionDenied has an empty default body, so an implementer only has to provide
     * permissionGranted.
     */
    interface IRunTimePermissions {
        fun permissionGranted(callerName: String)
        fun permissionDenied(callerName: String) {

        }
    }

    @Suppress("DEPRECATION")
    fun openZipFile(context: Context, filePAth: File,referenceNo:String) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(context.getString(R.string.file_stored))
        alertDialogBuilder.setMessage(filePAth.toString())
        alertDialogBuilder.setCancelable(true)
        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok)) { dialogInterface, i ->
            dialogInterface.cancel()
        }


        alertDialogBuilder.setNegativeButton(
            context.getString(R.string.open)) { dialogInterface, i ->
            val builder = StrictMode.VmPolicy.Builder()
            // Installs a VM policy built with no checks enabled, which clears any StrictMode VM
            // rules set earlier in the process.
            StrictMode.setVmPolicy(builder.build())

            val intentShareFile = Intent(Intent.ACTION_VIEW)
            val mainPath =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            val myDirectory = File(
                mainPath, context.getString(R.string.app_name)
                        + "/"+referenceNo +".zip"
            )

            // The authority must match a FileProvider declared for the app. getUriForFile throws
            // if the path is outside that provider's configured roots, and this call runs before
            // the existence check.
            val uri = FileProvider.getUriForFile(
                context, "com.tech.niwac.provider",
                myDirectory)

            if (myDirectory.exists()) {

                // The read grant lets the app that opens the zip read it through the content Uri.
                intentShareFile.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                intentShareFile.setDataAndType(uri, "application/zip")
                try {
                    context.startActivity(intentShareFile)
                } catch (e: ActivityNotFoundException) {
                    // Reached when no installed app handles zip files.
                    Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show()
                }
            } else {
                // A missing file is only logged, so the user gets no visible feedback.
                Log.i("DEBUG", "File doesn't exist")
            }
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    @Throws(IOException::class)
    fun downloadPdf(context: Context, referenceNo: String, response: ByteArray): File {
        val mainPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val myDirectory =
            File(mainPath, context.getString(R.string.app_name))
        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // below throws an IOException to the caller.
        if (!myDirectory.exists()) {
            myDirectory.mkdirs()
        }

        val outStream: OutputStream

        val file = File(myDirectory, "$referenceNo.pdf")
        // Creates the file or truncates an existing one, so the same referenceNo overwrites the
        // earlier PDF.
        outStream = FileOutputStream(file)
        val byteArray = response
        try {
            outStream.write(byteArray)
        } finally {
            // The stream is closed even when the write throws, and that exception still reaches
            // the caller.
            outStream.close()
        }

        // Returns the folder, not the written file.
        return myDirectory

    }

    fun downloadFile(path: String, fileName: String, context: Context?) {
        val downloadManager = context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadUri = Uri.parse(path)
        // The download runs in the system download service; the id returned by enqueue is
        // discarded, so this code cannot track or cancel it.
        val request = DownloadManager.Request(downloadUri)
        request.apply {
            setTitle(fileName)
            setDescription(context.getString(R.string.download_started))
            // The notification shows while downloading and stays after the download completes.
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setVisibleInDownloadsUi(false)
            // The file is saved under fileName in this app's external Downloads folder.
            setDestinationInExternalFilesDir(
                context, Environment.DIRECTORY_DOWNLOADS + File.separator, fileName
            )
        }
        downloadManager.enqueue(request)
    }

     @Throws(IOException::class)
     fun downloadZip(context: Context,referenceNo: String, response: ByteArray) :  File{
        // Same steps as downloadPdf with a .zip extension; openZipFile later looks for this exact
        // path.
        val mainPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val myDirectory =
            File(mainPath, context.getString(R.string.app_name))
        if (!myDirectory.exists()) {
            myDirectory.mkdirs()
        }

        val outStream: OutputStream

        // An existing zip with the same referenceNo is overwritten.
        val file = File(myDirectory, "$referenceNo.zip")
            outStream = FileOutputStream(file)
            val byteArray = response
            try {
                outStream.write(byteArray)
            } finally {
                outStream.close()
            }

        // Returns the folder, not the zip file.
        return myDirectory

    }

    /**
     * Same write pattern for spreadsheet bytes saved with the .xlsx extension.
     */
    @Throws(IOException::class)
    fun downloadexcel(context: Context,referenceNo: String, response: ByteArray) :  File{
        val mainPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        val myDirectory =
            File(mainPath, context.getString(R.string.app_name))
        if (!myDirectory.exists()) {
            myDirectory.mkdirs()
        }

        val outStream: OutputStream

        val file = File(myDirectory, "$referenceNo.xlsx")
        outStream = FileOutputStream(file)
        val byteArray = response
        try {
            outStream.write(byteArray)
        } finally {
            outStream.close()
        }

        // Returns the folder, not the spreadsheet file.
        return myDirectory

    }


    fun copyToClipBoard(context: Context, textMsg: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("label", textMsg)
        // The clip label is only a description; the service is forced with !!, so a missing
        // clipboard service throws here.
        clipboard!!.setPrimaryClip(clip)
        Toast.makeText(context, context.getString(R.string.msg_copied_to_clipboard), Toast.LENGTH_SHORT).show()

    }

    fun shareLink(context: Context, name: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        intent.putExtra(
            Intent.EXTRA_TEXT,
            name
        )
        // The chooser always lets the user pick a target app, with the invite string as its title;
        // name is sent as the message body.
        context.startActivity(
            Intent.createChooser(
                intent,
                context.getString(R.string.invite)
            )
        )

    }
    /**
     * Shared mutable string with no reader or writer inside this object; it keeps its value for
     * the life of the process.
     */
    var referCode = ""

    @Suppress("DEPRECATION")
    fun sharePdf(context: Context, filePAth: File,name:String) {
        val mainPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        // Builds the same Documents/app name/name.pdf path that downloadPdf writes when
        // referenceNo equals name.
        val myDirectory = File(
            mainPath, context.getString(R.string.app_name)
                    + "/"+name +".pdf"
        )
        val uri = FileProvider.getUriForFile(
            context, "com.tech.niwac.provider",
            myDirectory)

        if (myDirectory.exists()) {
            val intentShareFile = Intent()
            intentShareFile.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intentShareFile.action = Intent.ACTION_SEND
            intentShareFile.putExtra(Intent.EXTRA_STREAM, uri)
            intentShareFile.type = "application/pdf"
            // The grant flag lets the receiving app read the PDF through the content Uri.
            context.startActivity(intentShareFile)
        } else {
            Log.i("DEBUG", "File doesn't exist")
        }
    }
    /**
     * Another process-wide mutable string, empty until some caller sets it.
     */
    var from_username = ""

    fun nullCheckStringValues(value: String?): String {

        // Turns null, empty, the literal text "null" and the literal "null null" into an empty
        // string. Anything else, including blank spaces, is returned unchanged.
        return if (value == null) {
            ""
        } else if (value.isEmpty()) {
            ""
        } else if (value == "null") {
            ""
        } else if (value == "null null") {
            ""
        } else {
            value
        }
    }

    /**
     * Zero values such as "0" or "0.00" also give an empty string. A non-zero number comes back
     * unchanged, so "12.50" stays "12.50".
     */
    fun checkDoubleValue(value: String?): String {

        // Null, empty and non-numeric input all give an empty string here.
        return if ((value?.toDoubleOrNull() ?: 0.0) == 0.0) {
            ""
        } else {
            // This branch only runs when the value parsed to a non-zero number, so it is non-null
            // and non-empty here.
            if (value!!.isEmpty()) {
                ""
            } else {
                value.toString()
            }

        }
    }

    fun stringParserCommafy(inputNum: String): String {
        var output = ""
        var numArray = inputNum
        // The replace below removes every plus and minus sign, not only the leading one.
        if (inputNum.startsWith("+") || inputNum.startsWith("-")) {
            // Keeps the leading sign in the output so the grouping below runs only over digits.
            output += inputNum[0]
            numArray = inputNum.replace("[-\\+]".toRegex(), "")
        }
        // With exactly one dot, the fraction is kept aside and only the integer part gets commas.
        // With more dots, the whole string is grouped as it stands.
        val splitie = numArray.split("\\.".toRegex())
        var moneyString = ""
        if (splitie.size == 2) {
            numArray = splitie[0]
            moneyString += "." + splitie[1]
        }
        val len = numArray.length
        for (i in 0 until len) {
            // Adds a comma before each position whose remaining length is a multiple of three. For
            // "-1234567.89", the integer part has 7 digits, commas go before indexes 1 and 4, and
            // the result is "-1,234,567.89".
            if ((len - i) % 3 == 0 && i != 0) {
                output += ","
            }
            output += numArray[i]
        }
        return output + moneyString
    }

    fun regexCommafy(inputNum: String): String {
        var numArray = inputNum
        var output = ""
        val splitie = numArray.split("\\.".toRegex())
        if (splitie.size == 2) {
            numArray = splitie[0]
            output += "." + splitie[1]
            // The lookahead puts a comma after any digit followed by whole groups of three digits
            // up to the end: "1234567.5" gives "1,234,567.5". Signs are left alone, so "-1234"
            // gives "-1,234".
            output = numArray.replace("(\\d)(?=(\\d{3})+$)".toRegex(), "$1,") + output
        } else {

            output = inputNum.replace("(\\d)(?=(\\d{3})+$)".toRegex(), "$1,")

        }
        return output
    }

    fun decimalFormatCommafy(inputNum: String): String {
        var numArray = inputNum
        var moneyString = ""
        // This split uses the literal two-character text backslash-dot as its delimiter, not a
        // regex, so a plain "1234.5" stays whole. The pattern then formats it as "1,234.50".
        val splitie = numArray.split("\\.")
        if (splitie.size == 2) {
            numArray = splitie[0]
            moneyString += "." + splitie[1]
        }

        // Non-numeric input throws NumberFormatException here.
        val myInt = numArray.toDouble()
        val myFormatter = DecimalFormat("###,###.00")
        val output: String = myFormatter.format(myInt)
        // The pattern forces two decimals but no integer digit, so 0 formats as ".00" and becomes
        // "0.00". 0.5 still gives ".50".
        return if (output + moneyString == ".00") {
            "0.00"
        } else {
            output + moneyString
        }
    }

    fun decimalEmptyValue(inputNum: Double): String {
        var output = ""
        output = if (inputNum == 0.0) {
            "---"
        } else {
            decimalFormatCommafy(inputNum.toString())
        }
        return output
    }

    fun decimalFormatCommafyInt(inputNum: String): String {
        var numArray = inputNum
        var moneyString = ""
        // As in decimalFormatCommafy, the literal delimiter leaves an ordinary decimal string
        // whole.
        val splitie = numArray.split("\\.")
        if (splitie.size == 2) {
            numArray = splitie[0]
            moneyString += "." + splitie[1]
        }

        val myInt = numArray.toDouble()
        // Rounds to a whole number with half-even rounding and groups by thousands. "1234567.89"
        // gives "1,234,568", and "1234.5" gives "1,234".
        val myFormatter = DecimalFormat("###,###")
        val output: String = myFormatter.format(myInt)
        return output + moneyString
    }


}
