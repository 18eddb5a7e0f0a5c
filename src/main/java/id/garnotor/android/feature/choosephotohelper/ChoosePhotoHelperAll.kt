/*
 * Runs a short flow that ends in one callback with a file path. showChooser offers camera or
 * gallery. takePhoto first makes sure the camera permission is granted and then starts the capture
 * into a cache file, while pickFromGallery starts a content picker. onActivityResult checks the
 * camera file, or copies the picked content into the cache, before calling back. The camera file
 * is kept in cameraFile between those two calls, so the same helper instance must receive the
 * result.
 */
package id.garnotor.android.feature.choosephotohelper

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import id.garnotor.android.R
import java.io.File

/**
 * Lets the user take a photo with the camera or pick one from the gallery, and hands the result
 * to the callback as a file path (null when cancelled or unreadable). Built with
 * `ChoosePhotoHelperAll.with(activity).asFilePath().build { path -> }`; the host activity must
 * forward onActivityResult and onRequestPermissionsResult. The camera photo is written through the
 * FileProvider "<applicationId>.choosephotohelper.provider" (res/xml/choose_photo_paths).
 */
class ChoosePhotoHelperAll private constructor(
    private val activity: Activity,
    private val callback: (String?) -> Unit
) {

    private var cameraFile: File? = null

    /**
     * Shows the "take photo / choose from gallery" chooser.
     */
    fun showChooser() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.choose_photo)
            .setItems(
                arrayOf(activity.getString(R.string.take_photo), activity.getString(R.string.from_gallery)),
                ChoosePhotoClickListener(this, 0)
            )
            .show()
    }

    private fun takePhoto() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission nothing is launched. onRequestPermissionsResult calls
            // takePhoto again once the user grants it, so a denial ends the flow with no callback
            // at all.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA_PERMISSION)
            return
        }
        // The millisecond timestamp gives each capture its own name in the helper's cache folder.
        val file = File(photoDir(), "photo_${System.currentTimeMillis()}.jpg")
        cameraFile = file
        // The authority is the package name plus the suffix, and it must match the FileProvider
        // declared in the manifest for the URI to be built.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + AUTHORITY_SUFFIX, file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)
    }

    private fun pickFromGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A zero-length file means nothing was written, as after a cancel, and it yields null
            // just like a non-OK result.
            REQUEST_CODE_TAKE_PHOTO -> {
                val file = cameraFile
                callback(if (resultCode == Activity.RESULT_OK && file != null && file.length() > 0) file.absolutePath else null)
            }
            REQUEST_CODE_PICK_PHOTO -> {
                val uri = data?.data
                // The copy runs synchronously on the thread that delivers the result.
                callback(if (resultCode == Activity.RESULT_OK && uri != null) copyToFile(uri) else null)
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first result is read because only CAMERA is requested. An empty array, as after
        // an interrupted request, counts as denied.
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION &&
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            takePhoto()
        }
    }

    /**
     * Copies a picked content Uri into the app cache, so callers always get a plain file path.
     */
    private fun copyToFile(uri: Uri): String? = try {
        // A null stream leaves the file unwritten, so the length check returns null. Any exception
        // during the copy also returns null.
        val file = File(photoDir(), "pick_${System.currentTimeMillis()}.jpg")
        activity.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        if (file.length() > 0) file.absolutePath else null
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    /**
     * mkdirs runs on every call and does nothing when the folder already exists.
     */
    private fun photoDir(): File = File(activity.cacheDir, "choosephotohelper").apply { mkdirs() }

    class Builder(private val activity: Activity) {
        /**
         * Results are delivered as file paths (the only mode).
         */
        fun asFilePath(): Builder = this

        fun build(callback: (String?) -> Unit): ChoosePhotoHelperAll = ChoosePhotoHelperAll(activity, callback)
    }

    companion object {
        /**
         * Distinct codes let onActivityResult and onRequestPermissionsResult ignore results that
         * do not belong to the helper, so the host must not reuse them.
         */
        private const val REQUEST_CODE_TAKE_PHOTO = 6101
        private const val REQUEST_CODE_PICK_PHOTO = 6102
        private const val REQUEST_CODE_CAMERA_PERMISSION = 6103
        private const val AUTHORITY_SUFFIX = ".choosephotohelper.provider"

        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)

        /**
         * Chooser item click: 0 = camera, 1 = gallery.
         */
        @JvmStatic
        fun onOptionClick(helper: ChoosePhotoHelperAll, dialog: DialogInterface, which: Int) {
            // The dialog is dismissed before the camera or picker starts; any index other than 0
            // or 1 only dismisses.
            dialog.dismiss()
            when (which) {
                0 -> helper.takePhoto()
                1 -> helper.pickFromGallery()
            }
        }
    }
}
