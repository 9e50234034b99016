/*
 * Robolectric tests that drive the profile screen, opened through the nav_perfil menu entry,
 * against the in-memory Firebase stubs. Each test first calls entrar so that user u1 and a local
 * photo exist. It then opens the fragment and acts on it through helpers that set fields and click
 * views. Finally it checks the views, toasts, started or stopped services, the "ajustes"
 * preferences and the stored profile. The first test walks the whole path: photo and names, the
 * notification switch, saving a birth date and its cross, contact, and sign-out; the other two
 * cover rejected dates and the switch with a cross already saved.
 */
package com.brimetec.software.nahuales.ui.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.LoginActivity;
import com.brimetec.software.nahuales.PruebaBase;
import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.servicios.NotificacionService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * idle, abrir, leer and iniciarSesion are inherited from PruebaBase, not defined here.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFragmentTest extends PruebaBase {
    /** 5-6-1901 is 4 Tijax: its cross is Tz'i' above, Kame below, E left and K'at right. */
    private static final String CRUZ = "Se recordarán: Tijax, Tz'i', Kame, E, K'at";

    /**
     * The cast to TextView also fits buttons such as btnNotificacion, whose text reads ON or OFF;
     * getView is null until the fragment has a view.
     */
    private static String texto(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static void pulsar(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so the asserts that follow see its
        // toasts, services and saved values.
        idle();
    }

    /**
     * All three fields are overwritten on each call, so an empty string tests the blank-field
     * check with no leftovers from an earlier date.
     */
    private static void fecha(Fragment f, String dia, String mes, String anio) {
        ((TextView) f.getView().findViewById(R.id.txtdia)).setText(dia);
        ((TextView) f.getView().findViewById(R.id.txtmes)).setText(mes);
        ((TextView) f.getView().findViewById(R.id.txtanio)).setText(anio);
        pulsar(f, R.id.btnCalcular);
    }

    private static SharedPreferences ajustes() {
        // Mode 0 is Context.MODE_PRIVATE; the screen's saved state is read back from this file,
        // and one test seeds it before opening the screen.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ajustes", 0);
    }

    private static String cruzGuardada() {
        SharedPreferences p = ajustes();
        // Missing keys read as 0. After 5-6-1901 this gives "8 20 16 2 14", the same numbers the
        // profile stores as nahual, nahualArriba, nahualAbajo, nahualIzquierda and nahualDerecha.
        return p.getInt("nc", 0) + " " + p.getInt("nn", 0) + " " + p.getInt("ns", 0) + " " + p.getInt("ni", 0)
                + " " + p.getInt("nd", 0);
    }

    private static String servicio(Intent i) {
        // Throws NullPointerException when no service was started or stopped, since the shadow
        // then hands back null.
        return i.getComponent().getClassName();
    }

    /** The switch, the cross card and its text, and the saved state. */
    private static String estado(Fragment f) {
        // Reads like "ON visible <cross>|true true"; an empty txtNahualesR gives the double space
        // in "OFF oculto  |false false", and the false defaults mean false also covers a key never
        // written.
        return texto(f, R.id.btnNotificacion) + (f.getView().findViewById(R.id.cardRecordarCruz).getVisibility()
                == View.VISIBLE ? " visible " : " oculto ") + texto(f, R.id.txtNahualesR) + "|"
                + ajustes().getBoolean("estadoServicio", false) + " " + ajustes().getBoolean("recordar_cruz", false);
    }

    private static String perfil() {
        // The expected strings list keys alphabetically because the database stub keeps every node
        // in a TreeMap.
        return leer("users/u1/perfil").getValue().toString();
    }

    /** Signs u1 in with a photo in a local file; the day screen, shown first, loads its background from it too. */
    private static void entrar() throws Exception {
        iniciarSesion("u1");
        File foto = File.createTempFile("foto", ".png");
        foto.deleteOnExit();
        // An image of type TYPE_INT_RGB starts all black; writing a real PNG lets the image loader
        // decode it.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", foto);
        // Only sub and picture go in the token, so the name and e-mail the screen shows must come
        // from elsewhere; they match the stored profile that perfil reads.
        String datos = new JSONObject().put("sub", "u1").put("picture", Uri.fromFile(foto).toString()).toString();
        // The stub needs exactly three dot-separated parts and decodes only the middle one, so the
        // first part and the ".x" tail are never read; sign-in is posted to the main looper, so
        // the user exists only after the idle at the end.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                "e30." + Base64.encodeToString(datos.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP) + ".x", null));
        FirebaseDatabase.getInstance().getReference("app/img_fondo_dia").setValue(Uri.fromFile(foto).toString());
        idle();
    }

    @Test
    public void muestraElPerfilGuardaLaCruzDeUnaFechaYCierraLaSesion() throws Exception {
        entrar();
        // The shadow records the services started or stopped, which are read back in order by
        // getNextStartedService and getNextStoppedService.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Fragment f = abrir(R.id.nav_perfil);
        ImageView img = f.getView().findViewById(R.id.imgPerfil);
        // Picasso hands the photo over in a batch, 200 ms after it is decoded.
        for (int i = 0; i < 200 && img.getDrawable() == null; i++) {
            // The sleep gives the decoding thread real time, while idleFor moves the paused main
            // looper's clock past the batch delay; after 200 rounds, about 2 s of sleeping, the
            // loop gives up and the assert below fails.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull(img.getDrawable());
        // txtInfoNahual is still empty here, hence the trailing space.
        assertEquals("Ana Pérez u1@correo.example ", texto(f, R.id.txtUser) + " " + texto(f, R.id.txtEmail)
                + " " + texto(f, R.id.txtInfoNahual));

        // With no birth date saved yet, turning the switch on starts the service and asks for the
        // date in a toast.
        pulsar(f, R.id.cardNotificacion);
        assertEquals("ON", texto(f, R.id.btnNotificacion));
        assertEquals(NotificacionService.class.getName(), servicio(app.getNextStartedService()));
        assertEquals("Registre su fecha de nacimiento para recordar su cruz maya", ShadowToast.getTextOfLatestToast());
        pulsar(f, R.id.cardRecordarCruz);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.cardCruz).getVisibility());
        fecha(f, "", "6", "1901");
        assertEquals("Llene todos los campos", ShadowToast.getTextOfLatestToast());
        // After a valid date the form is hidden again, and the cross goes both to the preferences
        // and to the profile.
        fecha(f, "5", "6", "1901");
        assertEquals("Datos guardados", ShadowToast.getTextOfLatestToast());
        assertEquals(CRUZ, texto(f, R.id.txtNahualesR));
        assertEquals(View.GONE, f.getView().findViewById(R.id.cardCruz).getVisibility());
        assertEquals("8 20 16 2 14", cruzGuardada());
        assertEquals("{adStatus=true, email=u1@correo.example, f_nacimiento={anio=1901, dia=5, mes=6}, nahual={cruz="
                + "{energiaAbajo=12, energiaArriba=9, energiaDerecha=10, energiaIzquierda=11, nahualAbajo=16, nahualArriba=20,"
                + " nahualDerecha=14, nahualIzquierda=2}, energia=4, nahual=8}, nombre=Ana Pérez, publicar=false}", perfil());
        // Reopening the screen shows that the nahual, the cross text and the switch come back from
        // the saved state.
        f = abrir(R.id.nav_perfil);
        assertEquals("4 Tijax", texto(f, R.id.txtInfoNahual));
        assertEquals("ON visible " + CRUZ + "|true true", estado(f));

        pulsar(f, R.id.cardContacto);
        Intent contacto = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://contact.example/form", contacto.getAction() + " " + contacto.getData());
        // Signing out starts the login screen, ends this activity, clears the stub's user, stops
        // the service and clears its flag.
        pulsar(f, R.id.btnCerrar);
        assertEquals(LoginActivity.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(f.getActivity().isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(NotificacionService.class.getName(), servicio(app.getNextStoppedService()));
        // The default here is true, so the assert proves estadoServicio was written as false, not
        // merely left unset.
        assertEquals(false, ajustes().getBoolean("estadoServicio", true));
    }

    @Test
    public void rechazaAnioMesDiaYFechasQueNoExisten() throws Exception {
        entrar();
        Fragment f = abrir(R.id.nav_perfil);
        fecha(f, "1", "1", "1900");
        // 1900 itself is rejected, in line with the message that the year must be greater than
        // 1900.
        assertEquals("El año debe ser mayor a 1900", ShadowToast.getTextOfLatestToast());
        fecha(f, "1", "13", "1990");
        assertEquals("El mes debe estar entre 1 y 12", ShadowToast.getTextOfLatestToast());
        fecha(f, "32", "1", "1990");
        assertEquals("El día debe estar entre 1 y 31", ShadowToast.getTextOfLatestToast());
        // The previous toast already had this text, so clearing the record makes the next assert
        // pass only if 29 February shows it again.
        ShadowToast.reset();
        // 1991 is not a leap year, so 29 February fails with the same day-range message as day 32.
        fecha(f, "29", "2", "1991");
        assertEquals("El día debe estar entre 1 y 31", ShadowToast.getTextOfLatestToast());
        // No rejected date wrote anything: the profile has neither f_nacimiento nor nahual.
        assertEquals("{adStatus=true, email=u1@correo.example, nombre=Ana Pérez, publicar=false}", perfil());
    }

    @Test
    public void elInterruptorIniciaYDetieneLosRecordatoriosDeLaCruz() throws Exception {
        entrar();
        // commit writes synchronously, so the screen opened next already sees the cross of
        // 5-6-1901 without a date being entered.
        ajustes().edit().putInt("nc", 8).putInt("nn", 20).putInt("ns", 16).putInt("ni", 2).putInt("nd", 14).commit();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Fragment f = abrir(R.id.nav_perfil);
        assertEquals("OFF oculto  |false false", estado(f));
        pulsar(f, R.id.cardNotificacion);
        // The seeded numbers alone are enough to show the CRUZ text once the switch is on.
        assertEquals("ON visible " + CRUZ + "|true true", estado(f));
        assertEquals(NotificacionService.class.getName(), servicio(app.getNextStartedService()));
        // A second press turns the switch off, hides the card and stops the service.
        pulsar(f, R.id.cardNotificacion);
        assertEquals("OFF oculto  |false false", estado(f));
        assertEquals(NotificacionService.class.getName(), servicio(app.getNextStoppedService()));
    }
}
