/*
 * Robolectric tests for the bottom sheets opened from one line of the food order screen. setUp
 * signs in on a freshly restarted Backend and taps a product on the food home screen. It then
 * builds OrderActivity from the intent that tap started, so the order holds a single line. Each
 * test taps a part of that line and reaches the resulting dialog through its fragment tag.
 */
package id.garnotor.android.feature.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.food.MainFoodActivityTest;
import id.garnotor.android.feature.food.home.MainFoodActivity;
import id.garnotor.android.feature.food.main.OrderActivity;

/** The count, note and product-detail dialogs of a cart line on the food order screen. */
@RunWith(RobolectricTestRunner.class)
public class CartDialogsTest {

    private ActivityController<OrderActivity> controller;
    private OrderActivity order;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        // setup() drives the activity through create, start and resume, so its views exist before
        // the row is clicked.
        MainFoodActivity home = Robolectric.buildActivity(MainFoodActivity.class).setup().get();
        MainFoodActivityTest.row(home.findViewById(R.id.rv_list), 1).performClick();   // Es Teh Manis 5.000, 50 in stock
        Intent sent = shadowOf(home).getNextStartedActivity();
        // Building the order screen from the intent the home screen started gives it the same
        // extras a real navigation would.
        controller = Robolectric.buildActivity(OrderActivity.class, sent).setup();
        order = controller.get();
    }

    private View line() throws Exception {
        return MainFoodActivityTest.row(order.findViewById(R.id.rv_list), 0);
    }

    private Dialog shown(String tag) throws Exception {
        // The fragment may appear asynchronously, so the helper waits for it first. It then drains
        // the main looper so the dialog is actually showing before getDialog is read.
        Backend.waitUntil(() -> order.getSupportFragmentManager().findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) order.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private String total() {
        return ((TextView) order.findViewById(R.id.tv_total)).getText().toString();
    }

    @Test
    public void countDialogSetsTheQuantity() throws Exception {
        line().findViewById(R.id.tv_count).performClick();
        Dialog d = shown("CartCountDialog");
        ((EditText) d.findViewById(R.id.et_count)).setText("6");
        d.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a unit price of 5.000, a quantity of 6 gives 6 × 5.000 = 30.000.
        assertEquals("Rp30.000", total());
    }

    @Test
    public void aRecreatedScreenClosesTheCountSheetItCanNoLongerSave() throws Exception {
        line().findViewById(R.id.tv_count).performClick();
        shown("CartCountDialog");
        // The recreated fragment has no cart, because setData is not called again. Its
        // onViewCreated therefore dismisses it, and the tag lookup finds nothing.
        OrderActivity again = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("CartCountDialog"));
    }

    @Test
    public void noteDialogKeepsTheNote() throws Exception {
        // Tapping the row itself, not its count, opens the note sheet.
        line().performClick();
        Dialog d = shown("NoteDialog");
        ((EditText) d.findViewById(R.id.et_note)).setText("less sugar");
        d.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The line is looked up again after saving so the check reads the row as it was rebound.
        assertEquals("less sugar", ((TextView) line().findViewById(R.id.tv_note)).getText().toString());
    }

    @Test
    public void photoTapShowsTheProductDetail() throws Exception {
        line().findViewById(R.id.iv_photo).performClick();
        shown("product");
        DialogFragment detail = (DialogFragment) order.getSupportFragmentManager().findFragmentByTag("product");
        assertEquals(DetailProduct.class, detail.getClass());
    }
}
