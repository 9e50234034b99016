/*
 * Drives NotificacionActivity, opened with an iduser extra, against the Firebase auth and database
 * reset by PruebaBase. One test covers a first sign-in: the profile written under
 * users/<uid>/perfil, the flags saved in the "ajustes" preferences, and the start of MainActivity
 * and NotificacionService. The other shows how app/estado and app/version keep the user on this
 * screen with a message, and what the no-network and update buttons then start. The helpers drain
 * the main looper after opening or writing, so database answers have arrived before anything is
 * asserted.
 */
package com.brimetec.software.nahuales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brimetec.software.nahuales.servicios.NotificacionService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificacionActivityTest extends PruebaBase {

    /**
     * The private "ajustes" preferences, where the tests set estadoServicio and read back user and
     * adStatus.
     */
    private static SharedPreferences ajustes() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ajustes", Context.MODE_PRIVATE);
    }

    /**
     * setup() runs create, start and resume; the idle that follows delivers the database answers
     * posted to the main thread, so the checks see the activity's final state.
     */
    private static NotificacionActivity abrir(String uid) {
        NotificacionActivity a = Robolectric.buildActivity(NotificacionActivity.class,
                new Intent().putExtra("iduser", uid)).setup().get();
        idle();
        return a;
    }

    /**
     * setValue only queues the write; idling lets it land before an activity is opened that reads
     * it.
     */
    private static void escribir(String ruta, Object valor) {
        FirebaseDatabase.getInstance().getReference(ruta).setValue(valor);
        idle();
    }


    private static String mensaje(NotificacionActivity a) {
        return ((TextView) a.findViewById(R.id.txtMensaje)).getText().toString();
    }

    @Test
    public void usuarioNuevoTienePerfilYEntraAlPrincipal() throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(token("u7", "Luis Coj", "luis@correo.example"), null));
        // With estadoServicio already true, this test expects NotificacionService to be started,
        // which the last assertion checks.
        ajustes().edit().putBoolean("estadoServicio", true).commit();
        NotificacionActivity a = abrir("u7");

        // No profile existed for u7 beforehand, so these values were written by the activity
        // itself: the name and email come from the sign-in token, and for a new user publicar is
        // false and adStatus is true.
        DataSnapshot perfil = leer("users/u7/perfil");
        assertEquals("Luis Coj", perfil.child("nombre").getValue());
        assertEquals("luis@correo.example", perfil.child("email").getValue());
        assertEquals(false, perfil.child("publicar").getValue());
        assertEquals(true, perfil.child("adStatus").getValue());
        assertTrue(ajustes().getBoolean("user", false));
        assertTrue(ajustes().getBoolean("adStatus", false));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(NotificacionService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void versionYEstadoDecidenLaSalida() throws Exception {
        iniciarSesion("u1");
        // The later check reads adStatus with a default of true, so it passes only if this stored
        // false is copied into the preferences.
        escribir("users/u1/perfil/adStatus", false);
        // With app/estado false the activity stays on the servers message: it starts neither the
        // service nor another activity.
        escribir("app/estado", false);
        NotificacionActivity a = abrir("u1");
        assertEquals(a.getString(R.string.txtServidores), mensaje(a));
        assertFalse(ajustes().getBoolean("adStatus", true));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The no-network button is hidden until the paused AsyncTask work runs through
        // esperarFondo.
        View sinNet = a.findViewById(R.id.btnSinNet);
        assertEquals(View.GONE, sinNet.getVisibility());
        esperarFondo();
        assertEquals(View.VISIBLE, sinNet.getVisibility());
        sinNet.performClick();
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the warning dialog still leads on to MainActivity and finishes this screen.
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());

        // Once app/version is set, reopening shows the update-available message and the update
        // button instead of the servers message.
        escribir("app/version", "1.3.0");
        a = abrir("u1");
        assertEquals(a.getString(R.string.txtActualizacionD), mensaje(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnActualizar).getVisibility());
        a.findViewById(R.id.btnActualizar).performClick();
        idle();
        // The update button starts an ACTION_VIEW intent whose data is the store address checked
        // below.
        Intent tienda = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("https://tienda.example/nahuales", tienda.getDataString());
    }
}
