/*
 * Tests the home tab inside MainActivity for a customer, a driver and an unverified driver. Each
 * one is signed in by openHome before the activity is built, so the tab loads that account's data.
 * The next helper polls the started-activity queue, throws away intents that name no component,
 * and returns the first one that does. Tests then check which screen each click or automatic step
 * opens and which extras it carries. Scan results are fed straight into
 * HomeFragment.onActivityResult with request code 1003.
 */
package id.garnotor.android.feature.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.book.detail.DetailActivity;
import id.garnotor.android.feature.checkIn.edit.DetailCheckInActivity;
import id.garnotor.android.feature.incomeOrder.IncomeOrderActivity;
import id.garnotor.android.feature.main.MainActivity;
import id.garnotor.android.feature.verify.list.VerifyListActivity;
import id.garnotor.android.feature.voucher.list.VoucherListActivity;
import id.garnotor.android.models.checkIn.CheckIn;

/** The home tab inside the main screen, as each kind of account sees it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
    }

    private MainActivity openHome(String phone, String password) throws Exception {
        // Signing in has to come before building, because the activity reads the account while it
        // is created.
        Backend.signIn(phone, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent next(Activity a) throws InterruptedException {
        // A lambda can capture only effectively final locals, so a one-element array lets the
        // predicate keep the intent it pulled.
        Intent[] found = new Intent[1];
        // permission requests (no component) are passed over: the screen opened is wanted
        Backend.waitUntil(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null && found[0].getComponent() != null);
        // getNextStartedActivity removes each intent it returns, so skipped componentless intents
        // are gone for good.
        return found[0];
    }

    @Test
    public void customerSeesBalanceRunningOrdersAndNewsAndOpensAnOrder() throws Exception {
        MainActivity main = openHome("081234567890", "secret123");
        RecyclerView orders = main.findViewById(R.id.rv_list2);
        RecyclerView news = main.findViewById(R.id.rv_list);
        // The order list, the news list and the balance load separately, so one wait covers all
        // three. The balance is shown as "Rp150.000", with a dot between thousands.
        Backend.waitUntil(() -> orders.getAdapter().getItemCount() == 2 && news.getAdapter().getItemCount() == 2
                && "Rp150.000".equals(((TextView) main.findViewById(R.id.tv_omset)).getText().toString()));
        assertEquals("Budi Santoso", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

        orders.measure(0, 0);
        // Lays the list out so its first row exists as a child that can be clicked.
        orders.layout(0, 0, 1000, 400);
        orders.getChildAt(0).performClick();
        Intent order = next(main);
        assertEquals(DetailActivity.class.getName(), order.getComponent().getClassName());
        // From the home tab, the order id travels in the "id" extra.
        assertEquals("INV-1001", order.getStringExtra("id"));

        main.findViewById(R.id.btn_voucher).performClick();
        assertEquals(VoucherListActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void driverIsOfferedAWaitingOrderOfHisVehicle() throws Exception {
        // Nothing is clicked. For a driver with a waiting order, the home tab starts the offer
        // screen on its own.
        Intent offer = next(openHome("081298765432", "driver123"));
        assertEquals(IncomeOrderActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("INV-1003", offer.getStringExtra("id"));
        // The offer names the waiting order and the vehicle type it needs.
        assertEquals("motorbike", offer.getStringExtra("type"));
    }

    @Test
    public void driverSeesHisRunningOrdersAndOpensOne() throws Exception {
        MainActivity main = openHome("081298765432", "driver123");
        RecyclerView orders = main.findViewById(R.id.rv_list2);
        Backend.waitUntil(() -> orders.getAdapter().getItemCount() == 1);
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 400);
        assertEquals("Warung Sari - Budi Santoso", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_table)).getText().toString());
        assertEquals("Rp45.000", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_total)).getText().toString());
        orders.getChildAt(0).performClick();
        // Each next call consumes one intent, so the loop below throws away the automatically
        // started offer until the DetailActivity intent arrives.
        Intent order = next(main);
        while (!DetailActivity.class.getName().equals(order.getComponent().getClassName())) order = next(main); // the offer comes first
        assertEquals("INV-1001", order.getStringExtra("id"));
    }

    @Test
    public void unverifiedDriverWithNoOffersIsSentToVerification() throws Exception {
        // This account gets no offer, so the first screen it is sent to is verification.
        Intent verify = next(openHome("081377778888", "rudi1234"));
        assertEquals(VerifyListActivity.class.getName(), verify.getComponent().getClassName());
    }

    @Test
    public void scannedTicketOpensCheckInPayOrReportsUnknownCode() throws Exception {
        MainActivity main = openHome("081234567890", "secret123");
        // Relies on the home fragment being the first fragment registered in the manager.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The scanned text goes in the "data" extra, the same way the scanner screen's result
        // would carry it.
        home.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("data", "TCK-5001"));
        Intent pay = next(main);
        while (pay.getComponent() == null) pay = next(main);
        assertEquals(DetailCheckInActivity.class.getName(), pay.getComponent().getClassName());
        // The CheckIn is passed serialized under "data", and its getOperator value is compared as
        // text.
        assertEquals("35000", ((CheckIn) pay.getSerializableExtra("data")).getOperator());

        // An unknown code must open no screen.
        home.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("data", "TCK-4999"));
        // Runs about one second (25 rounds of 40 ms), idling the looper each round. Any intent
        // started in that time must have no component, so no screen opens.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(40);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null) assertEquals(null, started.getComponent());
        }
    }
}
