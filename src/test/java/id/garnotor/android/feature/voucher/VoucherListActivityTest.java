/*
 * Opens the voucher list under Robolectric with a restarted backend and a signed-in account, then
 * waits until exactly two vouchers are bound. It lays out the RecyclerView by hand so its first
 * row exists as a child view. It then checks that this row's code is the expected one and that
 * tapping it puts the same text on the clipboard.
 */
package id.garnotor.android.feature.voucher;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.voucher.list.VoucherListActivity;

/** The voucher list (home tab's voucher button): vouchers still valid, tap the code to copy it. */
@RunWith(RobolectricTestRunner.class)
public class VoucherListActivityTest {

    @Test
    public void listsValidVouchersAndCopiesTheTappedCode() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        VoucherListActivity activity = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list makes it bind rows into child views; the 1000 by 2000
        // box is just large enough to hold the first row for getChildAt(0).
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView code = list.getChildAt(0).findViewById(R.id.et_code);
        assertEquals("WEEKEND20", code.getText().toString());
        code.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WEEKEND20", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
