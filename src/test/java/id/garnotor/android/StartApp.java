/*
 * Resolves the launcher activity through the package manager, so the manifest decides the first
 * screen, and builds each later screen with the exact intent the previous one started, extras
 * included. The walk stops after three screens or when a screen starts nothing with an explicit
 * component. Output goes to standard out only; nothing is asserted, so it passes whatever the
 * screens show.
 */
package id.garnotor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of starting the app (README: mvn -B test -Dtest=StartApp): starts the backend
 * stand-in, opens the manifest's
 * launcher activity under Robolectric, runs the main looper, follows each screen it opens and
 * prints the screen and its visible texts. Not part of the test suite (its name is no *Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.restart();
        // setPackage limits resolution to this app's own launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(BuildConfig.APPLICATION_ID);
        ActivityInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
        Intent intent = launch;
        // Three is the cap on screens followed, so a chain of redirects cannot loop forever.
        for (int i = 0; i < 3 && screen != null; i++) {
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // idleFor advances Robolectric's clock three seconds and runs delayed posts; the real
            // sleep lets background threads finish and post, and the second idle runs what they
            // posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("screen: " + screen.getName() + "\n  texts:" + texts);
            // getNextStartedActivity consumes the recorded intent; one without a component ends
            // the walk, since no class can be built from it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            intent = next;
            screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Only VISIBLE views count, and an invisible parent hides its whole subtree even when its
        // children are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text is collected; a ViewGroup's
        // children are then visited in order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
