// Stand-in for a Firebase Realtime Database reference (not served here): writes to the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.join(this.path, path));
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return FirebaseDatabase.lastSegment(path);
    }

    /** Replaces the whole node; null removes it. */
    public Task<Void> setValue(Object value) {
        // The task here completes on the next main-looper turn, with no server acknowledgement
        // behind it.
        return database.write(path, toPlain(value));
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }

    /** As stored: String, Boolean, Long, Double, or a Map for maps and beans (by getters); null for none. */
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putPlain(node, String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            for (Method getter : value.getClass().getMethods()) {
                if (getter.getParameterTypes().length > 0 || getter.getDeclaringClass() == Object.class
                        || Modifier.isStatic(getter.getModifiers())) {
                    continue;
                }
                String name = DataSnapshot.property(getter.getName(), "get");
                if (name == null) {
                    name = DataSnapshot.property(getter.getName(), "is");
                }
                if (name != null) {
                    try {
                        putPlain(node, name, getter.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Cannot read " + getter, e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putPlain(Map<String, Object> node, String name, Object value) {
        Object plain = toPlain(value);
        if (plain != null) {
            node.put(name, plain);
        }
    }
}
