/*
 * Exercises TiendaActivity, whose token balance lives under brimetecT in the "Ajustes" preferences
 * and appears in the saldo label. The tests cover item labels and prices, donations marked paid
 * with BillingProcessor.marcarPagado, redeeming codes stored under codigos, and buying a calendar.
 * The download test serves a small PNG from a local HttpServer on a free port, so no outside
 * network is used, and runs the queued AsyncTask work with esperarFondo. Each step compares the
 * label with the stored balance.
 */
package com.brimetec.software.nahuales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.brimetec.software.nahuales.objetos.Descarga;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.alessandro.android.iab.BillingProcessor;

@RunWith(RobolectricTestRunner.class)
public class TiendaActivityTest extends PruebaBase {

    private static SharedPreferences ajustes() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Ajustes", 0);
    }

    /** The store opened with this token balance, once compras has been read. */
    private static TiendaActivity tienda(int saldo) {
        // The balance is stored before the activity is built so the label shows it from creation;
        // the idle afterwards delivers the compras read.
        ajustes().edit().putInt("brimetecT", saldo).commit();
        TiendaActivity t = Robolectric.buildActivity(TiendaActivity.class).setup().get();
        idle();
        return t;
    }

    private static String texto(TiendaActivity t, int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    /**
     * These writes are not idled here; tienda() idles after building the activity, and that lets
     * them land.
     */
    private static void item(String clave, String nombre, int precio, boolean disponible, String url) {
        Descarga d = new Descarga();
        d.setNombre(nombre);
        d.setPrecio(precio);
        d.setDisponible(disponible);
        d.setUrl(url);
        FirebaseDatabase.getInstance().getReference("compras").child(clave).setValue(d);
    }

    /**
     * Idling delivers the read of codigos/<code> and any write it triggers before the toast and
     * label are checked.
     */
    private static void canjear(TiendaActivity t, String codigo) {
        ((EditText) t.findViewById(R.id.txtCodigo)).setText(codigo);
        t.findViewById(R.id.btnCanjear).performClick();
        idle();
    }

    @Test
    public void muestraArticulosPreciosYSaldoDonacionesYVideo() {
        TiendaActivity t = tienda(3);
        assertEquals("Calendario Calendario del mes", texto(t, R.id.lblCalendario));
        assertEquals("5 Tokens", texto(t, R.id.txtPrecioItem1));
        assertEquals("Calendario del año", texto(t, R.id.lblCAlendarioAnual));
        assertEquals("20 Tokens", texto(t, R.id.txtPrecioItem2));
        assertEquals("Saldo: 3 tokens", texto(t, R.id.lblSaldo));

        // Donation 1 was never marked paid, so only the error toast appears.
        t.findViewById(R.id.cardD1).performClick();
        assertEquals("Item not paid: donacion_1", ShadowToast.getTextOfLatestToast());
        BillingProcessor.marcarPagado("donacion_3");
        t.findViewById(R.id.cardD3).performClick();
        // Donation 3 raised the balance from 3 to 9, so it adds 6 tokens, and both the label and
        // the preference show it.
        assertEquals("Saldo: 9 tokens", texto(t, R.id.lblSaldo));
        assertEquals(9, ajustes().getInt("brimetecT", 0));

        t.findViewById(R.id.cardVideoAds).performClick();
        assertEquals("Espera un momento mientras cargamos un anuncio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unCodigoSumaSuValorYGastaUnUsoOMuestraSuError() {
        Map<String, Object> codigo = new HashMap<>();
        codigo.put("usos", 2);
        codigo.put("valor", 4);
        FirebaseDatabase.getInstance().getReference("codigos/MAYA4").setValue(codigo);
        // AGOTADO gets the same valor of 4 but no uses left.
        codigo.put("usos", 0);
        FirebaseDatabase.getInstance().getReference("codigos/AGOTADO").setValue(codigo);
        TiendaActivity t = tienda(1);

        // Redeeming adds valor to the balance, 1 + 4 = 5, clears the field and lowers usos from 2
        // to 1, which the database returns as a Long.
        canjear(t, "MAYA4");
        assertEquals("Código canjeado", ShadowToast.getTextOfLatestToast());
        assertEquals("Saldo: 5 tokens", texto(t, R.id.lblSaldo));
        assertEquals("", texto(t, R.id.txtCodigo));
        assertEquals(1L, leer("codigos/MAYA4/usos").getValue());

        // Neither failing code changes the balance, which stays at 5.
        canjear(t, "AGOTADO");
        assertEquals("El código ya no tiene usos", ShadowToast.getTextOfLatestToast());
        canjear(t, "NOEXISTE");
        assertEquals("El código no existe", ShadowToast.getTextOfLatestToast());
        assertEquals(5, ajustes().getInt("brimetecT", 0));
    }

    @Test
    public void descargaElCalendarioPagandoTokensOLoRechazaSinSaldo() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 PNG, served for any path the server receives.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back with getAddress to build
        // the URL.
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", h -> {
            h.sendResponseHeaders(200, png.size());
            h.getResponseBody().write(png.toByteArray());
            h.close();
        });
        servidor.start();
        try {
            String url = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/mes.png";
            item("item1", "Calendario de marzo", 5, true, url);
            // Item 2 is not available, so its card only shows the coming-soon toast, whatever its
            // price.
            item("item2", "Calendario 2025", 1, false, url);
            TiendaActivity t = tienda(7);
            // A folder where the image goes: it can't be saved, and nothing is charged.
            File archivo = new File(Environment.getExternalStorageDirectory(), "calendarios/Calendario de marzo.jpeg");
            // mkdirs makes the target path itself a directory, so the image can't be written
            // there.
            archivo.mkdirs();
            t.findViewById(R.id.cardCalendario).performClick();
            esperarFondo();
            assertEquals("No se pudo descargar el calendario", ShadowToast.getTextOfLatestToast());
            assertEquals(7, ajustes().getInt("brimetecT", 0));
            // Removing the empty directory lets the second attempt write the file.
            archivo.delete();

            t.findViewById(R.id.cardCalendario).performClick();
            esperarFondo();
            assertTrue(archivo.length() > 0);
            assertEquals("Archivo guardado en: " + archivo.getPath(),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // A successful download costs the item's 5 tokens: 7 - 5 = 2.
            assertEquals("Saldo: 2 tokens", texto(t, R.id.lblSaldo));
            assertEquals(2, ajustes().getInt("brimetecT", 0));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The started activity carries the send intent in EXTRA_INTENT; its stream is a
            // FileProvider content URI under the "externo" root, with the space encoded as %20.
            Intent enviar = shadowOf(t).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("content://com.brimetec.software.nahuales.fileprovider/externo/calendarios/Calendario%20de%20marzo.jpeg",
                    enviar.getParcelableExtra(Intent.EXTRA_STREAM).toString());

            // With 2 tokens left, the 5-token calendar is refused with a toast and nothing is
            // charged.
            t.findViewById(R.id.cardCalendario).performClick();
            assertEquals("Se necesitan 5 tokens para canjera el calendario", ShadowToast.getTextOfLatestToast());
            t.findViewById(R.id.cardCalendarioAnual).performClick();
            assertEquals("Disponible próximamente...", ShadowToast.getTextOfLatestToast());
            assertEquals(2, ajustes().getInt("brimetecT", 0));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            servidor.stop(0);
        }
    }
}
