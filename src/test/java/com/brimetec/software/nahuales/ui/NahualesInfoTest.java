/*
 * Clicks each of the 20 nahual cards and checks that the click starts NahualesInfo. It then builds
 * that activity from the same intent and reads its title, three text blocks, glyph, cross and
 * south glyph. Expected values come from PantallaBase's name and glyph lists, indexed by card
 * number.
 */
package com.brimetec.software.nahuales.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.NahualesInfo;
import com.brimetec.software.nahuales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NahualesInfoTest extends PantallaBase {
    /**
     * Prefixes of the string resources holding each nahual's three blocks, read as prefix plus B1,
     * B2 and B3, in nahual order.
     */
    static final String[] TEXTOS = ("Batz ee Aj Ix tzikin ajmaq noj tijax kawoq ajpu imox iq aqabal kat kan keme kej"
            + " qanil toj tzi").split(" ");

    @Test
    public void cadaTarjetaAbreSuNahualConSusTextosYSuCruz() throws Exception {
        iniciarSesion("u1");
        Fragment f = abrir(R.id.nav_nahuales);
        for (int n = 1; n <= 20; n++) {
            f.getView().findViewById(recurso("id", "CardND" + n)).performClick();
            Intent abierto = shadowOf(f.getActivity()).getNextStartedActivity();
            assertEquals(NahualesInfo.class.getName(), abierto.getComponent().getClassName());
            View v = Robolectric.buildActivity(NahualesInfo.class, abierto).setup().get().findViewById(android.R.id.content);
            String textos = "";
            for (int b = 1; b <= 3; b++) {
                textos += f.getString(recurso("string", TEXTOS[n - 1] + "B" + b)) + "\n";
            }
            assertEquals(NOMBRES[n - 1] + "\n" + textos, texto(v, R.id.txtTitulo) + "\n" + texto(v, R.id.txtB1) + "\n"
                    + texto(v, R.id.txtB2) + "\n" + texto(v, R.id.txtB3) + "\n");
            assertEquals("ic_" + GLIFOS[n - 1], imagen(v, R.id.imgGlifoNahual));
            String cruz = "";
            for (int paso : new int[]{-8, -6, 0, 6, 8}) {
                // floorMod wraps the index: card 1 with step -8 gives floorMod(-8, 20) = 12, which
                // is Aq'ab'al.
                cruz += NOMBRES[Math.floorMod(n - 1 + paso, 20)] + "\n";
            }
            assertEquals(cruz, textos((View) v.findViewById(R.id.txtNorte).getParent()));
            // floorMod(n + 7, 20) is index n - 1 + 8, the nahual 8 places on; card 20 gives 7,
            // which is tijax.
            assertEquals("ic_" + GLIFOS[Math.floorMod(n + 7, 20)], imagen(v, R.id.imgSur));
            if (n == 20) {
                assertEquals(Color.RED, fondo(v, R.id.imgFondo));
            }
        }
    }
}
