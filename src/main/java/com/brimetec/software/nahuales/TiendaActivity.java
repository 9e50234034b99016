/*
 * Runs the in-app store screen, where the user earns, buys and spends tokens that are kept in the
 * "Ajustes" preferences under "brimetecT". Tokens come from rewarded video ads, from redemption
 * codes stored in Firebase under "codigos", and from consumable Google Play purchases made through
 * BillingProcessor. Tokens are spent on calendar images described by the "compras" database node.
 * A calendar is downloaded in a background task, saved under the external "calendarios" folder,
 * and then offered for sharing. The fields idProd and descarga carry the chosen product or
 * calendar from onClick to the callbacks that finish each flow. Every flow that changes the
 * balance rewrites lblSaldo afterwards.
 */
package com.brimetec.software.nahuales;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.brimetec.software.nahuales.objetos.Descarga;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import jp.alessandro.android.iab.BillingApi;
import jp.alessandro.android.iab.BillingContext;
import jp.alessandro.android.iab.BillingException;
import jp.alessandro.android.iab.BillingProcessor;
import jp.alessandro.android.iab.PurchaseType;
import jp.alessandro.android.iab.handler.ConsumeItemHandler;
import jp.alessandro.android.iab.handler.PurchaseHandler;
import jp.alessandro.android.iab.handler.StartActivityHandler;
import jp.alessandro.android.iab.logger.SystemLogger;
import jp.alessandro.android.iab.response.PurchaseResponse;

public class TiendaActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG = "iabv3";
    private static final String ACTIVITY_NUMBER = "activity_num";

    CardView cardCalendario, cardCAlendarioAnual, cardD1, cardD2, cardD3, cardD4, cardVideo, CardAd;
    Button btnCanjear;
    EditText txtCodigo;
    String testAd = "ca-app-pub-3940256099942544/5224354917";
    private String videoAd = "YOUR_REWARDED_AD_UNIT_ID";
    AlertDialog.Builder builder;
    private StorageReference mStorageRef;
    Context context;
    TextView lblSaldo, lblCalendario, lblCalendarioAnual, txtPrecioItem1, txtPrecioItem2;
    RoundCornerProgressBar progressBar;
    /**
     * Product id of the purchase now in progress. onClick sets it before startPurchase, and
     * consumir reads it back once the purchase handler reports success, so a second purchase
     * started before the first finishes would overwrite it.
     */
    String idProd;
    ImageView imgCalendario, imgCalendarioAnual;
    Descarga calendarioMes, calendarioAnio;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Node whose children "item1" and "item2" describe the monthly and yearly calendars; onCreate
     * reads it once.
     */
    DatabaseReference ref = database.getReference().child("compras");
    private static final String CONSUMIBLE_1 = "donacion_1";
    private static final String CONSUMIBLE_2 = "donacion_2";
    private static final String CONSUMIBLE_3 = "donacion_3";
    private static final String CONSUMIBLE_4 = "donacion_4";
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";
    private static final String PRODUCT_ID = "ads_01";
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    private static final String LICENSE_KEY = "YOUR_BASE64_PUBLIC_KEY";

    RewardedVideoAd mAd;

    /**
     * Calendar picked in onClick; DescargarImagen reads this field instead of its varargs
     * parameters, so it must be set before execute() is called.
     */
    Descarga descarga;

    private ProgressDialog pd;

    /**
     * Checked at the start of onClick: every click, including code redemption and ads, is ignored
     * with a toast until initBillingProcessor has set this flag.
     */
    private boolean readyToPurchase = false;
    private boolean ads = false, d1 = false, d3 = false, d5 = false, d10 = false;

    private BillingProcessor mBillingProcessor;

    String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
    String developerPayload = "YOUR_MERCHANT_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_tienda);
        mStorageRef = FirebaseStorage.getInstance().getReference();
        SharedPreferences preferencias = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        idProd = "";

        cardCalendario = findViewById(R.id.cardCalendario);
        cardCAlendarioAnual = findViewById(R.id.cardCalendarioAnual);
        cardD1 = findViewById(R.id.cardD1);
        cardD2 = findViewById(R.id.cardD2);
        cardD3 = findViewById(R.id.cardD3);
        cardD4 = findViewById(R.id.cardD4);
        cardVideo = findViewById(R.id.cardVideoAds);
        btnCanjear = findViewById(R.id.btnCanjear);
        txtCodigo = findViewById(R.id.txtCodigo);
        cardVideo.setOnClickListener(this);
        cardD1.setOnClickListener(this);
        cardD2.setOnClickListener(this);
        cardD3.setOnClickListener(this);
        cardD4.setOnClickListener(this);
        cardCalendario.setOnClickListener(this);
        cardCAlendarioAnual.setOnClickListener(this);
        btnCanjear.setOnClickListener(this);

        lblCalendario = findViewById(R.id.lblCalendario);
        lblCalendarioAnual = findViewById(R.id.lblCAlendarioAnual);
        imgCalendarioAnual = findViewById(R.id.imgCalendarioAnual);
        imgCalendario = findViewById(R.id.imgCalendario);
        txtPrecioItem1 = findViewById(R.id.txtPrecioItem1);
        txtPrecioItem2 = findViewById(R.id.txtPrecioItem2);
        builder = new AlertDialog.Builder(this);
        pd = new ProgressDialog(this);
        context = this;
        // Must run before any click is handled, because it creates mBillingProcessor and sets the
        // readyToPurchase flag that onClick checks.
        initBillingProcessor();

        // Datos de cada calendario, leidos de la base de datos

        calendarioMes = new Descarga();
        calendarioAnio = new Descarga();

        // One-shot read: later changes to "compras" are not pushed to this screen, and a cancelled
        // read leaves the freshly constructed objects in place.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                calendarioMes = dataSnapshot.child("item1").getValue(Descarga.class);
                calendarioAnio = dataSnapshot.child("item2").getValue(Descarga.class);

                // Cambio de texto "Nombre", "Precio" y Descarga
                lblCalendario.setText(lblCalendario.getText() + " " + calendarioMes.getNombre());
                lblCalendarioAnual.setText(calendarioAnio.getNombre());
                txtPrecioItem1.setText(calendarioMes.getPrecio() + " Tokens");
                txtPrecioItem2.setText(calendarioAnio.getPrecio() + " Tokens");
                // Picasso loads the preview images asynchronously into the two image views.
                Picasso.get().load(calendarioMes.getImgPrev()).into(imgCalendario);
                Picasso.get().load(calendarioAnio.getImgPrev()).into(imgCalendarioAnual);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        progressBar = findViewById(R.id.progress_bar);
        lblSaldo = findViewById(R.id.lblSaldo);
        //Ads
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Guarded because CardAd may be null.
                if (CardAd != null) {
                    CardAd.setEnabled(true);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Starts loading the next ad right away, so the video card has one ready the next
                // time it is tapped.
                mAd.loadAd(videoAd, new AdRequest.Builder().build());
                SharedPreferences preferencias = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencias.edit();
                float eniAd = preferencias.getFloat("eniAd", 0);
                // Converts at most one token per close: with eniAd at 100 after ten rewards, it
                // becomes 0 and brimetecT rises by 1; with 90 nothing changes.
                if (eniAd >= 100) {
                    int brimetecT = preferencias.getInt("brimetecT", 0);
                    eniAd -= 100;
                    brimetecT++;
                    editor.putFloat("eniAd", eniAd);
                    editor.putInt("brimetecT", brimetecT);
                    // commit() writes synchronously, so the dialog below shows only after the new
                    // balance is stored.
                    editor.commit();
                    builder.setMessage(getString(R.string.txtTokenObtenido));
                    builder.setTitle(getString(R.string.txtTokenTitulo));
                    builder.create().show();
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                SharedPreferences preferencias = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencias.edit();
                float eniAd = preferencias.getFloat("eniAd", 0);
                // A fixed 10 points per reward, whatever amount the RewardItem carries.
                eniAd += 10;
                editor.putFloat("eniAd", eniAd);
                editor.commit();
                // Re-reads the stored value so the progress bar matches what was committed.
                progressBar.setProgress(preferencias.getFloat("eniAd", 0));
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                mAd.loadAd(videoAd, new AdRequest.Builder().build());
            }

        });

        // First ad request; until it loads, tapping the video card only shows the waiting toast.
        mAd.loadAd(videoAd, new AdRequest.Builder().build());

        // Shows the balance stored from earlier sessions, defaulting to 0 tokens.
        lblSaldo.setText(getString(R.string.lblTokens) + " " + preferencias.getInt("brimetecT", 0) + " tokens");
    }


    @Override
    public void onClick(View v) {
        if (!readyToPurchase) {
            ShowToast("Billing not initialized.");
            return;
        }
        // Read once here for the token checks of the calendar and premium cases.
        SharedPreferences preferencias = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        switch (v.getId()) {
            case R.id.btnCanjear:
                hidekeyboard();
                // The typed text is used as the child key under "codigos"; di reads the same field
                // again later, so it must not change until the write finishes.
                String key = txtCodigo.getText().toString();
                DatabaseReference valorRef = database.getReference("codigos");
                valorRef.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // usos is the number of redemptions the code has left, and valor is
                            // how many tokens one redemption adds.
                            int usos = Integer.parseInt(dataSnapshot.child("usos").getValue().toString());
                            if (usos > 0) {
                                // Example: with a balance of 4 and a code with valor 2 and usos 3,
                                // the balance becomes 6 and di writes usos back as 2.
                                int valor = Integer.parseInt(dataSnapshot.child("valor").getValue().toString());
                                SharedPreferences preferencias = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferencias.edit();
                                int aahs = preferencias.getInt("brimetecT", 0);
                                editor.putInt("brimetecT", aahs + valor);
                                editor.commit();
                                usos -= 1;
                                // Tokens are committed locally before the decremented count is
                                // written to the database.
                                di(usos);
                            } else {
                                ToastError(getString(R.string.error_codigo_vencido));
                            }
                        } else {
                            ToastError(getString(R.string.error_codigo_no));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                break;
            case R.id.cardD1:
                // Stored before starting the flow so that consumir knows which product to consume
                // after the purchase handler fires.
                idProd = CONSUMIBLE_1;
                // Opens the Play purchase screen with request code 1 and the developer payload;
                // the result comes back through onActivityResult and then mPurchaseHandler.
                mBillingProcessor.startPurchase(this, 1, CONSUMIBLE_1, PurchaseType.IN_APP, developerPayload, new StartActivityHandler() {
                    @Override
                    public void onError(BillingException exception) {
                        ShowToast(exception.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                break;
            case R.id.cardD2:
                idProd = CONSUMIBLE_2;
                mBillingProcessor.startPurchase(this, 1, CONSUMIBLE_2, PurchaseType.IN_APP, developerPayload, new StartActivityHandler() {
                    @Override
                    public void onError(BillingException exception) {
                        ShowToast(exception.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                break;
            case R.id.cardD3:
                idProd = CONSUMIBLE_3;
                mBillingProcessor.startPurchase(this, 1, CONSUMIBLE_3, PurchaseType.IN_APP, developerPayload, new StartActivityHandler() {
                    @Override
                    public void onError(BillingException exception) {
                        ShowToast(exception.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                break;
            case R.id.cardD4:
                idProd = CONSUMIBLE_4;
                mBillingProcessor.startPurchase(this, 1, CONSUMIBLE_4, PurchaseType.IN_APP, developerPayload, new StartActivityHandler() {

                    @Override
                    public void onError(BillingException exception) {
                        ShowToast(exception.getMessage());
                    }

                    @Override
                    public void onSuccess() {

                    }
                });
                break;
            case R.id.cardMesPremium:
                int adTokens = preferencias.getInt("brimetecT", 0);
                // Costs 5 tokens; prueba2 deducts them only when its own year check passes.
                if (adTokens >= 5) {
                    prueba2();
                } else {
                    ShowToast("Se necesitan 5 tokens para poder canjera");
                }
                break;
            case R.id.cardCalendario:

                // Only proceeds when the calendar is flagged available and the balance covers its
                // price; the tokens are deducted later, in onPostExecute, after the file has been
                // saved.
                int tk = (int) preferencias.getInt("brimetecT", 0);
                if (calendarioMes.getDisponible()) {
                    if (tk >= calendarioMes.getPrecio()) {
                        // Picks which calendar the background task downloads.
                        descarga = calendarioMes;
                        new TiendaActivity.DescargarImagen().execute();
                    } else {
                        ShowToast("Se necesitan " + calendarioMes.getPrecio() + " tokens para canjera el calendario");
                    }
                } else {
                    ShowToast("Disponible próximamente...");
                }
                break;
            case R.id.cardCalendarioAnual:
                int tk2 = (int) preferencias.getInt("brimetecT", 0);
                if (calendarioAnio.getDisponible()) {
                    if (tk2 >= calendarioAnio.getPrecio()) {
                        descarga = calendarioAnio;
                        new TiendaActivity.DescargarImagen().execute();
                    } else {
                        ShowToast("Se necesitan " + calendarioAnio.getPrecio() + " tokens para canjera el calendario");
                    }
                } else {
                    ShowToast("Disponible próximamente...");
                }
                break;
            case R.id.cardVideoAds:
                // If no ad has loaded yet, the user is asked to wait; the listener reloads ads
                // after each one.
                if (mAd.isLoaded()) {
                    mAd.show();
                } else {
                    ShowToast("Espera un momento mientras cargamos un anuncio");
                }
                break;
        }
    }

    /**
     * Writes the decremented use count i back to the code entered in txtCodigo. Only after a
     * successful write does it clear the field and call canjear(0), which just refreshes the
     * balance label and ad progress bar.
     */
    private void di(int i) {
        String key = txtCodigo.getText().toString();
        DatabaseReference valorRef = database.getReference("codigos");
        // A failed write shows nothing, and the tokens already added in onClick stay added.
        valorRef.child(key).child("usos").setValue(i).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    txtCodigo.setText("");
                    ShowToast(getString(R.string.txtCodigoCanjeado));
                    canjear(0);
                }
            }
        });
    }

    /**
     * Saves bmp as a JPEG at quality 100 to the path url and returns true. Any exception is
     * printed, reported with an error toast, and turned into false, so the caller skips the
     * charge.
     */
    private boolean guardarImagen(Bitmap bmp, String url) {
        try {
            File file = new File(url);
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Called from doInBackground: toasts only show from the UI thread.
            final String mensaje = e.getMessage();
            // Called from doInBackground; toasts only show from the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastError(mensaje);
                }
            });
        }
        return false;
    }

    /**
     * Downloads urlD over HttpURLConnection and decodes it into a Bitmap. It returns null when an
     * IOException occurs or when BitmapFactory cannot decode the stream, and DescargarImagen
     * treats null as a failed download.
     */
    private Bitmap descargaI(String urlD) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlD);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                // Disconnects in finally, whether decoding succeeds or throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void prueba(Descarga dt, final int precio) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().getPath() + "/";
        StorageReference storageRef = mStorageRef.getStorage().getReferenceFromUrl(dt.getUrl());
        File localFile = null;
        try {
            localFile = File.createTempFile("images", ".jpg", new File(extStorageDirectory));
        } catch (IOException e) {
            ShowToast(e.getMessage());
        }

        final File finalLocalFile = localFile;
        storageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                SharedPreferences preferencias = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencias.edit();
                int brimetecT = (int) preferencias.getInt("brimetecT", 0);
                editor.putInt("brimetecT", brimetecT - precio);
                editor.commit();

                builder.setTitle("Descarga Finalizada");
                builder.setMessage("Archivo guardado en: " + finalLocalFile.getPath());

                lblSaldo.setText(getString(R.string.lblTokens) + " " + preferencias.getInt("brimetecT", 0) + " tokens");

                builder.setPositiveButton("Abrir Archivo", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = Uri.parse(Environment.getExternalStorageDirectory() + "/" + finalLocalFile.getName());
                            intent.setDataAndType(uri, "image/*");
                        } else {
                            uri = Uri.fromFile(finalLocalFile);
                            intent.setDataAndType(uri, "image/*");
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                builder.create().show();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {

            }
        });
    }

    /**
     * Grants a premium period: it stores AdStatus true plus the day and month 31 days ahead, and
     * deducts 5 tokens. Everything is skipped when the year of that future date is past the limit
     * in the check.
     */
    private void prueba2() {
        Calendar calendar = Calendar.getInstance();
        // Rolls over months and years as needed, so the stored end day and month are those of the
        // date 31 days from now.
        calendar.add(Calendar.DATE, 31);
        int a = calendar.get(Calendar.YEAR);
        if (a <= 2020) {
            SharedPreferences preferencias = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencias.edit();
            editor.putBoolean("AdStatus", true);
            editor.putInt("diaFin", calendar.get(Calendar.DATE));
            // Calendar.MONTH is zero-based, so January is stored as 0.
            editor.putInt("mesFin", calendar.get(Calendar.MONTH));
            int brimetecT = (int) preferencias.getInt("brimetecT", 0);
            editor.putInt("brimetecT", brimetecT - 5);
            editor.commit();
            lblSaldo.setText(getString(R.string.lblTokens) + " " + preferencias.getInt("brimetecT", 0) + " tokens");
        }
    }

    /**
     * Consumes the product in idProd so it can be bought again. Only donacion_3 and donacion_4
     * grant tokens, through canjear(5) and canjear(10); the other two are consumed without adding
     * anything. A failed consume is ignored.
     */
    private void consumir() {
        mBillingProcessor.consumePurchase(idProd, new ConsumeItemHandler() {
            @Override
            public void onSuccess() {
                if (idProd.equals(CONSUMIBLE_3)) {
                    canjear(5);
                }
                if (idProd.equals(CONSUMIBLE_4)) {
                    canjear(10);
                }
            }

            @Override
            public void onError(BillingException exception) {

            }
        });
    }

    /**
     * Maps a purchase value to a token grant: 5 adds 6 tokens, 10 adds 12, and any other value,
     * such as the 0 passed by di, adds nothing. Each call ends by refreshing the balance label and
     * the ad progress bar from stored values.
     */
    private void canjear(int valor) {
        SharedPreferences preferencias = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        if (valor == 5) {
            int brimetecT = (int) preferencias.getInt("brimetecT", 0);
            // Example: a balance of 3 plus the donacion_3 grant becomes 9.
            editor.putInt("brimetecT", brimetecT + 6);
            editor.commit();
            lblSaldo.setText(getString(R.string.lblTokens) + " " + preferencias.getInt("brimetecT", 0) + " tokens");
        }
        if (valor == 10) {
            int brimetecT = (int) preferencias.getInt("brimetecT", 0);
            editor.putInt("brimetecT", brimetecT + 12);
            editor.commit();
            lblSaldo.setText(getString(R.string.lblTokens) + " " + preferencias.getInt("brimetecT", 0) + " tokens");
        }
        // Runs for every value, so a call with 0 is a plain refresh of both widgets.
        lblSaldo.setText(getString(R.string.lblTokens) + " " + preferencias.getInt("brimetecT", 0) + " tokens");
        Float fi = preferencias.getFloat("eniAd", 0);
        progressBar.setProgress(fi);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the billing library handle its own purchase results first; only results it does not
        // claim reach the default handling.
        if (mBillingProcessor.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the billing context with the app context, public key, billing API version 5 and a
     * system logger. The processor routes purchase results to mPurchaseHandler, and the method
     * then marks the store ready for clicks.
     */
    private void initBillingProcessor() {
        BillingContext.Builder builder = new BillingContext.Builder();
        builder.setContext(getApplicationContext())
                .setPublicKeyBase64(base64EncodedPublicKey)
                .setApiVersion(BillingApi.VERSION_5)
                .setLogger(new SystemLogger());

        // mPurchaseHandler is a field initializer, so it already exists when onCreate reaches this
        // call.
        mBillingProcessor = new BillingProcessor(builder.build(), mPurchaseHandler);
        readyToPurchase = true;
    }

    public void ToastError(String text) {
        Toasty.error(getApplicationContext(), text, Toast.LENGTH_LONG, true).show();
    }

    public void ShowToast(String text) {
        Toasty.info(getApplicationContext(), text, Toast.LENGTH_LONG, true).show();
    }

    private void hidekeyboard() {
        //Make sure the Keyboard Gets hidden when the Button Gets clicked
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() returns null when no view has focus; the resulting
        // NullPointerException is logged and the keyboard is left as it is.
        try {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException npe) {
            Log.e(getLocalClassName(), Log.getStackTraceString(npe));
        }
    }

    /**
     * Downloads and saves the chosen calendar image. onPreExecute makes sure the folder exists and
     * shows a blocking progress dialog. doInBackground fetches and writes the file off the UI
     * thread. onPostExecute charges the price and offers sharing. The result string is the saved
     * path, or null on failure.
     */
    private class DescargarImagen extends AsyncTask<Descarga, Integer, String> {
        @Override
        protected String doInBackground(Descarga... params) {
            // The file is named after the calendar, so downloading the same calendar again
            // overwrites the earlier file.
            String directorySave = Environment.getExternalStorageDirectory().getPath() + "/calendarios/" + descarga.getNombre() + ".jpeg";
            Bitmap bitmap = descargaI(descarga.getUrl());
            // A calendar that was not downloaded and saved is not charged.
            if (bitmap == null || !guardarImagen(bitmap, directorySave)) {
                return null;
            }

            return directorySave;
        }

        @Override
        protected void onPostExecute(final String ubicacion) {
            super.onPostExecute(ubicacion);
            // Dismissed before the null check, so the dialog closes on both success and failure.
            pd.dismiss();
            if (ubicacion == null) {
                ToastError("No se pudo descargar el calendario");
                return;
            }
            SharedPreferences preferencias = getSharedPreferences("Ajustes", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferencias.edit();
            int brimetecT = (int) preferencias.getInt("brimetecT", 0);
            // Example: with a balance of 12 and a price of 10, the stored balance becomes 2. The
            // price comes from the same descarga that onClick checked against the balance.
            editor.putInt("brimetecT", brimetecT - descarga.getPrecio());
            editor.commit();
            builder.setTitle("Descarga Finalizada");
            builder.setMessage("Archivo guardado en: " + ubicacion);

            lblSaldo.setText(getString(R.string.lblTokens) + " " + preferencias.getInt("brimetecT", 0) + " tokens");

            // builder is shared with the ad-close dialog, so each use sets its own title and
            // message before create().
            builder.setPositiveButton("Compartir", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "com.brimetec.software.nahuales.fileprovider", new File(ubicacion)));

                        // The chooser lets the user pick which app receives the image.
                        startActivity(Intent.createChooser(share, "Nahuales Mayas"));
                    } else {

                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + ubicacion));
                        share.setType("image/jpeg");

                        startActivity(Intent.createChooser(share, "Nahuales Mayas"));
                    }
                }
            });
            builder.create().show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // mkdir creates only this single folder inside external storage, which is enough
            // because the parent always exists.
            File direct = new File(Environment.getExternalStorageDirectory().getPath(), "calendarios");
            if (!direct.exists()) {
                direct.mkdir();
            }
            pd.setTitle("Descargando Archivo");
            pd.setMessage("Esto puede demorar algunos minutos, por favor espere ");
            // Not cancelable, so the user cannot leave the dialog while the download is still
            // running.
            pd.setCancelable(false);
            pd.show();
        }
    }

    /* Metodos para consumibles */
    private final PurchaseHandler mPurchaseHandler = new PurchaseHandler() {
        // The billing library calls this when a purchase flow ends. A successful purchase in state
        // 0 is consumed, which triggers the token grant in consumir; any unsuccessful response
        // shows a retry toast.
        @Override
        public void call(PurchaseResponse response) {
            if (response.isSuccess()) {
                // 0: compra realizada
                if (response.getPurchase().getPurchaseState() == 0) {
                    consumir();
                }
            } else {
                ShowToast("vuelve a intentarlo");
            }
        }
    };

}
