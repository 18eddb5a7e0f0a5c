/*
 * Sets up the shadow Bluetooth adapter with one bonded device and opens the printer screen with a
 * receipt in the "data" extra. It picks the device from the list and, after the screen finishes,
 * reads back the bytes written to the device's socket. A second test turns the adapter off and
 * expects a toast.
 */
package id.garnotor.android.feature.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.R;

/** The printer screen lists the paired devices and writes the receipt to the chosen one (a stand-in Bluetooth socket). */
@RunWith(RobolectricTestRunner.class)
public class PrinterActivityTest {

    /**
     * Builds the launch intent with the receipt text in the "data" extra that PrinterActivity
     * prints.
     */
    private static Intent receipt(String text) {
        return new Intent(RuntimeEnvironment.getApplication(), PrinterActivity.class).putExtra("data", text);
    }

    @Test
    public void writesTheReceiptToTheChosenPairedPrinter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter state must be set before the activity starts, because the off case shows its
        // toast during setup().
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("RPP02N");
        // The list draws on the bonded devices, and the name set on the shadow is the text it
        // shows at position 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class, receipt("Warung Sari\nTotal: Rp45.000")).setup().get();
        ListView list = activity.findViewById(R.id.lv_printer);
        assertEquals("RPP02N", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);

        // The test waits for the screen to finish before reading the socket; the result code then
        // shows the print succeeded.
        id.garnotor.android.Backend.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stand-in device hands out one socket; what the app wrote to it comes out of its sink.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The sink is read while available() is above zero, so only bytes already written are
        // collected.
        InputStream sent = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (sent.available() > 0) bytes.write(sent.read());
        // The expected output is a two-character prefix, the receipt text unchanged, and three
        // newlines appended after it.
        byte[] expected = ("\u001b@" + "Warung Sari\nTotal: Rp45.000\n\n\n").getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(expected, bytes.toByteArray());
    }

    @Test
    public void bluetoothOffSaysSo() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // No device is set up here; the toast must come from setup() alone.
        Robolectric.buildActivity(PrinterActivity.class, receipt("x")).setup();
        assertEquals("Bluetooth is off", ShadowToast.getTextOfLatestToast());
    }
}
