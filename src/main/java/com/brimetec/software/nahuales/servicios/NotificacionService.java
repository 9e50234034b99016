/*
 * Runs a sticky foreground service. When the ajustes preference recordar_cruz is on, it starts a
 * background thread that computes today's nahual through Contador every four hours. If that nahual
 * equals any of five nahual numbers stored in the same preferences, the thread posts a reminder.
 * onStartCommand starts the thread and puts the service in the foreground, and onDestroy
 * interrupts the thread, which ends its loop. The name array and the glyph array are both indexed
 * by nahual number minus one, so they must keep the same order and a length of 20.
 */
package com.brimetec.software.nahuales.servicios;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.brimetec.software.nahuales.MainActivity;
import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.Contador;
import com.brimetec.software.nahuales.objetos.Fecha;
import com.brimetec.software.nahuales.objetos.Nahual;

import java.util.Calendar;

public class NotificacionService extends Service {

    /**
     * Channel for the ongoing foreground notification, kept apart from the high-importance
     * reminder channel that crearNotificacion builds.
     */
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE = "com.brimetec.software.service.nahuales";
    SharedPreferences preferences;

    /**
     * Parallel to glifos: position k holds the name for nahual number k+1, so nahual 3 gives "Aj"
     * here and glifos[2] as its icon.
     */
    private String [] nombreNahuales = {"B'atz'", "E", "Aj", "I'x", "Tz'ikin",
            "Ajmaq", "No'j", "Tijax", "Kawok", "Ajpu",
            "Imox", "Iq'", "Aq'ab'al", "K'at", "Kan",
            "Kame", "Kej", "Q'anil", "Toj", "Tz'i'"};
    private int [] glifos = {R.drawable.ic_batz, R.drawable.ic_e, R.drawable.ic_aj, R.drawable.ic_ix, R.drawable.ic_tzikin,
            R.drawable.ic_ajmaq, R.drawable.ic_noj, R.drawable.ic_tijax, R.drawable.ic_kawoq, R.drawable.ic_ajpu,
            R.drawable.ic_imox, R.drawable.ic_iq, R.drawable.ic_aqabal, R.drawable.ic_kat, R.drawable.ic_kan,
            R.drawable.ic_kame, R.drawable.ic_kej, R.drawable.ic_qanil, R.drawable.ic_toj, R.drawable.ic_tzi};

    @Override
    public void onCreate() {
        super.onCreate();
        preferences= getSharedPreferences("cruz", MODE_PRIVATE);
    }


    /**
     * Builds and posts a notification that opens MainActivity when it is tapped.
     */
    private void crearNotificacion (String titulo, String text, int id, String CHANNEL_ID, int icono){

        Intent resultIntent= new Intent(this, MainActivity.class);
        PendingIntent resultPendingIntent=PendingIntent.getActivity(this, 0, resultIntent,0);
        NotificationManager mNotificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(NotificacionService.this, null);
        // Channels exist only from API 26, and older versions keep the builder made with a null
        // channel. Calling createNotificationChannel again with an existing id does not change
        // that channel's importance, so settings edited here do not reach users who already have
        // the channel.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("com.brimetec.software.nahuales", "Nahuales Mayas", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Servicio de Notificaciones");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(NotificacionService.this, "com.brimetec.software.nahuales");
        }
        // setAutoCancel(false) keeps the reminder in the shade after it is tapped.
        mBuilder.setSmallIcon(icono).setContentTitle(titulo).setAutoCancel(false).setContentText(text).setContentIntent(resultPendingIntent);
        mBuilder.setChannelId("com.brimetec.software.nahuales");
        // Posting again with the same id replaces the earlier notification instead of stacking a
        // new one.
        mNotificationManager.notify(id,mBuilder.build());
    }
    /**
     * The local preferences shadows the field and reads the ajustes file, which holds the reminder
     * switch and the five stored nahual numbers.
     */
    private void notificarNahual(){
        SharedPreferences preferences = getSharedPreferences("ajustes", MODE_PRIVATE);
        boolean recordar=preferences.getBoolean("recordar_cruz", false);
        if(recordar){
            Contador contador=new Contador();
            Fecha fecha=new Fecha();
            Calendar calendar=Calendar.getInstance();
            fecha.setDia(calendar.get(Calendar.DAY_OF_MONTH));
            // Calendar months are zero-based, so 1 is added to give Fecha a month from 1 to 12.
            fecha.setMes(calendar.get(Calendar.MONTH)+1);
            fecha.setAnio(calendar.get(Calendar.YEAR));
            Nahual nawal=contador.getNahual(fecha);
            Boolean validar=false;
            // Any one of the five matches sets validar, and keys that are absent read as 0.
            if(nawal.getNahual() == preferences.getInt("nn", 0)) validar=true;
            if(nawal.getNahual() == preferences.getInt("ns", 0)) validar=true;
            if(nawal.getNahual() == preferences.getInt("ni", 0)) validar=true;
            if(nawal.getNahual() == preferences.getInt("nd", 0)) validar=true;
            if(nawal.getNahual() == preferences.getInt("nc", 0)) validar=true;
            if(validar){
                // The fixed id 11 means each day's reminder replaces the last one; for nahual 3
                // the text reads "Aj Pertenece a tu Cruz Maya".
                crearNotificacion("Cruz Maya", nombreNahuales[nawal.getNahual() - 1]+" Pertenece a tu Cruz Maya",11, "com.brimetec.software.NahualesMayas", glifos[nawal.getNahual() - 1]);
            }
        }
    }
    /**
     * The reminder loop checks once right away, then again every four hours. Any exception ends
     * the thread: the InterruptedException raised when onDestroy interrupts the sleep, or an
     * exception thrown by notificarNahual.
     */
    Thread cronometroCruz = new Thread(new Runnable() {
        @Override
        public void run() {
            while(true){
                try{
                    notificarNahual();
                    // 4*60*60*1000 = 14,400,000 ms, which is four hours and fits in an int.
                    Thread.sleep(4*60*60*1000);
                }catch (Exception e) {
                    break;
                }
            }
        }
    });

        /**
         * This can run more than once on the same instance, but a Thread starts only once. A later
         * start throws IllegalThreadStateException, the empty catch swallows it, and the first
         * loop keeps running.
         */
        @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            SharedPreferences preferences = getSharedPreferences("ajustes", MODE_PRIVATE);
        boolean recordar=preferences.getBoolean("recordar_cruz", false);
        if(recordar){
            try{
                cronometroCruz.start();
            }catch (Exception e){

            }
        }
        // From API 26 the foreground notification needs a channel, which notificacionAndroid
        // creates; older versions pass an empty Notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            notificacionAndroid();
        }
        else{
            startForeground(1,new Notification());
        }

        // START_STICKY asks the system to recreate the service after killing it. onStartCommand
        // then runs again, possibly with a null intent, which this method never reads.
        return Service.START_STICKY;
    }
    /**
     * An IMPORTANCE_NONE channel and an ongoing, minimum-priority notification with id 2 keep the
     * service in the foreground with as little shown as the system allows.
     */
    private void notificacionAndroid(){
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_SERVICE, "Nahuales Mayas", NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(notificationChannel);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle("Servicio de Notificaciones")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the reminder loop, which stops at an interrupt.
        cronometroCruz.interrupt();

    }
}
