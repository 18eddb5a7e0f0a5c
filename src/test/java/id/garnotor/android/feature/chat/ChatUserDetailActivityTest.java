/*
 * Drives the one-to-one chat screen through the app's own code against Backend, which is restarted
 * and signed in before each test. The open helper builds the screen from an intent with the extras
 * the chat list sends. The tests then work the screen only through its views: they type text, tap
 * buttons, answer the photo-source dialog and feed back a picked-file result. Each step waits on
 * Backend.waitUntil until the list count or toast it expects appears, so every check follows the
 * asynchronous reply it depends on.
 */
package id.garnotor.android.feature.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.chat.chatUser.DetailActivity;
import id.garnotor.android.feature.chat.display.DisplayActivity;
import id.garnotor.android.feature.food.MainFoodActivityTest;

/** One-to-one chat: messages with a contact, sending text and a photo, opening the photo; refusals. */
@RunWith(RobolectricTestRunner.class)
public class ChatUserDetailActivityTest {

    /**
     * Each test starts from a fresh Backend and a signed-in user, so message counts such as 3 and
     * 4 below never carry over from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    /** Opened as ChatListActivity.openChatPage opens it. */
    static DetailActivity open(String phone, String name) {
        // The contact's phone goes in both "data" and "phone", and "img" is present but empty,
        // matching what the screen reads on start.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("data", phone).putExtra("phone", phone).putExtra("name", name).putExtra("img", "");
        // setup() runs create, start and resume, so the screen has already issued its first load
        // when this returns.
        return Robolectric.buildActivity(DetailActivity.class, i).setup().get();
    }

    @Test
    public void sendsTextAndPhotoAndOpensThePhoto() throws Exception {
        DetailActivity activity = open("081298765432", "Andi Wijaya");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // The returned row is dropped; the call is made only for what it does on the list before
        // typing starts.
        MainFoodActivityTest.row(list, 1);
        ((EditText) activity.findViewById(R.id.et_chat)).setText("On my way down");
        activity.findViewById(R.id.btn_send).performClick();
        // Two messages were listed, so a count of 3 shows that the typed text was sent and added
        // to the list.
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 3);

        // A 40x40 PNG is written to the cache directory so that there is a real file behind the
        // URI returned as the picked photo.
        File png = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Camera permission is granted first, so tapping the camera button goes on to the source
        // dialog rather than stopping at a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.btn_camera).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Choosing item 1 in the dialog is expected to start a content picker, and that request is
        // captured here.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering the captured request with RESULT_OK and the file URI hands the picked photo
        // back to the screen, as the picker would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The test goes on only once the screen has handled the picked photo and iv_camera is no
        // longer visible.
        Backend.waitUntil(() -> activity.findViewById(R.id.iv_camera).getVisibility() != android.view.View.VISIBLE);
        ((EditText) activity.findViewById(R.id.et_chat)).setText("");
        // The text box is cleared so that this send carries only the photo, which brings the count
        // from 3 to 4.
        activity.findViewById(R.id.btn_send).performClick();
        Backend.waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // Row 3 is the photo just sent, and tapping its image opens the viewer with the stored
        // photo's path in "img".
        MainFoodActivityTest.row(list, 3).findViewById(R.id.tv_detailimages).performClick();
        Intent display = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), display.getComponent().getClassName());
        assertTrue(display.getStringExtra("img").contains("/upload/chat-"));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        DetailActivity activity = open("081298765432", "Andi Wijaya");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        MainFoodActivityTest.row(list, 1);
        // Send is tapped with nothing typed, so the only expected result is the refusal toast.
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("Message cannot be empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNumberWithoutAccountIsToldAndTheSendFails() throws Exception {
        // A number in international form with spaces and a dash is used here, which Backend does
        // not match to any account.
        DetailActivity activity = open("+62 899-1234-5678", "Neighbour");
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Once the no-account alert is shown, ll_button is GONE, and typing and sending are still
        // tried below.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ll_button).getVisibility());
        ((EditText) activity.findViewById(R.id.et_chat)).setText("Hello");
        activity.findViewById(R.id.btn_send).performClick();
        // The send goes through and fails, and the failure shows up only as this toast.
        Backend.waitUntil(() -> "The receiver does not use the app".equals(ShadowToast.getTextOfLatestToast()));
    }
}
