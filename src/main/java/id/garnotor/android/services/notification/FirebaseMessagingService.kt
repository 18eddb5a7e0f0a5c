/*
 * Receives Firebase Cloud Messaging callbacks and turns incoming messages into system
 * notifications. onCreate must run first: it fills the manager, helper, session and broadcaster
 * fields and registers the "default" channel that onMessageReceived posts to. Messages with a
 * notification payload are shown as a high-priority notification with a custom raw sound under the
 * fixed id 1, so each replaces the last. The two private methods route text through
 * NotificationHelper instead, on its own channel. onNewToken stores the refreshed registration
 * token in AppSession.
 */
package id.garnotor.android.services.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.RemoteMessage

import id.garnotor.android.R
import id.garnotor.android.utils.AppSession

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {
    private var notificationManager: NotificationManager? = null
    private lateinit var broadcaster: LocalBroadcastManager
    lateinit var notificationHelper: NotificationHelper
    private var TAG: String = "FirebaseMessagingService"
    lateinit var appSession: AppSession

    /**
     * Only messages with a notification payload are shown; data-only messages end here with no
     * output. Firebase usually displays notification-payload messages itself while the app is in
     * the background, so this path is mainly reached in the foreground.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // On Android O and later the channel's settings decide the sound, so this URI only takes
        // effect on older versions.
        val uri: Uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound)
        var intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse("info"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across messages;
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (remoteMessage.notification != null) {
            val builder: NotificationCompat.Builder =
                NotificationCompat.Builder(this, "default").setAutoCancel(true)
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(remoteMessage.notification!!.body)
                    ).setSound(uri)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(remoteMessage.notification!!.title)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(remoteMessage.notification!!.title)
                    .setContentText(remoteMessage.notification!!.body)
                    .setContentIntent(pendingIntent)

            notificationManager?.notify(1, builder.build())
            Log.d(TAG, "Isi pesan: " + remoteMessage.notification!!.body)
        }
    }

    private fun createNotification(remoteMessage: RemoteMessage?, intent: Intent) {
        var body: String = ""
        if (remoteMessage != null) {
            if (remoteMessage.notification != null) {
                // The data map's "message" value is used only when the notification has no body;
                // with neither, the text is the empty string held in body.
                val fallbackMessage: String = if (remoteMessage.data["message"] != null) {
                    remoteMessage.data["message"]!!
                } else {
                    body
                }
                var title: String = ""
                if (remoteMessage.notification?.title != null) {
                    title = remoteMessage.notification?.title.toString()
                }
                var message: String = ""
                message = remoteMessage.notification?.body ?: fallbackMessage

                Log.d(TAG, "Message body : " + message + " , title : " + title)
                try {

                    // The shown title is always the fixed "Your Store"; the title read above is
                    // only logged. Channel id "10000" is separate from the "default" channel
                    // created in onCreate.
                    notificationHelper.createNotification(
                        "Your Store",
                        message,
                        null,
                        intent,
                        "10000",
                       "default"
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.d("ERROR_MS", e.message.toString())
                }
            }
        }
    }

    private fun handleNotificationByType(
        remoteMessage: RemoteMessage,
    ) {
        // These !! calls throw outside the try block when the message has no notification payload,
        // so callers must check for one first.
        val body: String? = remoteMessage.notification!!.body
        val title: String? = remoteMessage.notification!!.title
        Log.d(TAG, "Message body : $body , title : $title")

        if (body != null) {
            try {
                // The empty Intent is wrapped by the helper as the tap action; title and channel
                // match createNotification.
                notificationHelper.createNotification(
                    "Your Store",
                    body!!,
                    null,
                    Intent(),
                    "10000",
                    "default"
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("ERROR_MS", e.message.toString())
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationHelper = NotificationHelper(applicationContext)
        appSession = AppSession()

        broadcaster = LocalBroadcastManager.getInstance(applicationContext)

        // NotificationChannel exists only from API 26; below that the builder's own sound,
        // defaults and priority apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(
                "default",
                "Default Channel",
                importance
            )

            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)
            notificationChannel.description = "Channel for default notifications"
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }



    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // Runs whenever Firebase issues a new token, so the stored "device_token" value is always
        // the most recent one received.
        appSession.setSharedPreferenceString("device_token", token)

    }
}
