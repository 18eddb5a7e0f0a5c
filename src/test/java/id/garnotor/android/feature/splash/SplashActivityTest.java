/*
 * Robolectric tests for the launcher screen. The main looper's clock is advanced by two seconds,
 * and the screen that starts after that depends on whether a saved "token" exists. A screen
 * destroyed before the delay starts nothing.
 */
package id.garnotor.android.feature.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.garnotor.android.feature.login.LoginActivity;
import id.garnotor.android.feature.main.MainActivity;
import id.garnotor.android.utils.AppSession;

/** The launcher waits two seconds, then opens login without a saved token and the main screen with one. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent nextScreenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may start before the delay has passed.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // idleFor moves the looper clock forward by 2000 ms and runs the delayed task that was
        // posted during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutTokenOpensLogin() {
        assertEquals(LoginActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() {
        // Destroying before the clock advances means the delayed task finds the screen gone and
        // starts no activity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withSavedTokenOpensMain() {
        // The token is stored before the splash is built, so it is there when the screen decides
        // where to go.
        new AppSession().setSharedPreferenceString("token", "t-1");
        assertEquals(MainActivity.class.getName(), nextScreenAfterSplash().getComponent().getClassName());
    }
}
