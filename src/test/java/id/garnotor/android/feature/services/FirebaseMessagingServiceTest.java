/*
 * Passes a push message straight to FirebaseMessagingService.onMessageReceived. It then checks,
 * through Robolectric's NotificationManager shadow, that a notification with the message's title
 * and body was posted under id 1. The Bundle is built with the keys RemoteMessage reads its
 * notification part from, so no real delivery is needed.
 */
package id.garnotor.android.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.services.notification.FirebaseMessagingService;

/** A push message delivered to the service shows its notification. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {

    @Test
    public void deliveredMessageShowsItsNotification() {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.title", "New order");
        push.putString("gcm.notification.body", "INV-1003 is waiting for you");
        // onMessageReceived is called directly on the service built by Robolectric, so everything
        // it posts is already visible on the next lines.
        service.onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 1; if the service posted under any other id, this
        // returns null and the next line fails.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("New order", shadowOf(shown).getContentTitle().toString());
        assertEquals("INV-1003 is waiting for you", shadowOf(shown).getContentText().toString());
    }
}
