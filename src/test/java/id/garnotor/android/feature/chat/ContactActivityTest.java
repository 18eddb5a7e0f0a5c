/*
 * Checks that the contacts screen lists the phone's address book with duplicates merged, and that
 * a contact's chat button opens the one-to-one chat. The nested Phones provider is registered
 * under the contacts authority, so every contacts query the screen makes gets Phones' fixed
 * cursor. The read permission is granted before the screen is built. The test then reads the list
 * adapter directly and clicks a row's chat button.
 */
package id.garnotor.android.feature.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.R;
import id.garnotor.android.feature.chat.chatUser.DetailActivity;
import id.garnotor.android.feature.chat.contact.ContactActivity;
import id.garnotor.android.utils.AppConstant;

/** The phone's contacts; a contact's chat button opens the chat with that number. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /** The phone's address book with one contact, listed twice. */
    public static class Phones extends ContentProvider {
        /**
         * Returning true marks the provider as ready for Robolectric to register.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Every argument is ignored, so any contacts query, whatever its projection or selection,
         * gets the same two rows with name and number columns.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor phones = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            phones.addRow(new Object[]{"Andi Wijaya", "+62 812-9876-5432"});
            phones.addRow(new Object[]{"Andi Wijaya", "+62 812-9876-5432"}); // the same number from a second account
            return phones;
        }
        /**
         * The write and type methods do nothing, since the screen is only expected to read
         * contacts.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aContactOpensItsChat() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under the contacts authority sends the screen's contact queries to Phones.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);

        Intent i = new Intent(app, ContactActivity.class).putExtra("code", AppConstant.Code.CODE_OPEN_VIEW);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class, i).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // The two identical rows must show up as one entry in the list.
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built straight from the adapter with a throwaway parent, so no layout
        // pass of the ListView is needed.
        android.view.View row = list.getAdapter().getView(0, null, new FrameLayout(activity));
        assertEquals("Andi Wijaya", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The chat button is expected to start the chat screen with the number exactly as stored
        // in contacts, spaces and dashes included.
        row.findViewById(R.id.tv_app).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("+62 812-9876-5432", next.getStringExtra("phone"));
        assertEquals("Andi Wijaya", next.getStringExtra("name"));
    }
}
