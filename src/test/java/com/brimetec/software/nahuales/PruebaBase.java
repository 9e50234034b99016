package com.brimetec.software.nahuales;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.objetos.Perfil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared by the tests: each starts with the database stand-in back at its seed and no one signed in.
 */
public abstract class PruebaBase {
    /** AsyncTask work waits here until a test runs it with esperarFondo(). */
    protected final PausedExecutorService fondo = new PausedExecutorService();

    @Before
    public void reiniciar() throws Exception {
        for (Class<?> c : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class, FirebaseStorage.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider keeps the storage folder of the first test that shared; each test has its own.
        Field carpetas = FileProvider.class.getDeclaredField("sCache");
        carpetas.setAccessible(true);
        ((Map<?, ?>) carpetas.get(null)).clear();
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            // No image is fetched from outside this machine: a web address fails at once.
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new Downloader() {
                        @Override
                        public Response load(Request request) throws IOException {
                            throw new IOException("sin red: " + request.url());
                        }

                        @Override
                        public void shutdown() {
                        }
                    }).build());
        } catch (IllegalStateException yaCreado) {
            // set by an earlier test in this sandbox
        }
        ShadowPausedAsyncTask.overrideExecutor(fondo);
    }

    /** Runs the AsyncTask work waiting so far, then what it posts to the main thread. */
    public void esperarFondo() {
        fondo.runAll();
        idle();
    }

    /** MainActivity, as a signed-in user opens it, with the screen of this drawer item. */
    public static Fragment abrir(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.contenedor);
    }

    /** Opens the screen of this drawer item and leaves it for the day's before its data arrives. */
    public static void abrirYSalir(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i : new int[]{item, R.id.nav_dia}) {
            menu.performIdentifierAction(i, 0);
            main.getSupportFragmentManager().executePendingTransactions();
        }
        idle();
    }

    /** Runs what is posted to the main thread, as the stand-ins' answers are. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the database stand-in holds at this path, once its answer has arrived. */
    public static DataSnapshot leer(String ruta) {
        DataSnapshot[] leido = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(ruta).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                leido[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return leido[0];
    }

    /** A Google ID token (a JWT, unsigned) for this user. */
    public static String token(String uid, String nombre, String email) throws Exception {
        return token(new JSONObject().put("sub", uid).put("name", nombre).put("email", email)
                .put("picture", "https://fotos.example/" + uid + ".png"));
    }

    /** A Google ID token (a JWT, unsigned) with these claims. */
    public static String token(JSONObject claims) throws Exception {
        return "e30." + Base64.encodeToString(claims.toString().getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sin-firma";
    }

    /** Signs this user in, with the profile that NotificacionActivity writes for a new user. */
    public static void iniciarSesion(String uid) throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(token(uid, "Ana Pérez", uid + "@correo.example"), null));
        Perfil perfil = new Perfil();
        perfil.setNombre("Ana Pérez");
        perfil.setEmail(uid + "@correo.example");
        perfil.setAdStatus(true);
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("perfil").setValue(perfil);
        idle();
    }

    /** The result that Google's sign-in screen hands back for this account. */
    public static Intent resultadoGoogle(String email) throws Exception {
        String uid = email.replaceAll("[^A-Za-z0-9]", "");
        JSONObject cuenta = new JSONObject().put("id", uid).put("tokenId", token(uid, email, email))
                .put("email", email).put("displayName", email).put("expirationTime", "4102444800")
                .put("grantedScopes", new JSONArray().put("email")).put("obfuscatedIdentifier", uid);
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(cuenta.toString()))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /** The texts shown in a view tree, one a line. */
    public static String textos(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(textos(((ViewGroup) v).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
