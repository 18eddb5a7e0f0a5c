/*
 * Checks that the photo viewer's share button starts a chooser carrying an image stream, and that
 * its download button saves the photo and reports success. Saving goes through
 * MediaStore.Images.Media.insertImage, which inserts a row and then opens it for writing. The
 * nested MediaStoreProvider, registered under the MediaStore authority, serves both calls by
 * keeping one temp file per inserted row. Share is tested before download, each read from the
 * activity's shadow.
 */
package id.garnotor.android.feature.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.R;
import id.garnotor.android.feature.chat.display.DisplayActivity;

/** The photo viewer shares and saves what it shows. */
@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

    /** The device's media store, as far as MediaStore.Images.Media.insertImage uses it: rows with a file each. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Backing files in insert order; a row id is its position in this list plus one.
         */
        private final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        /**
         * Each insert makes a new temp file and returns an id equal to the new list size; for
         * example, the first insert gets id 1.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            try {
                files.add(File.createTempFile("media", ".jpg"));
            } catch (IOException e) {
                // A temp file that cannot be created fails the insert outright rather than
                // returning a URI with no file behind it.
                throw new IllegalStateException(e);
            }
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The id is mapped back to its file, so id 1 opens files.get(0) in the mode the caller
            // asked for.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * Reports one row updated for any update made after the image is written.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        /**
         * Every URI is reported as JPEG.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Test
    public void sharesAndSavesThePhoto() {
        // Registered before the viewer is built, so its save goes to this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class).putExtra("img", "");
        DisplayActivity activity = Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing is wrapped in a chooser whose inner intent must carry the photo as EXTRA_STREAM.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.btn_download).performClick();
        assertEquals("Downloaded successfully", ShadowToast.getTextOfLatestToast());
    }
}
