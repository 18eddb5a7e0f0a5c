/*
 * Signs in as the driver, opens IdCardActivity and waits for the phone field to show that number,
 * then checks the staff name in capitals and the QR image built for the user.
 */
package id.garnotor.android.feature.idCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;

/** The ID card of the quick menu: the profile from the backend and the QR of the user's code. */
@RunWith(RobolectricTestRunner.class)
public class IdCardActivityTest {

    @Test
    public void showsTheProfileAndItsQrCode() throws Exception {
        Backend.restart();
        Backend.signIn("081298765432", "driver123");
        IdCardActivity activity = Robolectric.buildActivity(IdCardActivity.class).setup().get();
        TextView phone = activity.findViewById(R.id.tv_phone);
        // The phone text arriving is the sign that the profile has loaded, so the name and QR
        // checks cannot run too early.
        Backend.waitUntil(() -> "081298765432".equals(phone.getText().toString()));
        assertEquals("ANDI WIJAYA", ((TextView) activity.findViewById(R.id.tv_name_staff)).getText().toString());
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView_qrCode)).getDrawable();
        assertNotNull(qr);
        // The QR is drawn as a bitmap 300 px wide.
        assertEquals(300, qr.getBitmap().getWidth());
    }
}
