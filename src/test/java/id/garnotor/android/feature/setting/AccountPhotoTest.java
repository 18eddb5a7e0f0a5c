/*
 * Follows a profile photo from a gallery pick on the account screen, through saving, to the
 * account tab of MainActivity. The test opens the tab and builds AccountActivity from the recorded
 * intent. It answers the gallery request with a PNG written to the cache, saves, and hands
 * AccountActivity's result back to MainActivity. Robolectric draws no pixels, so shown() reads
 * which model Glide finished loading into a view. The checks therefore compare paths and URLs: a
 * local compressed file before saving, and an uploaded file's URL afterwards.
 */
package id.garnotor.android.feature.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.main.MainActivity;
import id.garnotor.android.feature.menu.MenuFragment;
import id.garnotor.android.feature.setting.account.AccountActivity;

/** The account page's photo: chosen from the gallery, saved with the profile, then shown by the account tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountPhotoTest {

    /** The picture a view shows once loaded: Glide's request model (Robolectric's graphics draw no pixels to compare). */
    private static String shown(ImageView v) {
        // Glide stores the view's current Request under this tag; a view with no load started has
        // no tag, which the next line treats as nothing shown.
        Request request = (Request) v.getTag(R.id.glide_custom_view_target_tag);
        if (request == null) return ""; // no load started yet
        try {
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            // A request still in flight counts as showing nothing, so a polling caller keeps
            // waiting until the load completes. The private field "model" holds whatever was
            // passed to Glide's load call.
            return request.isComplete() ? String.valueOf(model.get(request)) : "";
        } catch (ReflectiveOperationException e) {
            // If the field is missing, the test fails with the cause attached instead of polling
            // for a value that could never match.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aChosenPhotoIsSavedAndShownOnTheAccountTab() throws Exception {
        Backend.restart();
        Backend.signIn("081234567890", "secret123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_account).performClick();
        // The tab switch is not applied during the click, so the test polls until the container
        // holds a MenuFragment.
        Backend.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MenuFragment);
        Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        menu.requireView().findViewById(R.id.btn_account).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Robolectric only records started activities, so the account screen is built by hand from
        // the intent that the menu recorded.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, open).setup().get();

        File png = new File(account.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 60x60 bitmap is enough, because only the file's path is compared afterwards.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(account.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        account.findViewById(R.id.iv_photo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Chooser item 1 is expected to be the gallery choice, which starts an ACTION_GET_CONTENT
        // intent.
        Intent pick = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The preview shows a compressed copy, not the picked face.png, so the model path contains
        // "/compressed/IMG_" once loading finishes.
        Backend.waitUntil(() -> shown(account.findViewById(R.id.iv_photo)).contains("/compressed/IMG_"));
        account.findViewById(R.id.btn_save).performClick();
        Backend.waitUntil(account::isFinishing);

        // Delivering AccountActivity's result intent to MainActivity is what makes the account tab
        // show the photo again.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(account).getResultIntent());
        // After saving, the tab loads the photo from an http URL under upload/ whose file name
        // begins with "1-IMG_", not from the local compressed file.
        Backend.waitUntil(() -> shown(menu.requireView().findViewById(R.id.iv_photo)).matches("http://.*/upload/1-IMG_.*"));
    }
}
