/*
 * Drives a post's comment screen, built from a Chat passed as the "data" extra, against a
 * restarted Backend with a store account signed in. The tests comment on the post, like it, and
 * report it twice. After each action they read the header views through the header helper to check
 * that the post's text and name stay on screen. Each asynchronous result is awaited with
 * Backend.waitUntil before any assertion.
 */
package id.garnotor.android.feature.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.chat.posting.coment.ComentListActivity;
import id.garnotor.android.feature.food.MainFoodActivityTest;
import id.garnotor.android.models.chat.Chat;

/** A post's comments: comment, like the post (its header stays on it), report it once. */
@RunWith(RobolectricTestRunner.class)
public class ComentListActivityTest {

    /**
     * The screen built in setUp and shared by the helper and both tests, so each test works on a
     * screen that has already loaded.
     */
    private ComentListActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081311112222", "store123");
        // Only the id, name and text are set on the post, and the id "1" is what ties the screen
        // to Backend's existing post.
        Chat post = new Chat();
        post.setId("1");
        post.setName("Andi Wijaya");
        post.setDetail("Traffic is heavy on the main road this morning");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ComentListActivity.class).putExtra("data", post);
        activity = Robolectric.buildActivity(ComentListActivity.class, i).setup().get();
    }

    /**
     * Reads the current text of a header view by id, and is called again on each poll so a later
     * update is seen.
     */
    private String header(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void commentsAndLikesThePost() throws Exception {
        RecyclerView comments = activity.findViewById(R.id.rv_list);
        // The row is fetched only for what the call does on the list; one comment is already
        // listed, so a count of 2 after sending shows the new comment was added.
        MainFoodActivityTest.row(comments, 0);
        ((EditText) activity.findViewById(R.id.et_chat)).setText("Same here");
        activity.findViewById(R.id.btn_send).performClick();
        Backend.waitUntil(() -> comments.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.tv_like).performClick();
        // The post starts with one like, so "2" shows this user's like was counted.
        Backend.waitUntil(() -> header(R.id.tv_amountlike).equals("2"));
        // The header's post text must still be shown after the like refreshes the screen.
        assertEquals("Traffic is heavy on the main road this morning", header(R.id.tv_chat));
    }

    @Test
    public void aPostIsReportedOnlyOnce() throws Exception {
        // Waits until the header is filled, so the report button acts on a loaded post.
        Backend.waitUntil(() -> header(R.id.tv_name).equals("Andi Wijaya"));
        // Each pass opens the report dialog and picks its first reason; the second pass is the one
        // that is refused.
        for (int n = 0; n < 2; n++) {
            activity.findViewById(R.id.tv_report).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getListView().performItemClick(null, 0, 0);
        }
        Backend.waitUntil(() -> "You have already reported this post".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Traffic is heavy on the main road this morning", header(R.id.tv_chat));
    }
}
