/*
 * Base for screen tests that recomputes from a date what the app should show, and reads views back
 * as text, drawable names and pixel colours. dias counts days from BASE and feeds nahual, energia,
 * dia, cruz and cuentaLarga. Before each test, fondoLocal points both background settings at a
 * local red image, which fondo later reads. toast and compartir run a click and then check the
 * toast or the activities it started.
 */
package com.brimetec.software.nahuales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.PruebaBase;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** The screens' shared checks; 21 Dec 2012 (13.0.0.0.0) is 4 Ajpu, nahual 10. */
public abstract class PantallaBase extends PruebaBase {
    /**
     * Display names in nahual order, where index = nahual number - 1. GLIFOS holds the matching
     * drawable suffixes, as in ic_ajpu.
     */
    public static final String[] NOMBRES = ("B'atz' E Aj I'x Tz'ikin Ajmaq No'j Tijax Kawok Ajpu Imox Iq' Aq'ab'al K'at"
            + " Kan Kame Kej Q'anil Toj Tz'i'").split(" ");
    static final String[] GLIFOS = ("batz e aj ix tzikin ajmaq noj tijax kawoq ajpu imox iq aqabal kat kan kame kej"
            + " qanil toj tzi").split(" ");
    /**
     * Drawable suffixes of energies 1 to 13, as in ic_cuatro for 4.
     */
    static final String[] ENERGIAS = "uno dos tres cuatro cinco seis siete ocho nueve diez once doce trece".split(" ");
    static final LocalDate BASE = LocalDate.of(2012, 12, 21);

    /** A one-colour image standing for the app's backgrounds, read from app/img_fondo(_dia). */
    @Before
    public void fondoLocal() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fondo.png");
        // A 4x4 bitmap filled red, so any pixel that fondo reads later shows the colour. PNG
        // output ignores the quality value of 100.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        for (String k : new String[]{"img_fondo", "img_fondo_dia"}) {
            // Both keys get the same file URL, so whichever background a screen reads, it is the
            // red file.
            FirebaseDatabase.getInstance().getReference("app").child(k).setValue("file://" + png);
        }
    }

    static long dias(LocalDate fecha) {
        return ChronoUnit.DAYS.between(BASE, fecha);
    }

    static int nahual(LocalDate fecha) {
        // A date 0 days from BASE gives floorMod(9, 20) + 1 = 10. floorMod keeps earlier dates in
        // range, so the day before gives 9.
        return (int) Math.floorMod(9 + dias(fecha), 20L) + 1;
    }

    static int energia(LocalDate fecha) {
        // BASE gives floorMod(3, 13) + 1 = 4, matching 4 Ajpu.
        return (int) Math.floorMod(3 + dias(fecha), 13L) + 1;
    }

    /** "energy name" of a date, as the cross shows it. */
    static String dia(LocalDate fecha) {
        return energia(fecha) + " " + NOMBRES[nahual(fecha) - 1];
    }

    static String cuentaLarga(LocalDate fecha) {
        long d = dias(fecha);
        // Divides the day count by the days in a baktun, katun, tun and uinal, adding 13 baktuns
        // for BASE; 400 days gives 13.0.1.2.0.
        return (13 + d / 144000) + "." + d / 7200 % 20 + "." + d / 360 % 20 + "." + d / 20 % 18 + "." + d % 20;
    }

    static int recurso(String tipo, String nombre) {
        // getIdentifier returns 0 when no resource of that type and name exists.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(nombre, tipo, RuntimeEnvironment.getApplication().getPackageName());
    }

    static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The drawable resource that an image shows, by name. */
    static String imagen(View raiz, int id) {
        // The shadow keeps the resource ID the drawable was loaded from; its entry name is the
        // bare name, as in ic_ajpu.
        int res = shadowOf(((ImageView) raiz.findViewById(id)).getDrawable()).getCreatedFromResId();
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res);
    }

    /** The texts of the cross, north, west, centre, east, south, for this central day. */
    static String cruz(LocalDate fecha) {
        return dia(fecha.minusDays(8)) + "\n" + dia(fecha.minusDays(6)) + "\n" + dia(fecha) + "\n"
                + dia(fecha.plusDays(6)) + "\n" + dia(fecha.plusDays(8)) + "\n";
    }

    /** The toast shown by an action, or null when none. */
    static String toast(Runnable accion) {
        // Clearing earlier toasts means a count of zero belongs to this action alone.
        ShadowToast.reset();
        accion.run();
        idle();
        return ShadowToast.shownToastCount() == 0 ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Waits for Picasso to show the background, then gives its colour. */
    static int fondo(View raiz, int id) throws InterruptedException {
        ImageView img = raiz.findViewById(id);
        // Polls up to 100 times, sleeping 20 ms and advancing the main looper 250 ms each round,
        // until the image holds a bitmap. If none arrives, the cast below fails the test.
        for (int i = 0; i < 100 && !(img.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Clicks the share button and checks the JPEG of the card and the chooser that sends it; then,
     * with a folder where the JPEG goes, that the error shows and nothing is shared.
     */
    void compartir(Fragment f, int boton, int tarjeta) {
        File jpeg = new File(Environment.getExternalStorageDirectory(), "nahual.jpeg");
        // Deleting the file first makes sure the bitmap decoded next was written by this click.
        jpeg.delete();
        f.getView().findViewById(boton).performClick();
        esperarFondo();
        Bitmap foto = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(f.getView().findViewById(tarjeta).getWidth(), foto.getWidth());
        assertTrue(foto.getHeight() > 0);
        // getNextStartedActivity takes the chooser off the queue, so the later assertNull sees
        // only what the second click started.
        Intent elegir = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
        Intent enviar = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        assertEquals("image/jpeg", enviar.getType());
        assertEquals("content://com.brimetec.software.nahuales.fileprovider/externo/nahual.jpeg",
                enviar.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(View.VISIBLE, f.getView().findViewById(boton).getVisibility());

        jpeg.delete();
        // A directory at the file path makes the write fail; the expected toast is the path
        // followed by the stream error text " (Is a directory)".
        jpeg.mkdir();
        f.getView().findViewById(boton).performClick();
        esperarFondo();
        assertEquals(jpeg.getPath() + " (Is a directory)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
    }
}
