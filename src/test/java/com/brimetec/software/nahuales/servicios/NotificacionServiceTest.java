/*
 * Starts NotificacionService with five cross nahuals and the recordar_cruz flag stored in the
 * "ajustes" preferences. It then checks the foreground notification, id 2, and whether a "Cruz
 * Maya" notice is posted under id 11. Cross values are computed from today's nahual via
 * MaxWidgetTest.hoy, so the outcome is the same on any day. The service's cronometroCruz thread
 * reaching TIMED_WAITING is taken as the sign that its first check is done, and the thread is
 * interrupted after each test.
 */
package com.brimetec.software.nahuales.servicios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.brimetec.software.nahuales.MainActivity;
import com.brimetec.software.nahuales.MaxWidgetTest;
import com.brimetec.software.nahuales.PruebaBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificacionServiceTest extends PruebaBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager avisos =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    private NotificacionService servicio;

    /** Starts the service with this reminder setting and cross; waits until its first check is done. */
    private void iniciar(boolean recordar, int... cruz) throws InterruptedException {
        // The five keys take the cross values in the order given, so cruz must hold at least five
        // numbers or the loop throws.
        String[] claves = {"nn", "ns", "ni", "nd", "nc"};
        SharedPreferences.Editor e = app.getSharedPreferences("ajustes", Context.MODE_PRIVATE)
                .edit().putBoolean("recordar_cruz", recordar);
        for (int i = 0; i < claves.length; i++) {
            e.putInt(claves[i], cruz[i]);
        }
        e.commit();
        // startCommand passes flags 0 and start id 1.
        servicio = Robolectric.buildService(NotificacionService.class).create().startCommand(0, 1).get();
        // Polls up to 100 times at 50 ms, about 5 seconds; without recordar there is no wait,
        // since the thread is left unstarted.
        for (int i = 0; i < 100 && recordar
                && servicio.cronometroCruz.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(50);
        }
        Notification primerPlano = shadowOf(servicio).getLastForegroundNotification();
        assertEquals("Servicio de Notificaciones", primerPlano.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(2, shadowOf(servicio).getLastForegroundNotificationId());
    }

    @After
    public void detener() {
        // Interrupting the waiting thread keeps it from running on after the test.
        servicio.cronometroCruz.interrupt();
    }

    /** The n-th nahual after today's (1..20). */
    private static int despues(int n) {
        // Keeps results in 1..20: with today at 18, despues(3) = (18 + 3 - 1) % 20 + 1 = 1, and
        // despues(20) is always today's own nahual.
        return (MaxWidgetTest.hoy().getNahual() + n - 1) % 20 + 1;
    }

    @Test
    public void avisaCuandoElNahualDeHoyEstaEnLaCruz() throws Exception {
        // Only the third value, despues(20), equals today's nahual, so the notice's icon must be
        // that nahual's glyph.
        iniciar(true, despues(3), despues(5), despues(20), despues(8), despues(11));
        Notification aviso = avisos.getNotification(11);
        assertEquals("Cruz Maya", aviso.extras.getString(Notification.EXTRA_TITLE));
        // The first word of the text is stripped, so only the fixed remainder is compared.
        assertEquals(" Pertenece a tu Cruz Maya", aviso.extras.getString(Notification.EXTRA_TEXT)
                .replaceFirst("^\\S+", ""));
        assertEquals(MaxWidgetTest.glifo(despues(20)),
                app.getResources().getResourceEntryName(aviso.getSmallIcon().getResId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void sinAvisoFueraDeLaCruzOSinRecordatorio() throws Exception {
        // None of offsets 1, 2, 4, 8 or 12 is 20, so today's nahual is not in this cross.
        iniciar(true, despues(1), despues(2), despues(4), despues(8), despues(12));
        assertNull(avisos.getNotification(11));
        assertEquals(Thread.State.TIMED_WAITING, servicio.cronometroCruz.getState());
        // The first service's thread is stopped before iniciar replaces the servicio field with a
        // second service.
        servicio.cronometroCruz.interrupt();
        iniciar(false, despues(20), despues(20), despues(20), despues(20), despues(20));
        assertNull(avisos.getNotification(11));
        // NEW means the thread object exists but was never started when recordar is false.
        assertEquals(Thread.State.NEW, servicio.cronometroCruz.getState());
    }
}
