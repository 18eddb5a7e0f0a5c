/*
 * Checks that ScanCodeActivity finishes with RESULT_OK and puts the decoded text in the "data"
 * extra once the barcode view reports a result. Robolectric provides no camera, so the test takes
 * BarcodeView's private callback by reflection and calls it with a BarcodeResult it builds itself,
 * which skips decoding entirely.
 */
package id.garnotor.android.feature.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.R;

/** The scanner returns the first decoded code as "data"; the camera's decoder result is handed in directly. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    @Test
    public void returnsTheDecodedCodeAsData() throws Exception {
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        BarcodeView view = ((DecoratedBarcodeView) activity.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // The name "callback" has to match the library's private field; if it doesn't,
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field field = BarcodeView.class.getDeclaredField("callback");
        field.setAccessible(true);
        BarcodeCallback decoder = (BarcodeCallback) field.get(view);

        // Only the text and the QR_CODE format are set; the raw bytes, the result points and the
        // source image are left null.
        decoder.barcodeResult(new BarcodeResult(new Result("TCK-5001", null, null, BarcodeFormat.QR_CODE), null));

        // This is checked right after the call with no waiting, so finish() must happen
        // synchronously inside the callback.
        assertEquals(true, activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("TCK-5001", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
