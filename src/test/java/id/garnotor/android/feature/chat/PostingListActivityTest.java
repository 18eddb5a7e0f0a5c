/*
 * Drives the community feed against a restarted Backend with a user signed in. The test reads
 * posts through the text helper, toggles a like, publishes a new post and opens a post's comments.
 * Each change made through Backend is awaited with waitUntil and then read again from the list's
 * rows. Row positions shift when a new post is put at the top, so later steps use the new
 * positions.
 */
package id.garnotor.android.feature.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.chat.posting.coment.ComentListActivity;
import id.garnotor.android.feature.chat.posting.list.PostingListActivity;
import id.garnotor.android.feature.food.MainFoodActivityTest;
import id.garnotor.android.models.chat.Chat;
import id.garnotor.android.utils.AppConstant;

/** The community posts: the feed, a like, a new post, opening a post's comments. */
@RunWith(RobolectricTestRunner.class)
public class PostingListActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    /**
     * Reads one view's text in a given row, through MainFoodActivityTest.row, so a row that has
     * not been bound yet is handled there.
     */
    private static String text(RecyclerView rv, int row, int id) throws InterruptedException {
        return ((TextView) MainFoodActivityTest.row(rv, row).findViewById(id)).getText().toString();
    }

    @Test
    public void likesPostsAndOpensComments() throws Exception {
        // The screen is opened with CODE_OPEN_VIEW in "code", as the other list screens here are.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PostingListActivity.class)
                .putExtra("code", AppConstant.Code.CODE_OPEN_VIEW);
        PostingListActivity activity = Robolectric.buildActivity(PostingListActivity.class, i).setup().get();
        RecyclerView feed = activity.findViewById(R.id.rv_list);
        assertEquals("New menu at our store this week", text(feed, 0, R.id.tv_chat));
        // The second post starts with one like, which here is this user's.
        assertEquals("1", text(feed, 1, R.id.tv_amountlike));
        MainFoodActivityTest.row(feed, 1).findViewById(R.id.tv_like).performClick();
        // Tapping like on a post the user already likes takes the count from 1 to 0, and the feed
        // must still hold two posts.
        Backend.waitUntil(() -> feed.getAdapter().getItemCount() == 2 && "0".equals(
                ((TextView) feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_amountlike)).getText().toString()));

        ((EditText) activity.findViewById(R.id.et_chat)).setText("Road closed near the market");
        activity.findViewById(R.id.btn_send).performClick();
        // Publishing adds a third post, and it is listed first.
        Backend.waitUntil(() -> feed.getAdapter().getItemCount() == 3);
        assertEquals("Road closed near the market", text(feed, 0, R.id.tv_chat));

        // The new post pushed the earlier row 1 down to row 2, so this is the post with id "1".
        MainFoodActivityTest.row(feed, 2).findViewById(R.id.tv_comment).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComentListActivity.class.getName(), next.getComponent().getClassName());
        // The comment screen gets the whole post as a serialised Chat in "data".
        assertEquals("1", ((Chat) next.getSerializableExtra("data")).getId());
    }
}
