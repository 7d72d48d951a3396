package tools

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.view.View
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

/**
 * Renders a layout to a PNG named fileName in <external Pictures>/<folder> and calls onSaved on
 * the main thread with the file's Uri (null when nothing could be written).
 */
class SaveImageTask(
    private val activity: Activity,
    private val folder: String,
    private val fileName: String,
    private val view: View?,
    private val onSaved: (Uri?) -> Unit
) {
    /** Draws the first given view (or the constructor's view) now, then writes it off the main thread. */
    fun execute(vararg views: View?) {
        val target = views.firstOrNull() ?: view
        val bitmap = try {
            if (target == null || target.width <= 0 || target.height <= 0) null
            else Bitmap.createBitmap(target.width, target.height, Bitmap.Config.ARGB_8888).also { target.draw(Canvas(it)) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        Executors.newSingleThreadExecutor().execute {
            val uri = bitmap?.let { write(it) }
            activity.runOnUiThread { onSaved(uri) }
        }
    }

    private fun write(bitmap: Bitmap): Uri? {
        return try {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder)
            if (!dir.exists()) dir.mkdirs()
            val file = File(dir, fileName)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            MediaScannerConnection.scanFile(activity.applicationContext, arrayOf(file.absolutePath), arrayOf("image/png"), null)
            Uri.fromFile(file)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
