// Stand-in for Firebase Realtime Database's Transaction (see FirebaseDatabase and DatabaseReference.runTransaction).
package com.google.firebase.database;

/**
 * success ignores its data argument, since runTransaction commits the MutableData it passed in.
 */
public class Transaction {

    public static Result success(MutableData data) {
        return new Result(true);
    }

    public static Result abort() {
        return new Result(false);
    }

    public static class Result {
        final boolean committed;

        Result(boolean committed) {
            this.committed = committed;
        }
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }
}
