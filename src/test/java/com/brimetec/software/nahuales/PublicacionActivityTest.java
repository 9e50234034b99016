/*
 * Stores two posts, opens the wall from the drawer, taps its rows and checks the intent that opens
 * PublicacionActivity. It then builds that activity from the intent and compares its visible
 * texts.
 */
package com.brimetec.software.nahuales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.ui.home.HomeFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicacionActivityTest extends PruebaBase {

    @Test
    public void muestraLaPublicacionTocadaEnElMuro() throws Exception {
        iniciarSesion("u1");
        // Post 1 has no image and post 2 has one; post 2, written second, is the one found at
        // adapter position 0.
        HomeFragmentTest.publicar(1, null);
        HomeFragmentTest.publicar(2, "https://fotos.example/post2.png");
        Fragment f = abrir(R.id.nav_home);
        RecyclerView rv = f.getView().findViewById(R.id.rvPost);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(PublicacionActivity.class.getName(), intent.getComponent().getClassName());
        // The row of post 1, which has no image, sends a null urlPost.
        assertEquals(null, intent.getStringExtra("urlPost"));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        intent = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals("https://fotos.example/post2.png", intent.getStringExtra("urlPost"));
        PublicacionActivity post = Robolectric.buildActivity(PublicacionActivity.class, intent).setup().get();
        // textos joins the visible TextViews one per line: author, date, then message.
        assertEquals("Autor 2\n5-3-2024\nMensaje 2\n", textos(post.findViewById(android.R.id.content)));
    }
}
