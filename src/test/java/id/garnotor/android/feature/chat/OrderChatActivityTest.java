/*
 * Drives the order chat screen from chat.detail, which is not the one-to-one chat screen. It is
 * opened with the extras the booking detail sends, including an invoice number. The screen holds
 * two lists: rv_list for the messages and rv_list1 for the customer's quick replies. Tapping a
 * reply's wrapper sends that reply as a message, and Backend.waitUntil waits for the message list
 * to grow.
 */
package id.garnotor.android.feature.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import id.garnotor.android.feature.chat.detail.DetailActivity;
import id.garnotor.android.feature.food.MainFoodActivityTest;

/** The order chat with the driver: its messages, the customer's quick replies, sending one. */
@RunWith(RobolectricTestRunner.class)
public class OrderChatActivityTest {

    @Before
    public void setUp() throws Exception {
        // A fresh Backend and sign-in give the order exactly one message to start from.
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    @Test
    public void sendsAQuickReplyInTheOrderChat() throws Exception {
        // As book.detail.DetailActivity.onChat opens it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("data", "Andi Wijaya").putExtra("phone", "081298765432").putExtra("name", "Andi Wijaya")
                .putExtra("no_invoice", "INV001").putExtra("img", "");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
        RecyclerView messages = activity.findViewById(R.id.rv_list);
        RecyclerView replies = activity.findViewById(R.id.rv_list1);
        assertEquals("I have arrived at the pickup point",
                ((TextView) MainFoodActivityTest.row(messages, 0).findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(1, messages.getAdapter().getItemCount());
        // The third quick reply is taken, and the list must hold exactly three.
        android.view.View reply = MainFoodActivityTest.row(replies, 2);
        assertEquals(3, replies.getAdapter().getItemCount());
        // The tap goes on ll_wrapper, the view the reply row listens on, rather than on the row
        // itself.
        reply.findViewById(R.id.ll_wrapper).performClick();
        // A count of 2 means the reply was posted, and it appears as the second message.
        Backend.waitUntil(() -> messages.getAdapter().getItemCount() == 2);
        assertEquals("I am in front of the building",
                ((TextView) MainFoodActivityTest.row(messages, 1).findViewById(R.id.tv_detail)).getText().toString());
    }
}
