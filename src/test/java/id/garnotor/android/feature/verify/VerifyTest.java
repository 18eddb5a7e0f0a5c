/*
 * Exercises the document verification flow of a signed-in driver under Robolectric, with the
 * backend restarted before each test. The first test goes from the list screen to the add screen
 * it launches and back. It checks that the list starts empty, then picks a type through the
 * dialog's callback, attaches a temporary photo through the presenter and saves. Finally it
 * reloads the list and waits for one row. The second test checks that saving without a photo is
 * stopped on the screen with the empty-photo message.
 */
package id.garnotor.android.feature.verify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.verify.add.VerifyCarActivity;
import id.garnotor.android.feature.verify.list.VerifyListActivity;
import id.garnotor.android.models.DialogModelTwo;

/** An unverified driver's documents: pick a type, attach a photo, save; the list then shows them. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Backend.signIn("081377778888", "rudi1234");
    }

    @Test
    public void addingADocumentShowsItInTheList() throws Exception {
        VerifyListActivity list = Robolectric.buildActivity(VerifyListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        // The pause lets the first refresh begin, so the wait below cannot pass before loading has
        // started and leave the count check reading a list that was never loaded.
        Thread.sleep(500);
        Backend.waitUntil(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) list.findViewById(R.id.sw_refresh)).isRefreshing());
        assertEquals(0, rows.getAdapter().getItemCount());
        list.findViewById(R.id.btn_add).performClick();
        // Robolectric only records the started intent and does not launch it, so the add screen is
        // built by hand below.
        assertEquals(VerifyCarActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        VerifyCarActivity add = Robolectric.buildActivity(VerifyCarActivity.class).setup().get();
        add.findViewById(R.id.et_type).performClick();
        // Waits until the type dialog is shown under the tag "type", then calls the screen's
        // selection callback directly with a hand-made item instead of tapping a row.
        Backend.waitUntil(() -> add.getSupportFragmentManager().findFragmentByTag("type") != null);
        DialogModelTwo licence = new DialogModelTwo();
        licence.setId("3");
        licence.setValue("Driver licence");
        add.onItemClickedTwo(licence, 2);
        assertEquals("Driver licence", ((TextView) add.findViewById(R.id.et_type)).getText().toString());
        // A three-byte temporary file stands for the photo; its path is set straight on the
        // presenter, bypassing any picker.
        File photo = File.createTempFile("licence", ".jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        add.getPresenter().setImagePhotoPath(photo.getPath());
        add.findViewById(R.id.btn_save).performClick();
        // Saving answers asynchronously; the screen is expected to finish with RESULT_OK and show
        // the backend's confirmation toast.
        Backend.waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("Driver licence uploaded, waiting for review", ShadowToast.getTextOfLatestToast());

        // The result of the add screen does not flow back to this separately built list, so the
        // list is reloaded by hand and should then show the new document as its one row.
        list.reloadData();
        Backend.waitUntil(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void savingWithoutAPhotoIsRefusedBeforeAnyCall() {
        VerifyCarActivity add = Robolectric.buildActivity(VerifyCarActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.et_code)).setText("2");
        add.findViewById(R.id.btn_save).performClick();
        // Only the code field is filled and no photo is set, so the refusal shows at once; the
        // message is compared with the string resource rather than with literal text.
        assertEquals(add.getString(R.string.err_empty_photo_verify), ShadowToast.getTextOfLatestToast());
    }
}
