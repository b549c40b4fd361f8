// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): writes go to the
// in-memory tree at once and complete their Task.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String childPath) {
        List<String> p = new ArrayList<>(path);
        for (String key : childPath.split("/")) {
            if (!key.isEmpty()) p.add(key);
        }
        return new DatabaseReference(db, p);
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A Map, String, number or Boolean; null removes the value. */
    public Task<Void> setValue(Object value) {
        db.write(path, value);
        db.changed(path);
        return Tasks.forResult(null);
    }

    /** Sets only the children named, each key a path below this one. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> e : update.entrySet()) {
            db.write(child(e.getKey()).path, e.getValue());
        }
        db.changed(path);
        return Tasks.forResult(null);
    }

    /** Runs the handler on the stored value and keeps its result in the same step; no other write can come between. */
    public void runTransaction(Transaction.Handler handler) {
        boolean committed;
        synchronized (db) {
            MutableData data = new MutableData(db.read(path));
            // doTransaction runs exactly once here. Firebase may call it several times, the first
            // time possibly with null.
            committed = handler.doTransaction(data).committed;
            if (committed) setValue(data.value);
        }
        DataSnapshot snapshot = new DataSnapshot(db.read(path));
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, committed, snapshot));
    }
}
