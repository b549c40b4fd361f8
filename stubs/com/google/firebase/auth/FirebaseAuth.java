// Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: accounts live in memory, the
// first sign-in of an email keeps its password, and nothing goes over the network.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    final Map<String, String> passwords = new HashMap<>();

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // An unknown email becomes an account here. Firebase instead fails to sign in an email it
        // doesn't know.
        String known = passwords.putIfAbsent(email, password);
        if (known != null && !known.equals(password)) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        currentUser = new FirebaseUser(this, email);
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        currentUser = null;
    }

    /** No mail leaves this stand-in; the request just succeeds. */
    public Task<Void> sendPasswordResetEmail(String email) {
        return Tasks.forResult(null);
    }
}
