/*
 * Loads the news list signed in and waits for its three items. It lays the RecyclerView out by
 * hand so its children exist, then taps the second item. The news page is built from the intent
 * that tap started, and its title and body text are checked.
 */
package id.garnotor.android.feature.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import id.garnotor.android.feature.hotNews.list.NewsListActivity;
import id.garnotor.android.feature.hotNews.view.ViewNewsActivity;

/** The hot-news list (news/list.php of the stand-in) and the news page it opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
    }

    @Test
    public void listShowsNewsAndOpensTheNewsPage() throws Exception {
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_list);
        // Items arrive from the backend asynchronously, so the count of 3 is awaited before
        // layout.
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        // measure(0, 0) passes unspecified specs; the explicit 1080x1920 layout is what gives the
        // rows bounds, so getChildAt can return them.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Child index 1 is the second row on screen; with no scrolling it is adapter position 1.
        assertEquals("New driver bonus", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        rv.getChildAt(1).performClick();

        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewNewsActivity.class.getName(), open.getComponent().getClassName());
        ViewNewsActivity page = Robolectric.buildActivity(ViewNewsActivity.class, open).setup().get();
        assertEquals("New driver bonus", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Drivers who finish 20 trips this week receive a Rp 100.000 bonus.",
                ((TextView) page.findViewById(R.id.tv_detail)).getText().toString());
    }
}
