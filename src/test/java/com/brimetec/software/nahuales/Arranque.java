package com.brimetec.software.nahuales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start (README): runs the app in Robolectric, its host, from the manifest's launcher activity,
 * printing each screen reached. Given -Demail=..., it answers Google's sign-in for that account
 * and follows on. Kept out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque extends PruebaBase {

    @Test
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String email = System.getProperty("email", "");
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            idle();
            System.out.println("== " + activity.getClass().getSimpleName() + "\n"
                    + textos(activity.getWindow().getDecorView()));
            ShadowActivity pantalla = shadowOf(activity);
            if (activity instanceof LoginActivity && !email.isEmpty()) {
                ((LoginActivity) activity).btnIniciarGoogle(null);
                pantalla.getNextStartedActivity(); // Google's sign-in screen, answered here
                ShadowActivity.IntentForResult google = pantalla.getNextStartedActivityForResult();
                pantalla.receiveResult(google.intent, Activity.RESULT_OK, resultadoGoogle(email));
                idle();
            }
            intent = pantalla.getNextStartedActivity();
        }
    }
}
