// Stand-in for Firebase Realtime Database, which no registry here serves: one in-memory tree of values,
// shared by every reference of the process, with live listeners called back on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private Object root;

    private final List<Listening> listeners = new ArrayList<>();

    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** A unique key that sorts after every key pushed before it. */
    synchronized String pushKey() {
        // These keys are hex millisecond counts, not Firebase's 20-character push IDs, though they
        // also sort in push order.
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return String.format(Locale.ROOT, "-%013x", lastPushTime);
    }

    /** A copy of the value at path, so that later writes leave a snapshot as it was. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return normalize(node);
    }

    synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, normalize(value));
    }

    /** Calls back every listener whose value the change at path has changed. */
    synchronized void changed(List<String> path) {
        for (Listening l : listeners) {
            int n = Math.min(l.query.path.size(), path.size());
            if (!l.query.path.subList(0, n).equals(path.subList(0, n))) continue;
            Object value = l.query.value();
            if (!Objects.equals(value, l.last)) deliver(l, value);
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean keep) {
        Listening l = new Listening(query, listener);
        if (keep) listeners.add(l);
        deliver(l, query.value());
    }

    synchronized void unlisten(ValueEventListener listener) {
        // This takes the listener off every query it is on. Firebase removes it only from the
        // query it is called on.
        for (Listening l : listeners) {
            if (l.listener == listener) l.removed = true;
        }
        listeners.removeIf(l -> l.removed);
    }

    private void deliver(Listening l, Object value) {
        l.last = value;
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!l.removed) l.listener.onDataChange(snapshot);
        });
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** Copies maps, drops null and empty children, and keeps whole numbers as Long, as Firebase stores them. */
    static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        return value;
    }

    private static class Listening {
        final Query query;
        final ValueEventListener listener;
        Object last;
        boolean removed;

        Listening(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
