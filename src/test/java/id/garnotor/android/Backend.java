/*
 * Test support for the Robolectric tests: restart replaces any running BackendStandIn with a new
 * one on the port of BuildConfig.BASE_URL, signIn logs in over HTTP and stores the session through
 * LoginInteractor as the app does, and waitUntil pumps the paused main looper so that callbacks
 * posted from network threads run. BalanceHistoryActivityTest calls restart and then signIn in its
 * setUp, before any screen opens, because the screens read the stored session.
 */
package id.garnotor.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import id.garnotor.android.feature.login.LoginInteractor;
import id.garnotor.android.models.user.Login;
import id.garnotor.backend.BackendStandIn;

/** Runs the backend stand-in (stubs/backend) where BuildConfig.BASE_URL points, and waits for the app's calls. */
public final class Backend {

    /**
     * Static, so one server is shared by all tests in the JVM; restart is synchronized so two
     * starts cannot race for the port.
     */
    private static BackendStandIn running;

    private Backend() {
    }

    /** A fresh stand-in, seeded anew, on BuildConfig.BASE_URL's port. */
    public static synchronized BackendStandIn restart() throws Exception {
        if (running != null) {
            running.stop();
        }
        // URI.getPort() returns -1 when BASE_URL has no explicit port.
        running = BackendStandIn.start(URI.create(BuildConfig.BASE_URL).getPort());
        return running;
    }

    /** Logs in at the stand-in (profile/loginuser.php) and saves the session as the login screen does. */
    public static Login signIn(String phone, String password) throws Exception {
        // Posts form-encoded fields; URLEncoder turns "+62 81" into "%2B62+81".
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.BASE_URL + "profile/loginuser.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("user=" + URLEncoder.encode(phone, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The response is a JSON array and only its first element is used; an empty array throws
        // ArrayIndexOutOfBoundsException.
        Login login = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Login[].class)[0];
        // Writes the same session keys the app reads, so screens opened afterwards behave as
        // logged in.
        new LoginInteractor(null).saveSession(login);
        return login;
    }

    /** Runs the main looper until the condition holds (the app's REST calls answer on other threads); fails after 15 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // idle() runs every task already posted to the paused main looper; the sleep gives
            // network threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
