/*
 * Signs the user in with a Google account and then with Firebase Authentication, and moves a
 * signed-in user on to NotificacionActivity. onCreate builds a Google sign-in client that asks for
 * the email and an ID token. loginGoogle starts the sign-in screen, onActivityResult reads the
 * chosen account, and firebaseAuthWithGoogle turns its ID token into a Firebase credential.
 * onStart and the end of that sign-in both call updateUI, which either shows a prompt or passes on
 * the Firebase uid and finishes.
 */
package com.brimetec.software.nahuales;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

public class LoginActivity extends AppCompatActivity {
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that ties the result in onActivityResult to the sign-in started in loginGoogle;
     * results with any other code are ignored there.
     */
    private static final int RC_SIGN_IN=9001;
    CircleImageView imgLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        imgLogo=findViewById(R.id.imgLogo);
        Picasso.get().load(R.drawable.logo_circular).into(imgLogo);
        // requestIdToken with this client id is what makes acct.getIdToken() return a token that
        // GoogleAuthProvider.getCredential can use.
        GoogleSignInOptions gso= new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.id_cliente_google))
                .build();
        mGoogleSignInClient= GoogleSignIn.getClient(this, gso);
        mAuth=FirebaseAuth.getInstance();
    }

    public void btnIniciarGoogle(View v){
        loginGoogle();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A user who is already signed in skips this screen at once, since updateUI forwards any
        // non-null user.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    private void loginGoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void leerPoliticas(View v){
        String url= "https://privacy.example/politicas/nahualesmayas.html";
        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when Google sign-in is cancelled or fails; the
                // error text is then shown and no Firebase sign-in starts.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w("TAG", "Google sign in failed", e);
                ToastError(e.toString());
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // The second argument is the access token, passed as null; the ID token alone builds the
        // credential.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("TAG", "signInWithCredential:success");
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("TAG", "signInWithCredential:failure", task.getException());
                            ToastError("Fallo al iniciar sesión");
                            updateUI(null);
                        }
                    }
                });
    }

    public void ToastError(String mensaje){
        Toasty.error(this,
                mensaje, Toast.LENGTH_LONG, true).show();
    }

    public void ShowToast(String mensaje){
        Toasty.info(this, mensaje, Toast.LENGTH_LONG, true).show();
    }



    /**
     * With null, only a prompt is shown. Otherwise the uid goes out as the "iduser" extra, and
     * finish() takes the login screen off the back stack.
     */
    private void updateUI(FirebaseUser user){
        if(user==null){
            ShowToast("Inicie Sesion");
        }else{
            Intent intent= new Intent(getApplicationContext(),NotificacionActivity.class);
            intent.putExtra("iduser", mAuth.getUid());
            startActivity(intent);
            finish();
        }
    }


}
