/*
 * Robolectric tests for the balance top-up flow, run against a restarted Backend. They cover the
 * amount screen's presets and input rules, and an invoice screen paid by bank transfer with a
 * receipt image. They also cover an invoice paid through a web payment page that settles when the
 * gateway notifies the server, and an unknown invoice code. The helpers call the server directly
 * over HTTP with the signed-in key, both to create invoices and to read their stored state, while
 * the screens are driven through Robolectric.
 */
package id.garnotor.android.feature.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.BuildConfig;
import id.garnotor.android.R;
import id.garnotor.android.feature.topup.add.AddTopupActivity;
import id.garnotor.android.feature.topup.data.DetailActivity;
import id.garnotor.android.feature.transaction.successTopup.SuccessActivity;
import id.garnotor.android.feature.webview.WebViewActivity;
import id.garnotor.android.utils.AppConstant;

/** Balance top-up: amount -> invoice -> bank transfer with a receipt or the payment gateway -> success screen. */
@RunWith(RobolectricTestRunner.class)
public class TopupTest {

    /**
     * The session key used by the direct HTTP helpers. amountRules replaces it after its second
     * sign-in.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        key = Backend.signIn("081234567890", "secret123").getKey();
    }

    @Test
    public void presetAmountOpensTheInvoice() throws Exception {
        AddTopupActivity add = Robolectric.buildActivity(AddTopupActivity.class).setup().get();
        RecyclerView presets = add.findViewById(R.id.rv_list);
        // The six preset amounts are loaded asynchronously, so rows exist only once the count
        // reaches 6.
        Backend.waitUntil(() -> presets.getAdapter().getItemCount() == 6);
        row(presets, 2).findViewById(R.id.ll_wrapper).performClick();
        // The field shows the grouped value 50.000, while the server stores the plain 50000
        // checked below.
        assertEquals("50.000", text(add, R.id.et_nominal));

        add.findViewById(R.id.btn_next).performClick();
        Intent next = waitForNext(add);
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TOP1001", next.getStringExtra("data"));
        // The stored total has no grouping and no currency sign, unlike the screen text.
        assertEquals("50000", detail("TOP1001").getAsJsonObject("struk").get("totallast").getAsString());
    }

    @Test
    public void amountRules() throws Exception {
        AddTopupActivity add = Robolectric.buildActivity(AddTopupActivity.class).setup().get();
        add.findViewById(R.id.btn_next).performClick();
        // An empty field is rejected before any request is sent.
        toast(add.getString(R.string.err_empty_nominal));

        // "No Decimal" groups the digits while typing; below the minimum the stand-in refuses
        EditText nominal = add.findViewById(R.id.et_nominal);
        nominal.setText("5000");
        // Grouping happens as the text is set: 5000 becomes 5.000.
        assertEquals("5.000", nominal.getText().toString());
        add.findViewById(R.id.btn_next).performClick();
        Backend.waitUntil(() -> "The minimum top-up is 10000".equals(ShadowToast.getTextOfLatestToast()));
        // Only the server rejects 5000. Because no invoice is created, no screen is started.
        assertNull(shadowOf(add).getNextStartedActivity());

        // a store with decimals takes at most two of them
        key = Backend.signIn("081311112222", "store123").getKey();
        add = Robolectric.buildActivity(AddTopupActivity.class).setup().get();
        nominal = add.findViewById(R.id.et_nominal);
        nominal.setText("15000.555");
        // A value with three decimals leaves the field empty, while "15000.55", with two, is kept
        // and sent as typed.
        assertEquals("", nominal.getText().toString());
        nominal.setText("15000.55");
        add.findViewById(R.id.btn_next).performClick();
        assertEquals("TOP1001", waitForNext(add).getStringExtra("data"));
        assertEquals("15000.55", detail("TOP1001").getAsJsonObject("struk").get("totallast").getAsString());
    }

    @Test
    public void transferWithReceiptOpensSuccess() throws Exception {
        // The invoice is created over HTTP, so the test starts straight at the invoice screen.
        DetailActivity detail = openInvoice(newTopup("150000"));
        assertEquals("Rp150.000", text(detail, R.id.tv_total_big));
        assertEquals("Balance top-up", ((TextView) row(detail.findViewById(R.id.rv_list), 0).findViewById(R.id.tv_name)).getText().toString());
        row(detail.findViewById(R.id.rv_list2), 0).findViewById(R.id.ll_wrapper).performClick();
        // Tapping a bank row copies its name into the bank field.
        assertTrue(text(detail, R.id.et_bank).contains("Bank Central Asia"));

        // Granting CAMERA first lets the button go directly to the chooser instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        detail.findViewById(R.id.btn_camera).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser is the gallery, which is started for a result with
        // ACTION_GET_CONTENT.
        chooser.getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File receipt = new File(detail.getCacheDir(), "receipt.jpg");
        Files.write(receipt.toPath(), "receipt".getBytes(StandardCharsets.UTF_8));
        // A small file written to the cache directory is returned as the picked image through a
        // file Uri.
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        // The camera placeholder is hidden once the image is accepted. That signals the receipt is
        // ready.
        Backend.waitUntil(() -> detail.findViewById(R.id.iv_camera).getVisibility() == View.GONE);

        detail.findViewById(R.id.btn_update_order).performClick();
        Intent success = waitForNext(detail);
        assertEquals(SuccessActivity.class.getName(), success.getComponent().getClassName());
        // Submitting a transfer with a receipt moves the stored invoice status to "process".
        assertEquals("process", detail("TOP1001").getAsJsonObject("struk").get("status").getAsString());

        SuccessActivity done = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        Backend.waitUntil(() -> "TOP1001".equals(text(done, R.id.tv_id)));
        done.findViewById(R.id.btn_end).performClick();
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), back.getComponent().getClassName());
        // The end button goes back to the invoice screen with the boolean extra "main" set to
        // true.
        assertTrue(back.getBooleanExtra("main", false));
    }

    @Test
    public void transferNeedsBankAndReceipt() throws Exception {
        DetailActivity detail = openInvoice(newTopup("20000"));
        detail.findViewById(R.id.btn_update_order).performClick();
        // With no bank chosen, the bank error appears first. After a bank is picked, the missing
        // receipt is reported next.
        toast(detail.getString(R.string.err_empty_bank));
        row(detail.findViewById(R.id.rv_list2), 1).findViewById(R.id.ll_wrapper).performClick();
        detail.findViewById(R.id.btn_update_order).performClick();
        toast(detail.getString(R.string.err_empty_photo));
        // Failed checks send nothing to the server, so the invoice stays "pending".
        assertEquals("pending", detail("TOP1001").getAsJsonObject("struk").get("status").getAsString());
    }

    @Test
    public void paymentGatewayPageStaysUnpaidUntilTheGatewaySettles() throws Exception {
        DetailActivity detail = openInvoice(newTopup("100000"));
        detail.findViewById(R.id.btn_paygate).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(AppConstant.Webview.URL);
        // The page is fetched directly from the URL the web screen would load. It reads as unpaid
        // until notify is posted.
        assertTrue(http(url, null).contains("Waiting for payment"));

        // The settlement notice is posted as the payment gateway would post it. It names the
        // invoice code and the status "settlement".
        http(BuildConfig.BASE_URL + "payment/notify.php", "code=TOP1001&status=settlement");
        assertTrue(http(url, null).contains("Paid"));
        // The screen does not refresh by itself, so reloadData fetches the invoice again.
        detail.reloadData();
        Backend.waitUntil(() -> "finish".equals(text(detail, R.id.tv_status)));
        // Once the invoice is finished, the payment box is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_paymentbox).getVisibility());
        String user = http(BuildConfig.BASE_URL + "profile/datauser.php?key=" + key, null);
        // The account's balance is read from the profile endpoint and must now include the top-up.
        assertTrue(user.contains("\"saldo\":\"250000\""));
    }

    @Test
    public void unknownInvoiceIsReported() throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("data", "TOP9999").putExtra("code", "TOP9999")).setup().get();
        Backend.waitUntil(() -> "Top-up TOP9999 not found".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is bound after the error, so the id field stays empty.
        assertEquals("", text(detail, R.id.tv_id));
    }

    // ---- helpers ----

    private static void toast(String text) throws Exception {
        // Waits until the most recent toast has this exact text. An earlier toast with the same
        // text would also satisfy it.
        Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String newTopup(String amount) throws Exception {
        // Sends a form POST with the key and amount. The answer is a JSON array, and the code of
        // its first element names the new invoice.
        String answer = http(BuildConfig.BASE_URL + "topup/add.php", "key=" + key + "&amount=" + amount);
        return new Gson().fromJson(answer, JsonObject[].class)[0].get("code").getAsString();
    }

    /** The invoice screen as AddTopupActivity opens it, once its invoice and banks have loaded. */
    private DetailActivity openInvoice(String code) throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("data", code).putExtra("code", code)).setup().get();
        RecyclerView banks = detail.findViewById(R.id.rv_list2);
        // Three bank rows mean the bank list has loaded. The id check then confirms the invoice
        // itself was bound.
        Backend.waitUntil(() -> banks.getAdapter().getItemCount() == 3);
        assertTrue(text(detail, R.id.tv_id).endsWith(code));
        return detail;
    }

    private JsonObject detail(String code) throws Exception {
        // Reads the invoice as stored on the server. The tests look inside its "struk" object.
        return new Gson().fromJson(http(BuildConfig.BASE_URL + "transaction/detailtopup.php?key=" + key + "&code=" + code, null),
                JsonObject.class);
    }

    private static Intent waitForNext(Activity activity) throws Exception {
        // A one-element array lets the lambda store the intent it found, since lambdas can capture
        // only effectively final locals.
        Intent[] next = new Intent[1];
        // skips the chooser's implicit intents (gallery, camera)
        Backend.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list laid out on a phone-sized screen, and the row at position. */
    static View row(RecyclerView list, int position) {
        // Measures and lays out exactly at 1080×1920 so holders exist for the visible positions. A
        // position outside that area has no holder, and itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** GET (form == null) or a form POST to the stand-in; the answer's body. */
    static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            // setDoOutput switches HttpURLConnection to POST, with the form as a URL-encoded body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes the Scanner return the whole body as one token. An empty body
        // returns "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
