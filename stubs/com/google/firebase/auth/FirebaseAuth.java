// Stand-in for Firebase Authentication (a sign-in service, not served here): signs in whoever the Google ID token names, unverified.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    private FirebaseAuth() {
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /** Fails when the credential's ID token is not a JWT with a sub. */
    public Task<AuthResult> signInWithCredential(final AuthCredential credential) {
        final TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        main.post(() -> {
            try {
                currentUser = new FirebaseUser(credential.idToken);
                result.setResult(new AuthResult() {
                });
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
