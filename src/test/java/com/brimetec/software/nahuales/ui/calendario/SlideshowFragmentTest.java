/*
 * Checks the calendar screen for user u1: a month grid that starts with blank cells, day cells
 * showing day, energy and nahual, and the notes stored for the shown month. Expected days come
 * from the app's Contador, and blancos places them in the grid. Clicking a note or a day opens
 * RecordatorioActivity with the date and any note data. The previous and next buttons move one
 * month and must swap the notes shown.
 */
package com.brimetec.software.nahuales.ui.calendario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.brimetec.software.nahuales.ui.PantallaBase.NOMBRES;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.PruebaBase;
import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.RecordatorioActivity;
import com.brimetec.software.nahuales.objetos.Contador;
import com.brimetec.software.nahuales.objetos.Fecha;
import com.brimetec.software.nahuales.objetos.Nahual;
import com.brimetec.software.nahuales.objetos.NotaCalendario;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class SlideshowFragmentTest extends PruebaBase {
    /**
     * Month names as the month button shows them, where index = month - 1.
     */
    private static final String[] MESES = {"ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO", "JULIO",
            "AGOSTO", "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE"};

    /** Signs u1 in; the day screen, shown first, loads its background from a local file, not the network. */
    private static void entrar() throws Exception {
        iniciarSesion("u1");
        FirebaseDatabase.getInstance().getReference("app/img_fondo_dia").setValue("file:///sin-red.jpg");
    }

    private static String ruta(LocalDate d) {
        // Month path without padding, as in users/u1/calendario/3_2024/ for March 2024.
        return "users/u1/calendario/" + d.getMonthValue() + "_" + d.getYear() + "/";
    }

    /** Writes note clave for day 3 of d's month. */
    private static void nota(LocalDate d, String clave) {
        NotaCalendario nota = new NotaCalendario();
        nota.setKey(clave);
        nota.setTitulo("Cita");
        nota.setDescripcion("Ceremonia");
        nota.setDia(3);
        nota.setMes(d.getMonthValue());
        nota.setAnio(d.getYear());
        FirebaseDatabase.getInstance().getReference(ruta(d) + clave).setValue(nota);
    }

    private static String dia(LocalDate d) {
        // The expected energy and nahual come from the app's Contador, not from PantallaBase's
        // formulas.
        Nahual n = new Contador().getNahual(new Fecha(d.getDayOfMonth(), d.getMonthValue(), d.getYear()));
        return d.getDayOfMonth() + " " + n.getEnergia() + " " + NOMBRES[n.getNahual() - 1];
    }

    private static int blancos(LocalDate d) {
        // getValue is 1 for Monday up to 7 for Sunday, so % 7 gives Sunday 0. A month starting on
        // a Wednesday has 3 blank cells before day 1.
        return d.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
    }

    private static RecyclerView lista(Fragment f, int id) {
        // Advances the main looper one second so list updates land before the view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return f.getView().findViewById(id);
    }

    /** A cell's day, energy and nahual; " *" when it is marked. */
    private static String celda(RecyclerView rv, int p) {
        View v = rv.findViewHolderForAdapterPosition(p).itemView;
        // Joins the cell's texts on one line; a blank cell gives an empty string.
        return textos(v).trim().replace('\n', ' ')
                + (v.findViewById(R.id.imgDia).getVisibility() == View.VISIBLE ? " *" : "");
    }

    private static String texto(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static String abierta(Fragment f) {
        Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(RecordatorioActivity.class.getName(), i.getComponent().getClassName());
        // Formats the extras. A missing string extra prints null, so "1-3-2024 null  " means no
        // note key and an empty title and description.
        return i.getIntExtra("dia", 0) + "-" + i.getIntExtra("mes", 0) + "-" + i.getIntExtra("anio", 0) + " "
                + i.getStringExtra("idnota") + " " + i.getStringExtra("titulo") + " " + i.getStringExtra("descripcion");
    }

    @Test
    public void muestraElMesConSusNahualesYNotasYAbreCadaUna() throws Exception {
        entrar();
        LocalDate hoy = LocalDate.now();
        String mes = hoy.getMonthValue() + "-" + hoy.getYear();
        nota(hoy, "n1");
        Fragment f = abrir(R.id.nav_calendario);
        esperarFondo();

        assertEquals(MESES[hoy.getMonthValue() - 1], texto(f, R.id.btnMes));
        RecyclerView dias = lista(f, R.id.rvCalendario);
        // Today sits at blancos + day - 1, since day 1 is at position blancos; it is the only
        // marked cell.
        assertEquals(dia(hoy) + " *", celda(dias, blancos(hoy) + hoy.getDayOfMonth() - 1));
        RecyclerView notas = lista(f, R.id.rvNotas);
        // The note's date line is its day 3 with the shown month and year.
        assertEquals("3-" + mes + "\nCita\nCeremonia\n", textos(notas.getChildAt(0)));
        assertEquals(View.GONE, f.getView().findViewById(R.id.cardNotaVacia).getVisibility());

        notas.getChildAt(0).performClick();
        assertEquals("3-" + mes + " n1 Cita Ceremonia", abierta(f));
        dias.findViewHolderForAdapterPosition(blancos(hoy)).itemView.performClick();
        // Clicking a day cell opens a reminder for that date with no note key and empty texts.
        assertEquals("1-" + mes + " null  ", abierta(f));

        f.getView().findViewById(R.id.btnSiguiente).performClick();
        idle();
        assertEquals(MESES[hoy.plusMonths(1).getMonthValue() - 1], texto(f, R.id.btnMes));
        // The next month has no notes, so the empty card shows.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.cardNotaVacia).getVisibility());
        f.getView().findViewById(R.id.btnAnterior).performClick();
        // Two steps back from the next month leave the month before today.
        f.getView().findViewById(R.id.btnAnterior).performClick();
        idle();
        LocalDate antes = hoy.minusMonths(1);
        assertEquals(MESES[antes.getMonthValue() - 1], texto(f, R.id.btnMes));
        // Day 1 of that month is not today, so its cell has no mark.
        assertEquals(dia(antes.withDayOfMonth(1)), celda(lista(f, R.id.rvCalendario), blancos(antes)));
    }

    @Test
    public void cadaMesEmpiezaConBlancosQueNoAbrenNadaYSoloHoyEstaMarcado() throws Exception {
        entrar();
        Fragment f = abrir(R.id.nav_calendario);
        LocalDate d = LocalDate.now();
        // Walks twelve months from today, pressing the next button at the end of each round.
        for (int k = 0; k < 12; k++, d = d.plusMonths(1)) {
            RecyclerView dias = lista(f, R.id.rvCalendario);
            int blancos = blancos(d);
            // The grid holds the blanks, then one cell per day: a 30-day month starting on a
            // Saturday has 6 + 30 = 36 cells.
            assertEquals(blancos + d.lengthOfMonth(), dias.getAdapter().getItemCount());
            for (int p = 0; p < blancos + d.lengthOfMonth(); p++) {
                int n = p - blancos + 1;
                // Cell p holds day p - blancos + 1; only today, in the first month, is marked.
                assertEquals(p < blancos ? "" : dia(d.withDayOfMonth(n)) + (k == 0 && n == d.getDayOfMonth() ? " *" : ""),
                        celda(dias, p));
            }
            if (blancos > 0) {
                // A blank cell starts no activity.
                dias.findViewHolderForAdapterPosition(0).itemView.performClick();
                assertNull(shadowOf(f.getActivity()).getNextStartedActivity());
            }
            f.getView().findViewById(R.id.btnSiguiente).performClick();
        }
    }

    @Test
    public void lasNotasSonLasDelMesMostradoTrasBorrarOCambiarDeMes() throws Exception {
        entrar();
        LocalDate hoy = LocalDate.now();
        nota(hoy, "n1");
        Fragment f = abrir(R.id.nav_calendario);
        esperarFondo();
        assertEquals(1, lista(f, R.id.rvNotas).getAdapter().getItemCount());
        // Removing the note from the database empties the list without reopening the screen.
        FirebaseDatabase.getInstance().getReference(ruta(hoy) + "n1").removeValue();
        assertEquals(0, lista(f, R.id.rvNotas).getAdapter().getItemCount());

        f.getView().findViewById(R.id.btnSiguiente).performClick();
        // After moving to the next month, a note written to this month's path must not show.
        nota(hoy, "n2");
        assertEquals(0, lista(f, R.id.rvNotas).getAdapter().getItemCount());
    }
}
