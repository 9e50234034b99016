// Stand-in for a Firebase Realtime Database query (not served here): reads the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private String orderBy;
    private Double start;
    private int limit = -1;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    private Query with(String orderBy, Double start, int limit) {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.start = start;
        query.limit = limit;
        return query;
    }

    public Query orderByChild(String child) {
        // A second orderByChild replaces the first here; Firebase throws when orderBy calls are
        // combined.
        return with(child, start, limit);
    }

    public Query startAt(double value) {
        return with(orderBy, value, limit);
    }

    /**
     * Any limit is accepted here, zero and negative values included, with a negative one meaning
     * no limit; Firebase throws for a limit that is not positive.
     */
    public Query limitToFirst(int limit) {
        return with(orderBy, start, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener);
    }

    /** Calls the listener now and again after each change at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(this, listener);
        deliver(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(listener);
    }

    void deliver(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(FirebaseDatabase.lastSegment(path), select(database.get(path)));
        database.main.post(() -> listener.onDataChange(snapshot));
    }

    /** The children this query keeps, in its order; a plain value when nothing is asked of it. */
    @SuppressWarnings("unchecked")
    private Object select(Object value) {
        if (!(value instanceof Map) || (orderBy == null && limit < 0)) {
            return value;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderBy != null) {
            Collections.sort(children, (a, b) -> {
                int byValue = compareValues(orderValue(a), orderValue(b));
                return byValue != 0 ? byValue : a.getKey().compareTo(b.getKey());
            });
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            if (limit >= 0 && kept.size() >= limit) {
                break;
            }
            // Without orderByChild, startAt is ignored here; Firebase would then order the
            // children by priority.
            if (start == null || orderBy == null || compareValues(orderValue(child), start) >= 0) {
                kept.put(child.getKey(), child.getValue());
            }
        }
        return kept.isEmpty() ? null : kept;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        return FirebaseDatabase.walk(child.getValue(), orderBy);
    }

    /** Missing values first, then false, true, numbers, strings and nodes. */
    private static int compareValues(Object a, Object b) {
        int byKind = kind(a) - kind(b);
        if (byKind != 0 || a == null || a instanceof Map) {
            return byKind;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return ((String) a).compareTo((String) b);
    }

    private static int kind(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }
}
