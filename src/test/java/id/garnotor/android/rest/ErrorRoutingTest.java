/*
 * Checks how screens react to the backend's special error codes. Each test either stores a session
 * key the backend does not know or switches a backend flag, then starts a screen and makes it call
 * out. assertRestartedTo waits for that screen to finish, then checks which activity it started
 * next and that the screen cleared the task. setUp keeps the restarted backend so tests can set
 * its maintenance or update flag before the screen is created.
 */
package id.garnotor.android.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import id.garnotor.android.Backend;
import id.garnotor.android.R;
import id.garnotor.android.feature.forgot.ForgotActivity;
import id.garnotor.android.feature.login.LoginActivity;
import id.garnotor.android.feature.maintenance.MaintenanceActivity;
import id.garnotor.android.feature.qrCode.QrCodeActivity;
import id.garnotor.android.feature.registerDriver.RegisterActivity;
import id.garnotor.android.feature.update.UpdateActivity;
import id.garnotor.android.utils.AppSession;
import id.garnotor.backend.BackendStandIn;

/**
 * The stand-in's error answers pass ResponseInterceptor as RestException and each screen routes their code:
 * user not found -> login again, maintenance -> maintenance screen, update -> update screen, each as the only task.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorRoutingTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.restart();
    }

    /**
     * Checks the flag with a bit mask, because the intent may carry other flags alongside
     * FLAG_ACTIVITY_CLEAR_TASK.
     */
    private static void assertRestartedTo(Activity screen, Class<?> target) throws Exception {
        Backend.waitUntil(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // Builds each screen with a plain intent carrying no extras.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void unknownSessionKeySendsQrScreenBackToLogin() throws Exception {
        // A key the freshly restarted backend never issued, so the QR screen's first call gets the
        // user-not-found answer.
        new AppSession().setSharedPreferenceString("token", "expired-key");
        assertRestartedTo(start(QrCodeActivity.class), LoginActivity.class);
    }

    @Test
    public void maintenanceOpensMaintenanceScreen() throws Exception {
        // Set before the screen is built, as every app call after this gets the maintenance
        // answer; the form is filled so the screen gets as far as sending.
        backend.setMaintenance(true);
        ForgotActivity forgot = start(ForgotActivity.class);
        ((EditText) forgot.findViewById(R.id.et_mail)).setText("budi@example.com");
        ((EditText) forgot.findViewById(R.id.et_phone)).setText("081234567890");
        forgot.findViewById(R.id.btn_send).performClick();
        assertRestartedTo(forgot, MaintenanceActivity.class);
    }

    @Test
    public void updateRequiredOpensUpdateScreen() throws Exception {
        backend.setUpdateRequired(true);
        RegisterActivity register = start(RegisterActivity.class);
        // Tapping the type field is the action expected to reach the backend here; with the update
        // flag on, that call gets the update code.
        register.findViewById(R.id.et_type).performClick();
        assertRestartedTo(register, UpdateActivity.class);
    }
}
