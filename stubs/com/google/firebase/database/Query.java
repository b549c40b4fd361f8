// Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): a path, and at most one
// orderByChild(..).equalTo(..) filter on its children.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * orderByChild alone does not reorder children by that child as Firebase does; they stay in key
 * order.
 */
public class Query {

    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final String equalTo;

    Query(FirebaseDatabase db, List<String> path, String orderBy, String equalTo) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(db, path, key, null);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value);
    }

    /** Called back with the current value now, then whenever a write changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        // Drops this listener from every query it was added to, not only from this one as Firebase
        // does.
        db.unlisten(listener);
    }

    Object value() {
        Object value = db.read(path);
        if (equalTo != null && value instanceof Map) {
            Map<String, Object> kept = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() instanceof Map && equalTo.equals(((Map<?, ?>) e.getValue()).get(orderBy))) {
                    kept.put((String) e.getKey(), e.getValue());
                }
            }
            return kept.isEmpty() ? null : kept;
        }
        return value;
    }
}
