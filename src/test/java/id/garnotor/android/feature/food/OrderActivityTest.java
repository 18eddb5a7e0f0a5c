/*
 * Exercises the food cart: quantity buttons and the price tier, add-on selection, re-adding a
 * product from the picker up to its stock, and paying. Every test signs in first. orderFromHome()
 * then opens the home screen, taps product row i and builds the order screen from the intent that
 * tap started, so the cart holds one unit of that product. line() and total() read the first cart
 * row and the total text after each action. Results from other screens are fed back with
 * receiveResult, the way those screens would return them.
 */
package id.garnotor.android.feature.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.choose.productOrderFood.ChooseProductActivity;
import id.garnotor.android.feature.food.home.MainFoodActivity;
import id.garnotor.android.feature.food.main.OrderActivity;
import id.garnotor.android.feature.location.delivery.DeliveryActivity;
import id.garnotor.android.models.transaction.RequestTransactionFood;

/** The food order cart, opened from the food home screen with the tapped product. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    /** Opens the order screen as the food home screen does for its product row i. */
    private OrderActivity orderFromHome(int i) throws Exception {
        MainFoodActivity home = Robolectric.buildActivity(MainFoodActivity.class).setup().get();
        MainFoodActivityTest.row(home.findViewById(R.id.rv_list), i).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(OrderActivity.class, sent).setup().get();
    }

    private static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_total)).getText().toString();
    }

    private static View line(OrderActivity a) throws Exception {
        return MainFoodActivityTest.row(a.findViewById(R.id.rv_list), 0);
    }

    @Test
    public void increaseReachesThePriceTierAndDecreaseToZeroEmptiesTheCart() throws Exception {
        OrderActivity a = orderFromHome(0);   // Nasi Goreng Spesial 25.000, from 5 plates 22.000
        assertEquals("Rp25.000", total(a));
        // Four plus taps make 5 plates, which reaches the tier: 5 × 22,000 = 110,000 rather than
        // 125,000.
        for (int n = 0; n < 4; n++) line(a).findViewById(R.id.btn_plus).performClick();
        assertEquals("Rp110.000", total(a));
        // One minus drops to 4 plates, below the tier, so the full price applies again: 4 × 25,000
        // = 100,000.
        line(a).findViewById(R.id.btn_minus).performClick();
        assertEquals("Rp100.000", total(a));
        // Four more minus taps reach zero, which removes the line rather than keeping a zero line.
        // The total then reads a bare 0 and the empty view shows.
        for (int n = 0; n < 4; n++) line(a).findViewById(R.id.btn_minus).performClick();
        assertEquals("0", total(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_error).getVisibility());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }

    @Test
    public void chosenAddOnIsAddedOnceToTotalAndNote() throws Exception {
        OrderActivity a = orderFromHome(0);
        line(a).findViewById(R.id.tv_addon).performClick();
        // The add-on dialog is added by a posted transaction, so its tag is polled before it is
        // read.
        Backend.waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("AddOnDialog") != null);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AddOnDialog");
        // Idling lets the dialog fragment build its Dialog and list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView addOns = dialog.getDialog().findViewById(R.id.list);
        MainFoodActivityTest.row(addOns, 0).performClick();   // Fried egg +5.000
        // 25,000 plus the 5,000 add-on gives 30,000, and the add-on is written into the line's
        // note together with its price.
        assertEquals("Rp30.000", total(a));
        assertTrue(((TextView) line(a).findViewById(R.id.tv_note)).getText().toString().contains("Fried egg (+5000)"));
        shadowOf(android.os.Looper.getMainLooper()).idle();   // the first dialog's dismissal
        line(a).findViewById(R.id.tv_addon).performClick();
        // This wait also requires isAdded, so it finds the newly shown dialog and not the first
        // one still being removed under the same tag.
        Backend.waitUntil(() -> {
            androidx.fragment.app.Fragment next = a.getSupportFragmentManager().findFragmentByTag("AddOnDialog");
            return next != null && next.isAdded();
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView again = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AddOnDialog")).getDialog().findViewById(R.id.list);
        MainFoodActivityTest.row(again, 0).performClick();
        // Choosing the same add-on again only shows a toast; the total stays at 30,000.
        assertEquals("Add On Already selected", ShadowToast.getTextOfLatestToast());
        assertEquals("Rp30.000", total(a));
    }

    @Test
    public void pickingAStockedProductAgainStopsAtItsStock() throws Exception {
        OrderActivity a = orderFromHome(3);   // Bakso Urat, 2 in stock, 20.000
        // The product the order screen was opened with is reused, so the picker result names the
        // same product.
        Intent opened = a.getIntent();
        shadowOf(a).clickMenuItem(R.id.action_add);
        Intent picker = shadowOf(a).getNextStartedActivity();
        Intent picked = new Intent().putExtra("data", opened.getSerializableExtra("data"));
        // The first returned pick raises the line to 2 units, equal to the stock: 2 × 20,000 =
        // 40,000.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals("Rp40.000", total(a));
        // A third unit would exceed the stock of 2, so it is refused with a toast and the total
        // stays at 40,000.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals("Max Stock 2", ShadowToast.getTextOfLatestToast());
        assertEquals("Rp40.000", total(a));
    }

    @Test
    public void payOpensDeliveryWithTheOrderAndTheStoreAsPickup() throws Exception {
        OrderActivity a = orderFromHome(0);
        // One plus makes 2 units, which the request below must carry as amount 2.0.
        line(a).findViewById(R.id.btn_plus).performClick();
        a.findViewById(R.id.btn_bayar).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DeliveryActivity.class.getName(), next.getComponent().getClassName());
        // The store becomes the pickup point: its id, its name as receiver and its latitude are
        // passed as strings.
        assertEquals("S1", next.getStringExtra("id_store"));
        assertEquals("Warung Sari", next.getStringExtra("receiver"));
        assertEquals("-6.2607", next.getStringExtra("latitude"));
        // The fee travels as the string form of a double.
        assertEquals("50000.0", next.getStringExtra("fee"));
        RequestTransactionFood req = (RequestTransactionFood) next.getSerializableExtra("data");
        // Plus raises the existing line's amount instead of adding a second product entry.
        assertEquals(1, req.getProduct().size());
        assertEquals(2.0, req.getProduct().get(0).getAmount_product(), 0.0);
    }

    @Test
    public void addMenuOpensTheProductPickerOfTheStore() throws Exception {
        OrderActivity a = orderFromHome(0);
        // The add action opens the product picker for the cart's store id.
        shadowOf(a).clickMenuItem(R.id.action_add);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChooseProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S1", next.getStringExtra("id_store"));
    }
}
