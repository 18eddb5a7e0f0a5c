/*
 * Places one ride through the REST models rather than the screens: the customer orders a cash
 * motorbike trip, then a driver signs in and accepts it, so each test starts signed in as the
 * driver with INV00001 accepted. page opens DetailActivity with the extras the booking screens
 * send, step presses a summary button and confirms its alert, and status reads the driver's
 * tracking for that invoice. token() rereads AppSession on every call, so it belongs to whoever
 * signed in last; signing in again switches sides for later calls.
 */
package id.garnotor.android.feature.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.book.detail.DetailActivity;
import id.garnotor.android.models.book.BookRestModel;
import id.garnotor.android.models.tracking.Tracking;
import id.garnotor.android.models.transaction.RequestTransaction;
import id.garnotor.android.models.transaction.TransactionRestModel;
import id.garnotor.android.utils.AppConstant;
import id.garnotor.android.utils.AppSession;
import io.reactivex.observers.TestObserver;

/** The order page: the driver who took a ride confirms the pickup, then finishes the trip; each side's contact. */
@RunWith(RobolectricTestRunner.class)
public class OrderPageTest {

    /**
     * Polls until the observable emits or fails, turns an error into a test failure, and returns
     * only the first emitted value.
     */
    private static <T> T await(io.reactivex.Observable<T> call) throws Exception {
        TestObserver<T> t = call.test();
        Backend.waitUntil(() -> t.valueCount() > 0 || !t.errors().isEmpty());
        t.assertNoErrors();
        return t.values().get(0);
    }

    private static String token() {
        // Read fresh each time instead of cached, because the signed-in account changes within
        // setUp and within a test.
        return new AppSession().getToken(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123"); // the customer orders Monas -> Bundaran HI
        RequestTransaction req = new RequestTransaction();
        req.setKey(token());
        req.setType("motorbike");
        req.setName_pickup("Monas");
        req.setName_dest("Bundaran HI");
        req.setAdd_pickup("Gambir");
        req.setAdd_dest("Thamrin");
        req.setDuration("4 min");
        req.setDistance("2 km");
        req.setDistancemeter("2228");
        // These fields hold the "lat/lng: (lat,lng)" text form with both coordinates: the pickup
        // goes in latitude and the destination in longitude.
        req.setLatitude("lat/lng: (-6.1754,106.8272)");
        req.setLongitude("lat/lng: (-6.1950,106.8230)");
        req.setPayment("cod");
        // Asserting the invoice here pins INV00001, which every helper below hardcodes.
        assertEquals("INV00001", await(new TransactionRestModel(RuntimeEnvironment.getApplication()).orderDirect(req)).getInvoice());
        Backend.signIn("081298765432", "driver123"); // a driver takes it
        // token() now returns the driver's token, so the acceptance is made by the driver.
        await(new BookRestModel(RuntimeEnvironment.getApplication()).getAccept(token(), "INV00001"));
    }

    private static String status() throws Exception {
        // Only the first tracking entry's status is returned; an empty list would throw
        // IndexOutOfBoundsException.
        List<Tracking> t = await(new BookRestModel(RuntimeEnvironment.getApplication()).getTracking(token(), "driver", "INV00001"));
        return t.get(0).getStatus();
    }

    /** Opens the order summary from the page and presses its button id, then OK. */
    private static void step(DetailActivity a, int button) throws Exception {
        // Which buttons the summary shows depends on the order's status, so the wait requires the
        // requested button to exist and be VISIBLE before clicking it.
        a.findViewById(R.id.btn_next).performClick();
        Backend.waitUntil(() -> {
            DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("book");
            return d != null && d.getDialog() != null && d.getDialog().isShowing()
                    && d.getDialog().findViewById(button) != null && d.getDialog().findViewById(button).getVisibility() == View.VISIBLE;
        });
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("book")).getDialog().findViewById(button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The order page of INV00001, opened as the booking screens open it, once its data is in. */
    private static DetailActivity page() throws Exception {
        // data and id both carry the invoice, with the customer code and main set to true, as the
        // booking screens pass them.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("code", AppConstant.Code.CODE_TRANSACTION_CUSTOMER).putExtra("data", "INV00001")
                .putExtra("id", "INV00001").putExtra("main", true);
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
        // Returns only once the invoice field shows INV00001, meaning the order's data has been
        // loaded into the page.
        Backend.waitUntil(() -> "INV00001".equals(((TextView) a.findViewById(R.id.et_no_invoice)).getText().toString()));
        return a;
    }

    /** The next screen the page starts, permission requests passed over. */
    private static Intent next(DetailActivity a) throws Exception {
        Intent[] next = new Intent[1];
        // Skips by action rather than component, so implicit intents such as the dial intent
        // checked in contact still count as the next screen.
        Backend.waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    @Test
    public void driverConfirmsThenFinishes() throws Exception {
        // After the driver's sign-in in setUp, the store type must read "driver" for the page to
        // offer the driver's buttons.
        assertEquals("driver", AppConstant.TYPESTORE.INSTANCE.typeDataValue());
        DetailActivity a = page();

        // Confirm must come first: the wait for "on the way" makes sure the status has changed
        // before finish is pressed.
        step(a, R.id.btn_confirm);
        Backend.waitUntil(() -> "on the way".equals(statusQuietly()));
        step(a, R.id.btn_finish);
        Backend.waitUntil(() -> "finish".equals(statusQuietly()));
    }

    /**
     * Rethrows any failure as an unchecked AssertionError so status can be called inside a
     * waitUntil condition.
     */
    private static String statusQuietly() {
        try {
            return status();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The shown name is the other side's, and its call button dials the other side's phone. */
    private static void contact(DetailActivity a, int name, String who, int call, String phone) throws Exception {
        // isShown also requires every ancestor to be visible, so a name hidden for this side fails
        // here.
        assertTrue(a.findViewById(name).isShown());
        assertEquals(who, ((TextView) a.findViewById(name)).getText().toString());
        a.findViewById(call).performClick();
        // The call button must start an intent whose data is the tel: URI of the other side's
        // phone.
        assertEquals("tel:" + phone, next(a).getDataString());
    }

    @Test
    public void driverSeesTheCustomerAndTheCustomerTheDriver() throws Exception {
        // setUp left the driver signed in, so this page shows the customer's name and call button.
        contact(page(), R.id.et_nameuser, "Budi Santoso", R.id.btn_calluser, "081234567890");
        // Switching back to the customer changes token() and the stored session, and the fresh
        // page() then shows the driver's side.
        Backend.signIn("081234567890", "secret123");
        contact(page(), R.id.et_name_driver, "Andi Wijaya", R.id.btn_call, "081298765432");
    }
}
