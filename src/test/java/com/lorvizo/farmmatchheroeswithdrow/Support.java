/*
 * Static helpers the tests share for signing in, reaching database paths, reading a value once,
 * advancing the main looper and finding the next started screen or the newest dialog. read and
 * press idle the main looper before they return, so callbacks posted there have already run when
 * the caller asserts.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Steps the tests share: the game's and the admin's side, through the stand-ins' own API. */
final class Support {

    /**
     * The one password every signIn uses; tests that type it into forms use this constant so the
     * two always agree.
     */
    static final String PASSWORD = "secret1";

    static FirebaseUser signIn(String email) {
        // The returned task is not awaited, so callers rely on the sign-in having taken effect by
        // the time getCurrentUser is read.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD);
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    static DataSnapshot read(Query query) {
        // The one-slot array lets the listener hand the snapshot back; if no data arrives during
        // idle(0), or the read is cancelled, null is returned.
        DataSnapshot[] read = new DataSnapshot[1];
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { read[0] = snapshot; }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle(0);
        return read[0];
    }

    static void idle(long millis) {
        // idleFor moves the looper clock forward by the given time and runs every task due within
        // it; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen that the activity opened, passing over the permission dialog's intent. */
    static Intent nextScreenIntent(Activity activity) {
        Intent intent;
        // Each call takes intents off the started queue, dropping those with no component until
        // one names a screen or the queue is empty, so a second call gives the screen after that.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    static Class<?> nextScreen(Activity activity) throws ClassNotFoundException {
        Intent intent = nextScreenIntent(activity);
        // null means the activity started no screen, which tests assert as nothing having opened.
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    static AlertDialog dialog() {
        // The cast fails if the newest dialog is not an appcompat AlertDialog, so callers must
        // open such a dialog before reading it and not, for example, a DatePickerDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog; its click reaches the listener through the main looper. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }
}
