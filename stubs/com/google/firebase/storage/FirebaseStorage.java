// Stand-in for Firebase Storage (not served here): object gs://bucket/path is the file bucket/path under the folder that the system property firebase.storage.dir names.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    private FirebaseStorage() {
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// URL: " + url);
        }
        return new StorageReference(this, url.substring("gs://".length()));
    }
}
