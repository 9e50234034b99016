/*
 * Home-screen widget that shows a number from 1 to 13 and one of 20 names for today's date, with a
 * matching glyph icon. On each update llenarNombres fills the shared static name and icon arrays.
 * Then, for every widget id, the inner calcular class counts the days from the start date in dias
 * to today and turns that count into a nahual index and an energy number. updateAppWidget writes
 * the text and icon into RemoteViews and makes a tap on the icon open MainActivity. Each update
 * also loads an interstitial ad and shows it once it has loaded.
 */
package com.brimetec.software.nahuales;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MaxWidget extends AppWidgetProvider {
    InterstitialAd mInterstitialAd;
    public static String[] nombreNahuales=new String[20];
    /**
     * Holds 21 entries; nahual values 1 to 20 read indexes 0 to 19.
     */
    public static int[] glifos_icon =new int[21];
    private AdView mAdView;
    public static Context cont;

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId,String texto,int nahual) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.max_widget);
        views.setTextViewText(R.id.txtWid, texto);
        // nahual runs from 1 to 20, so nahual-1 indexes the icons filled by llenarNombres, which
        // must run before this.
        views.setImageViewResource(R.id.imgW,glifos_icon[nahual-1]);
        Intent intent= new Intent(context, MainActivity.class);
        // Using appWidgetId as the request code gives each widget its own PendingIntent instead of
        // one shared intent overwritten through FLAG_UPDATE_CURRENT.
        views.setOnClickPendingIntent(R.id.imgW, PendingIntent.getActivity(context,appWidgetId,intent,PendingIntent.FLAG_UPDATE_CURRENT) );
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        llenarNombres();
        for (int appWidgetId : appWidgetIds) {
            calcular c=new calcular();
            Calendar calendar=Calendar.getInstance();
            int dia=calendar.get(Calendar.DAY_OF_MONTH);
            int mes=calendar.get(Calendar.MONTH)+1;
            int año=calendar.get(Calendar.YEAR);
            // dias is today's 1-based position from the start date, and nahual and energia step
            // through their cycles that many times.
            int dias=c.dias(dia,mes,año);
            int nahual=c.nahual(dias);
            int energia=c.energia(dias);
            MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // The listener shows the interstitial as soon as it finishes loading, so the ad
            // appears during the widget update.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mInterstitialAd.show();
                }
            });

            // Example: energia 6 and nahual 14 give the text "6 K'at".
            String texto=String.valueOf(energia)+" "+nombreNahuales[nahual-1];
            updateAppWidget(context, appWidgetManager, appWidgetId,texto,nahual);
        }
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    private void llenarNombres(){
        nombreNahuales[0]="B'atz'";
        nombreNahuales[1]="E";
        nombreNahuales[2]="Aj";
        nombreNahuales[3]="I'x";
        nombreNahuales[4]="Tz'ikin";
        nombreNahuales[5]="Ajmaq";
        nombreNahuales[6]="No'j";
        nombreNahuales[7]="Tijax";
        nombreNahuales[8]="Kawoq";
        nombreNahuales[9]="Ajpu";
        nombreNahuales[10]="Imox";
        nombreNahuales[11]="Iq'";
        nombreNahuales[12]="Aq'ab'al";
        nombreNahuales[13]="K'at";
        nombreNahuales[14]="Kan";
        nombreNahuales[15]="Kame";
        nombreNahuales[16]="Kej";
        nombreNahuales[17]="Q'anil";
        nombreNahuales[18]="Toj";
        nombreNahuales[19]="Tz'i'";
        glifos_icon[0]=R.drawable.ic_batz;
        glifos_icon[1]=R.drawable.ic_e;
        glifos_icon[2]=R.drawable.ic_aj;
        glifos_icon[3]=R.drawable.ic_ix;
        glifos_icon[4]=R.drawable.ic_tzikin;
        glifos_icon[5]=R.drawable.ic_ajmaq;
        glifos_icon[6]=R.drawable.ic_noj;
        glifos_icon[7]=R.drawable.ic_tijax;
        glifos_icon[8]=R.drawable.ic_kawoq;
        glifos_icon[9]=R.drawable.ic_ajpu;
        glifos_icon[10]=R.drawable.ic_imox;
        glifos_icon[11]=R.drawable.ic_iq;
        glifos_icon[12]=R.drawable.ic_aqabal;
        glifos_icon[13]=R.drawable.ic_kat;
        glifos_icon[14]=R.drawable.ic_kan;
        glifos_icon[15]=R.drawable.ic_kame;
        glifos_icon[16]=R.drawable.ic_kej;
        glifos_icon[17]=R.drawable.ic_qanil;
        glifos_icon[18]=R.drawable.ic_toj;
        glifos_icon[19]=R.drawable.ic_tzi;
        glifos_icon[20]=R.drawable.ic_brimetec;
    }

    private class calcular{
        public int nahual(Integer dias){
            // Starts at 8 for dias 1 and advances once per further day, wrapping from 20 back to
            // 1, so the result is ((7 + dias - 1) mod 20) + 1. For example, dias 367 gives (373
            // mod 20) + 1 = 14. With dias 0 or less the loop does not run, and 8 is returned.
            int nahual=8;
            int i=1;
            while(i<dias){
                nahual++;
                if(nahual>20){
                    nahual=1;
                }
                i++;
            }
            return nahual;
        }

        public int energia(Integer dias){
            // Same stepping on a cycle of 13, starting at 4: ((3 + dias - 1) mod 13) + 1, so dias
            // 367 gives (369 mod 13) + 1 = 6; dias 0 gives 4.
            int energia=4;
            int i=1;
            while(i<dias){
                energia++;
                if(energia>13){
                    energia=1;
                }
                i++;
            }
            return energia;
        }

        public Integer dias(Integer dia,Integer mes,Integer año){
            //calculala posicion de los dias en el calendario maya
            Calendar calendario= new GregorianCalendar(1900,Calendar.JANUARY,1);
            Integer diasRecorridos=0;
            // dias recorridos dentro del mes buscado
            Integer diasEnMes=0;
            Integer posicion=0;
            Integer fin=0;
            // A target year not later than the start year skips the walk, and the method returns
            // 1.
            if(calendario.get(Calendar.YEAR)<año){
                // Ends only when fin is set to 20 on reaching the target day, or through the early
                // return below.
                while(fin<10){
                    // Steps one day at a time through the earlier years, then through the target
                    // year until the target month, then through that month until the target day;
                    // diasRecorridos counts every step.
                    if(calendario.get(Calendar.YEAR)<año){
                        calendario.add(Calendar.DATE,1);
                        diasRecorridos++;
                    }else{
                        if(calendario.get(Calendar.MONTH)==mes-1){
                            // A dia past the month's last day, such as 40, is never reached, so
                            // the walk moves on into later months and years; the diasEnMes limit
                            // then ends it with 0.
                            if(calendario.get(Calendar.DAY_OF_MONTH)<dia){
                                calendario.add(Calendar.DATE,1);
                                diasEnMes++;
                                diasRecorridos++;
                                // diasEnMes counts steps inside the target month; beyond 35 the method
                                // returns 0.
                                if(diasEnMes>35){
                                    return 0;
                                }
                            }else{
                                fin=20;
                            }
                        }else{
                            calendario.add(Calendar.DATE,1);
                            diasRecorridos++;
                        }
                    }
                }
                posicion=diasRecorridos;
            }
            // Example: for day 2 of January of 1901 the walk takes 365 steps through 1900 and one
            // step from day 1 to day 2, so diasRecorridos is 366 and the method returns 367.
            posicion++;
            return posicion;
        }
    }
}
