/*
 * Walks one note through RecordatorioActivity for a single day. A note with an empty field is
 * refused, and saving, editing and deleting each write only after the dialog's positive button.
 * After each step the month node is read back as a map string and compared. The helpers build the
 * calendar's launching intent, fill the two fields, and click a button followed by its dialog
 * answer.
 */
package com.brimetec.software.nahuales;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordatorioActivityTest extends PruebaBase {
    /**
     * The month node is keyed month_year, so every note of the day under test lands under this one
     * path.
     */
    private static final String MES = "users/u1/calendario/3_2024";

    /** The note screen as the calendar opens it for 5-3-2024: a day gives no id, a note its id. */
    private static RecordatorioActivity abrirNota(String id, String titulo, String descripcion) {
        // Day, month and year travel as separate int extras; a null idnota means a new note, and
        // the delete button is then hidden.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RecordatorioActivity.class).putExtra("dia", 5)
                .putExtra("mes", 3).putExtra("anio", 2024).putExtra("idnota", id).putExtra("titulo", titulo)
                .putExtra("descripcion", descripcion);
        return Robolectric.buildActivity(RecordatorioActivity.class, i).setup().get();
    }

    private static void escribir(RecordatorioActivity a, String titulo, String descripcion) {
        ((TextView) a.findViewById(R.id.txtTitulo)).setText(titulo);
        ((TextView) a.findViewById(R.id.txtDescripcion)).setText(descripcion);
    }

    /**
     * The dialog is taken as the latest one, so it must be the one this click just opened; idling
     * lets the resulting write finish before the notes are read.
     */
    private static void confirmar(RecordatorioActivity a, int boton, int respuesta) {
        a.findViewById(boton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(respuesta).performClick();
        idle();
    }

    /** The month's notes as stored. */
    private static String notas() {
        // A missing node yields the string "null"; otherwise the map's toString, laid out as the
        // expected strings below show.
        return String.valueOf(leer(MES).getValue());
    }

    @Test
    public void guardaEditaYBorraUnaNotaSoloTrasConfirmar() throws Exception {
        iniciarSesion("u1");
        RecordatorioActivity a = abrirNota(null, "", "");
        assertEquals("Fecha: 5-3-2024", ((TextView) a.findViewById(R.id.txtFecha)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.btnEliminar).getVisibility());
        // Each pair leaves one field empty; both give the same toast, and the check after the loop
        // shows no dialog was opened.
        for (String[] campos : new String[][]{{"", "Ceremonia"}, {"Cita", ""}}) {
            escribir(a, campos[0], campos[1]);
            a.findViewById(R.id.btnGuardar).performClick();
            assertEquals("Llene todos los campos", ShadowToast.getTextOfLatestToast());
        }
        assertNull(ShadowDialog.getLatestDialog());
        escribir(a, "Cita", "Ceremonia");
        // Declining the save writes nothing, so the month still reads "null".
        confirmar(a, R.id.btnGuardar, BUTTON_NEGATIVE);
        assertEquals("null", notas());
        confirmar(a, R.id.btnGuardar, BUTTON_POSITIVE);
        assertEquals("Nota guardada", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The note's key is generated on save, so it is read from the month's only child and
        // reused in the expected map and when reopening.
        String clave = leer(MES).getChildren().iterator().next().getKey();
        assertEquals("{" + clave + "={anio=2024, descripcion=Ceremonia, dia=5, key=" + clave + ", mes=3, titulo=Cita}}", notas());

        // Passing the key reopens the same note; saving then replaces that child, so the map still
        // holds a single entry.
        a = abrirNota(clave, "Cita", "Ceremonia");
        assertEquals("Cita", ((TextView) a.findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnEliminar).getVisibility());
        escribir(a, "Cita movida", "Ceremonia");
        confirmar(a, R.id.btnGuardar, BUTTON_POSITIVE);
        String editada = "{" + clave + "={anio=2024, descripcion=Ceremonia, dia=5, key=" + clave + ", mes=3, titulo=Cita movida}}";
        assertEquals(editada, notas());
        assertTrue(a.isFinishing());

        a = abrirNota(clave, "Cita movida", "Ceremonia");
        // Declining the delete keeps the stored note and leaves the activity open.
        confirmar(a, R.id.btnEliminar, BUTTON_NEGATIVE);
        assertEquals(editada, notas());
        assertFalse(a.isFinishing());
        confirmar(a, R.id.btnEliminar, BUTTON_POSITIVE);
        assertEquals("null", notas());
        assertEquals("Nota eliminada", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
