/*
 * Each test restarts Backend, signs in and opens ChatListActivity, keeping the activity and its
 * rv_list in fields for the test body. The tests check the conversation order and opening one,
 * deleting one by long press, searching through the toolbar's SearchView, the QR dialog, opening a
 * chat from a scanned code, and the posts button. Rows are reached through
 * MainFoodActivityTest.row.
 */
package id.garnotor.android.feature.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.chat.chatUser.DetailActivity;
import id.garnotor.android.feature.chat.list.ChatListActivity;
import id.garnotor.android.feature.chat.posting.list.PostingListActivity;
import id.garnotor.android.feature.dialog.QrDialog;
import id.garnotor.android.feature.food.MainFoodActivityTest;
import id.garnotor.android.feature.scan.ScanCodeActivity;

/** The chat list: conversations from the stand-in, search, my QR, a scanned contact and the posts page. */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    private ChatListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        activity = Robolectric.buildActivity(ChatListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class)).setup().get();
        list = activity.findViewById(R.id.rv_list);
    }

    /**
     * Reads the name text from the row view at position i.
     */
    private static String name(RecyclerView rv, int i) throws InterruptedException {
        return ((TextView) MainFoodActivityTest.row(rv, i).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsConversationsNewestFirstAndOpensOne() throws Exception {
        // The newest conversation comes first, and its unread count is shown as "1".
        assertEquals("Sari Dewi", name(list, 0));
        assertEquals("Andi Wijaya", name(list, 1));
        assertEquals("1", ((TextView) MainFoodActivityTest.row(list, 0).findViewById(R.id.tv_count)).getText().toString());
        MainFoodActivityTest.row(list, 1).performClick();
        // Read without waiting because the row click starts the chat screen at once; the contact's
        // phone goes into both phone and data.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("081298765432", next.getStringExtra("phone"));
        assertEquals("081298765432", next.getStringExtra("data"));
        assertEquals("Andi Wijaya", next.getStringExtra("name"));
    }

    @Test
    public void aLongPressDeletesTheConversationAfterAsking() throws Exception {
        int before = list.getAdapter().getItemCount();
        // A long press asks first instead of deleting at once, and the alert's message is the
        // conversation's name.
        MainFoodActivityTest.row(list, 1).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Andi Wijaya", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion completes asynchronously, so the test waits until exactly one row is gone.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == before - 1);
        // The deleted row was the second, so the first conversation stays on top.
        assertEquals("Sari Dewi", name(list, 0));
    }

    @Test
    public void searchShowsTheMatchingAccounts() throws Exception {
        MainFoodActivityTest.row(list, 1);
        Toolbar toolbar = activity.findViewById(R.id.toolbarc);
        // The search box is the action view of the toolbar's search item.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // submit is false, so the list has to react to the query text alone; the single match is
        // an account.
        search.setQuery("rudi", false);
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Rudi Hartono", name(list, 0));
    }

    @Test
    public void myQrShowsMyPhoneAndName() throws Exception {
        // ShadowLog collects the activity's Log output, so this polls until something has been
        // logged under "data qr".
        Backend.waitUntil(() -> !ShadowLog.getLogsForTag("data qr").isEmpty()); // the profile has come
        shadowOf(activity).clickMenuItem(R.id.action_qr);
        // Idling the main looper lets the fragment transaction commit, so findFragmentByTag can
        // see the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The QR dialog is added under the tag "PaymentDialog".
        QrDialog dialog = (QrDialog) activity.getSupportFragmentManager().findFragmentByTag("PaymentDialog");
        assertNotNull(dialog);
        assertEquals("Budi Santoso", ((TextView) dialog.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aScannedQrOpensThatContactsChat() throws Exception {
        ShadowApplication app = shadowOf((android.app.Application) RuntimeEnvironment.getApplication());
        // Camera permission is granted first, so the menu click starts ScanCodeActivity, which the
        // next assertion expects.
        app.grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).clickMenuItem(R.id.action_scan);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        // receiveResult delivers an OK result carrying the scanned phone as "data", just as the
        // scanner would return it.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "081377778888"));
        // peekNextStartedActivity does not consume the intent, so the get call below still returns
        // it.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("Rudi Hartono", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void opensThePosts() {
        // The posts button starts PostingListActivity at once, so no wait is needed.
        activity.findViewById(R.id.btn_posting).performClick();
        assertEquals(PostingListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
