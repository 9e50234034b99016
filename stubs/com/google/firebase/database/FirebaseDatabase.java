// Stand-in for Firebase Realtime Database (not served here): an in-memory tree, seeded from firebase-seed.json.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Handler main = new Handler(Looper.getMainLooper());
    // A Map of child name to value (String, Long, Double, Boolean or Map), or null when empty. A
    // write replaces the maps along its path and changes none, so snapshots can share them.
    private Object root;
    private final List<Query> watchedQueries = new ArrayList<>();
    private final List<ValueEventListener> watchers = new ArrayList<>();
    private long lastPush;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * The tree starts from the firebase-seed.json resource, or empty without it, rather than from
     * a server.
     */
    private FirebaseDatabase() {
        InputStream seed = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json");
        if (seed != null) {
            try {
                root = DatabaseReference.toPlain(fromJson(new JSONObject(new Scanner(seed, "UTF-8").useDelimiter("\\A").next())));
            } catch (JSONException e) {
                throw new IllegalStateException("firebase-seed.json is not valid JSON", e);
            }
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    synchronized Object get(String path) {
        return walk(root, path);
    }

    synchronized Task<Void> write(String path, Object value) {
        root = put(root, segments(path), 0, value);
        // Every watcher whose path overlaps the written one is called again even when its data did
        // not change; Firebase raises value events only on a change.
        for (int i = 0; i < watchers.size(); i++) {
            String watched = watchedQueries.get(i).path;
            if (watched.isEmpty() || path.isEmpty() || watched.equals(path)
                    || watched.startsWith(path + "/") || path.startsWith(watched + "/")) {
                watchedQueries.get(i).deliver(watchers.get(i));
            }
        }
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        main.post(() -> done.setResult(null));
        return done.getTask();
    }

    synchronized void watch(Query query, ValueEventListener listener) {
        watchedQueries.add(query);
        watchers.add(listener);
    }

    synchronized void unwatch(ValueEventListener listener) {
        int i = watchers.indexOf(listener);
        if (i >= 0) {
            watchers.remove(i);
            watchedQueries.remove(i);
        }
    }

    /** A new child key, unique here, sorting as a string after every earlier one. */
    synchronized String pushKey() {
        // Keys here are a dash and fifteen digits of the clock, not the twenty-character push IDs
        // Firebase builds from a timestamp and random characters.
        lastPush = Math.max(System.currentTimeMillis(), lastPush + 1);
        return String.format(Locale.US, "-%015d", lastPush);
    }

    /** A copy of node with the value set at segs[i..]; null once it is empty. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] segs, int i, Object value) {
        if (i == segs.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(segs[i]), segs, i + 1, value);
        if (child == null) {
            map.remove(segs[i]);
        } else {
            map.put(segs[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object walk(Object node, String path) {
        for (String seg : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(seg) : null;
        }
        return node;
    }

    static String[] segments(String path) {
        List<String> segs = new ArrayList<>();
        for (String seg : path.split("/")) {
            if (!seg.isEmpty()) {
                segs.add(seg);
            }
        }
        return segs.toArray(new String[0]);
    }

    static String join(String base, String path) {
        StringBuilder joined = new StringBuilder(base);
        for (String seg : segments(path)) {
            joined.append(joined.length() == 0 ? "" : "/").append(seg);
        }
        return joined.toString();
    }

    static String lastSegment(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        }
        if (!(json instanceof JSONObject)) {
            return json;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJson(((JSONObject) json).get(key)));
        }
        return map;
    }
}
