/*
 * Turns the full content of a NestedScrollView into a bitmap, writes it as a JPEG into a subfolder
 * of the public Pictures directory and also inserts it into the MediaStore image collection.
 * saveScreenshot then posts a notification that opens the MediaStore URI when tapped, while
 * shareScreenshot opens a share chooser with that URI. Both rely on captureView and show the same
 * failure toast when capture returns null or any save step throws.
 */
package app.image

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.widget.NestedScrollView
import id.garnotor.android.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

object ScreenshotHelper {
    fun saveScreenshot(context: Context, nestedScrollView: NestedScrollView) {
        // The size comes from the scroll view's first child rather than the viewport, so a
        // 1080x3000 child inside a 1080x1920 viewport gives a 1080x3000 bitmap; the scroll view
        // must have a child or this line throws.
        val measuredHeight = nestedScrollView.getChildAt(0).height
        val bitmap = captureView(nestedScrollView, measuredHeight, nestedScrollView.getChildAt(0).width)


        if (bitmap != null) {
            // mkdir creates only this one level; if the folder still cannot be made, opening the
            // output stream throws FileNotFoundException and the failure toast follows.
            val path = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}/nguberapp")
            if (!path.exists()) {
                path.mkdir()
            }

            val mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            // The millisecond timestamp keeps file names distinct between saves made at different
            // times.
            val imageFile = File(mPath, "nguberapp/img_${(System.currentTimeMillis().toString())}.jpg")

            try {

                val fout = FileOutputStream(imageFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                fout.flush()
                fout.close()

                // This stores a separate copy of the bitmap in MediaStore; the returned content
                // URI string, not the file path, is what the notification opens.
                val uriPath: String = MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    bitmap,
                    "nguberapp",
                    "nguberapp"
                )

                showDownloadNotification(context, uriPath, bitmap)
                // Returning here skips the failure toast at the end.
                return

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Reached when the bitmap could not be captured or saved
        Toast.makeText(context, "Failed to save image", Toast.LENGTH_SHORT).show()

    }

    private fun showDownloadNotification(context: Context, uriPath: String, bitmap: Bitmap?) {

        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uriPath))
        val pendingIntent =
            PendingIntent.getActivity(context, 0, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        // The channel id set here must match the channel created below on Android O and later, or
        // the notification is not shown there.
        var builder =
            NotificationCompat.Builder(context).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(
                R.drawable.ic_photo_camera_black_24dp
            ).setContentTitle("Download complete").setContentText(
                "Downloaded successfully"
            )
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent).setContentInfo("Info").setLargeIcon(bitmap)
                .setChannelId("notif_receipt")
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))


        var notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val androidChannel=  NotificationChannel ("notif_receipt","notif_receipt",NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(androidChannel)
        }
        // The fixed id 1 means each new notification replaces the previous one.
        notificationManager.notify(1, builder.build())
        Toast.makeText(context, "Downloaded successfully", Toast.LENGTH_SHORT).show()
    }

    /**
     * The background is drawn first, or white when there is none, so areas the view leaves
     * transparent come out white in the JPEG. Any exception, such as a zero width or height making
     * createBitmap throw, yields null instead.
     */
    private fun captureView(view: View?, height: Int, width: Int): Bitmap? {
        return try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            val bgDrawable = view!!.background
            if (bgDrawable != null) bgDrawable.draw(canvas) else canvas.drawColor(Color.WHITE)

            // Draw the attached view on top
            view.draw(canvas)
            bitmap
        } catch (e: Exception) {

            null
        }
    }

    /**
     * Captures and saves exactly like saveScreenshot and differs only in what follows the
     * MediaStore insert.
     */
    fun shareScreenshot(context: Context, nestedScrollView: NestedScrollView) {
        val measuredHeight = nestedScrollView.getChildAt(0).height
        val bitmap = captureView(nestedScrollView, measuredHeight, nestedScrollView.getChildAt(0).width)
        if (bitmap != null) {
            val path = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}/nguberapp")
            if (!path.exists()) {
                path.mkdir()
            }

            val mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
            val imageFile = File(mPath, "nguberapp/img_${(System.currentTimeMillis().toString())}.jpg")


            try {
                val fout = FileOutputStream(imageFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                fout.flush()
                fout.close()

                val uriPath = MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    bitmap,
                    "nguberapp",
                    "nguberapp"
                )
                var uri: Uri = Uri.parse(uriPath)


                var shareIntent = Intent(Intent.ACTION_SEND)

                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                // The chooser lets the user pick the target app for the image stream.
                context.startActivity(Intent.createChooser(shareIntent, "Share to ..."))
                return

            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Reached when the bitmap could not be captured or saved
        Toast.makeText(context, "Failed to save image", Toast.LENGTH_SHORT).show()

    }
}
