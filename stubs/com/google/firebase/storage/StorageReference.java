// Stand-in for a Firebase Storage reference (not served here): names a file under the folder firebase.storage.dir.
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    // bucket/path, as in gs://bucket/path.
    private final String location;

    StorageReference(FirebaseStorage storage, String location) {
        this.storage = storage;
        this.location = location;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    /** Copies the object to the file; fails when there is no such object. */
    public FileDownloadTask getFile(final File destination) {
        final TaskCompletionSource<FileDownloadTask.TaskSnapshot> result = new TaskCompletionSource<>();
        // Unlike Firebase Storage, which downloads over the network, this stub copies a local file
        // under firebase.storage.dir, doing the copy on the main looper.
        storage.main.post(() -> {
            String dir = System.getProperty("firebase.storage.dir");
            File source = dir == null ? null : new File(dir, location);
            try {
                if (source == null || !source.isFile()) {
                    throw new FileNotFoundException("No object at gs://" + location);
                }
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                result.setResult(new FileDownloadTask.TaskSnapshot());
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return new FileDownloadTask(result.getTask());
    }
}
