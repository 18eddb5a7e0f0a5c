/*
 * Opens the QR page signed in and waits for the name to load. It then takes the bitmap from the
 * image view and copies its pixels into an int array. ZXing's QRCodeReader decodes those pixels,
 * and the content must equal the phone number.
 */
package id.garnotor.android.feature.qrCode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;

/** The QR code page shows the account's name and a QR code that reads back as its phone number. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    @Test
    public void showsTheAccountsQrCode() throws Exception {
        QrCodeActivity activity = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // The name arrives asynchronously, so empty text means it has not loaded yet.
        Backend.waitUntil(() -> name.getText().length() > 0);
        assertEquals("Budi Santoso", name.getText().toString());

        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView_qrCode)).getDrawable()).getBitmap();
        // The array needs width × height entries; getPixels fills it row by row with a stride
        // equal to the width, the layout RGBLuminanceSource reads.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white; decode throws NotFoundException if
        // no QR code is found.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("081234567890", read);
    }
}
