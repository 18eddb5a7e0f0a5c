/*
 * Runs the photo shrink as an AsyncTask: doInBackground does all decoding and writing on a worker
 * thread, and the result string reaches onPostExecute on the main thread. The class is open and
 * its onPostExecute only calls super, so a subclass overrides it to use the path. Each run writes
 * a new file named from the current time, and nothing here deletes older ones.
 */
package id.garnotor.android.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.AsyncTask
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Shrinks a photo before upload, off the main thread: `execute(path)` scales the image at path
 * down to at most MAX_SIZE pixels on its long side, turns it upright from its EXIF orientation and
 * saves it as a JPEG in the app's cache. onPostExecute gets the new file's path, or the original
 * path when the image could not be read.
 */
private const val MAX_SIZE = 1280
private const val QUALITY = 80
private const val DIRECTORY = "compressed"

@Suppress("DEPRECATION")
open class ImageCompression(context: Context) : AsyncTask<String, Void, String>() {

    private val appContext: Context = context.applicationContext

    override fun doInBackground(vararg params: String?): String {
        // With no argument the result is "", not a path.
        val path = params.firstOrNull() ?: return ""
        return try {
            // A null from compress (undecodable image) and an IOException from reading EXIF or
            // writing the file both fall back to the untouched original.
            compress(path) ?: path
        } catch (e: IOException) {
            path
        }
    }

    override fun onPostExecute(imagePath: String) {
        super.onPostExecute(imagePath)
    }

    private fun compress(path: String): String? {
        // inJustDecodeBounds reads only the size header and allocates no pixels.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        // Doubles the power-of-two sample while the halved long side still reaches MAX_SIZE, so
        // the decoded image stays at least 1280 on that side: for 4000x3000, 4000/2 = 2000 gives
        // 2, then 4000/4 = 1000 stops, decoding about 2000x1500.
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2
        }
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return null

        // Finishes the reduction exactly: 1280/2000 = 0.64 gives 1280x960; an image already at
        // most 1280 gets a scale of 1 or more and is not enlarged.
        val scale = MAX_SIZE.toFloat() / maxOf(decoded.width, decoded.height)
        val matrix = Matrix()
        if (scale < 1f) matrix.postScale(scale, scale)
        // Rotation follows the scaling in the same matrix, so one createBitmap does both; for 90
        // and 270 the output's width and height swap.
        matrix.postRotate(rotationOf(path))
        val bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)

        val dir = File(appContext.cacheDir, DIRECTORY)
        if (!dir.exists()) dir.mkdirs()
        val out = File(dir, "IMG_" + System.currentTimeMillis() + ".jpg")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        // createBitmap can return the source itself when the matrix changes nothing, so the result
        // is recycled only when it is a separate bitmap.
        if (bitmap != decoded) bitmap.recycle()
        decoded.recycle()
        return out.absolutePath
    }

    private fun rotationOf(path: String): Float {
        // Mirrored and transposed orientations fall to else and are written without rotation.
        return when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
    }
}
