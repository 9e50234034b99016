/*
 * Opens the day screen and checks today's date, long count, energy, nahual, glyphs, message, cross
 * and south glyph against PantallaBase's formulas. It also checks the red background, then the
 * sound button and the share action. A second test writes an active message under mensaje before
 * opening the screen. It then checks the message card, the video address, the web button and the
 * hide button.
 */
package com.brimetec.software.nahuales.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.potyvideo.library.AndExoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NahualDiaTest extends PantallaBase {
    /**
     * Roman numerals for nahual numbers 1 to 20. The message string is usos plus the numeral, so
     * nahual 10 reads usosX.
     */
    static final String[] ROMANOS = "I II III IV V VI VII VIII IX X XI XII XIII XIV XV XVI XVII XVIII XIX XX".split(" ");

    @Test
    public void muestraElDiaSuenaYSeComparte() throws Exception {
        iniciarSesion("u1");
        Fragment f = abrir(R.id.nav_dia);
        View v = f.getView();
        LocalDate hoy = LocalDate.now();
        int n = nahual(hoy);
        assertEquals(hoy.getDayOfMonth() + "-" + hoy.getMonthValue() + "-" + hoy.getYear(), texto(v, R.id.txtFecha));
        assertEquals(cuentaLarga(hoy), texto(v, R.id.txtCuentaLarga));
        assertEquals(energia(hoy) + " " + NOMBRES[n - 1], texto(v, R.id.txtEnergia) + " " + texto(v, R.id.txtNahual));
        assertEquals("ic_" + GLIFOS[n - 1], imagen(v, R.id.imgNahual));
        assertEquals("ic_" + ENERGIAS[energia(hoy) - 1], imagen(v, R.id.imgEnergia));
        assertEquals(f.getString(recurso("string", "usos" + ROMANOS[n - 1])), texto(v, R.id.txtMensaje));
        assertEquals(cruz(hoy), textos((View) v.findViewById(R.id.txtNorte).getParent()));
        // South is the nahual 8 days after today.
        assertEquals("ic_" + GLIFOS[nahual(hoy.plusDays(8)) - 1], imagen(v, R.id.imgSur));
        // Red is the colour of the local image that fondoLocal sets as the background before each
        // test.
        assertEquals(Color.RED, fondo(v, R.id.imgFondo));

        List<ShadowMediaPlayer> sonidos = new ArrayList<>();
        // Every media source gets a default MediaInfo, and the shadow of each player the click
        // creates is collected. The first player can then be checked for its raw resource, n
        // followed by the nahual number, and for being started.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((mp, sombra) -> sonidos.add(sombra));
        v.findViewById(R.id.btnEscuchar).performClick();
        assertEquals(recurso("raw", "n" + n), sonidos.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sonidos.get(0).getState());

        compartir(f, R.id.btnCompartir, R.id.layoutContenedor);
    }

    @Test
    public void elMensajeActivoSeMuestraYSeOculta() throws Exception {
        iniciarSesion("u1");
        DatabaseReference mensaje = FirebaseDatabase.getInstance().getReference("mensaje");
        // All fields are written before abrir, so the message is already stored when the screen
        // opens.
        mensaje.child("estado").setValue(true);
        mensaje.child("titulo").setValue("Aviso");
        mensaje.child("mensaje").setValue("Ceremonia el sábado");
        mensaje.child("urlWeb").setValue("https://web.example/ceremonia");
        mensaje.child("urlVideo").setValue("https://web.example/video.mp4");
        Fragment f = abrir(R.id.nav_dia);
        View v = f.getView();
        View tarjeta = v.findViewById(R.id.cardMensaje);
        // The card shows the title, the text and the labels of its two buttons, in layout order.
        assertEquals("Aviso\nCeremonia el sábado\nIr\nOcultar\n", textos(tarjeta));
        AndExoPlayerView video = v.findViewById(R.id.videoPlayer);
        // The player view's first child is a VideoView holding the urlVideo address.
        assertEquals("https://web.example/video.mp4", shadowOf((VideoView) video.getChildAt(0)).getVideoURIString());
        v.findViewById(R.id.btnIr).performClick();
        Intent web = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://web.example/ceremonia", web.getAction() + " " + web.getData());
        v.findViewById(R.id.btnOcultar).performClick();
        assertEquals(View.GONE, tarjeta.getVisibility());
    }
}
