/*
 * Checks the login screen in Robolectric: the privacy link, a Google sign-in that hands the user
 * id to the notification screen, cancelled and failed sign-ins that keep the screen open, and
 * skipping the screen when a session already exists. Google's answer is fed back through the
 * shadow's activity-result queue rather than through a real sign-in screen.
 */
package com.brimetec.software.nahuales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends PruebaBase {

    /**
     * Set by abrirLogin; each test opens it before calling pulsar or responderGoogle.
     */
    private LoginActivity login;

    private void abrirLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs pending work so that the toast and any redirect posted during setup have happened
        // before the test checks them.
        idle();
    }

    private void pulsar(String texto) {
        ArrayList<View> botones = new ArrayList<>();
        // Matches views by their shown text, not by id; get(0) throws when no view shows that
        // text.
        login.getWindow().getDecorView().findViewsWithText(botones, texto, View.FIND_VIEWS_WITH_TEXT);
        botones.get(0).performClick();
    }

    /** Presses the Google button and hands back Google's answer. */
    private void responderGoogle(int codigo, Intent respuesta) {
        pulsar("Iniciar sesión con Google");
        ShadowActivity pantalla = shadowOf(login);
        // startActivityForResult is recorded in both the started and the for-result queues; this
        // drains the sign-in intent from the first, so later getNextStartedActivity calls see the
        // screen opened after sign-in.
        pantalla.getNextStartedActivity();
        pantalla.receiveResult(pantalla.getNextStartedActivityForResult().intent, codigo, respuesta);
        idle();
    }

    @Test
    public void googleAbreLaComprobacionConElUid() throws Exception {
        abrirLogin();
        assertEquals("Inicie Sesion", ShadowToast.getTextOfLatestToast());
        pulsar("Políticas de privacidad");
        Intent politicas = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, politicas.getAction());
        assertEquals("https://privacy.example/politicas/nahualesmayas.html", politicas.getDataString());

        responderGoogle(Activity.RESULT_OK, resultadoGoogle("ana@correo.example"));
        assertEquals("ana@correo.example", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        Intent siguiente = shadowOf(login).getNextStartedActivity();
        assertEquals(NotificacionActivity.class.getName(), siguiente.getComponent().getClassName());
        // The expected id is the email with its @ and dots removed.
        assertEquals("anacorreoexample", siguiente.getStringExtra("iduser"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void inicioCanceladoOFallidoMuestraSuError() throws Exception {
        abrirLogin();
        responderGoogle(Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus",
                new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        // 12501 is the status code of a cancelled Google sign-in, which the toast is expected to
        // show.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("12501"));

        // Account JSON with no ID token key; with it the Firebase step is expected to fail,
        // leaving no user, no next screen and the login screen open.
        String sinToken = "{\"id\":\"x\",\"email\":\"x@correo.example\",\"expirationTime\":\"4102444800\","
                + "\"grantedScopes\":[],\"obfuscatedIdentifier\":\"x\"}";
        responderGoogle(Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.zaa(sinToken))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertTrue(ShadowToast.showedToast("Fallo al iniciar sesión"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void conSesionSeSaltaLaPantalla() throws Exception {
        // With a session already present the screen forwards at once, passing the signed-in uid
        // rather than an id built from the email.
        iniciarSesion("u1");
        abrirLogin();
        Intent siguiente = shadowOf(login).getNextStartedActivity();
        assertEquals(NotificacionActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("u1", siguiente.getStringExtra("iduser"));
        assertTrue(login.isFinishing());
    }
}
