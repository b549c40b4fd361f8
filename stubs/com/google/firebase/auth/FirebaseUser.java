// Stand-in for Firebase Auth's FirebaseUser (see FirebaseAuth): an email account with a uid that stays
// the same for that email.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {

    private final FirebaseAuth auth;
    private final String email;

    FirebaseUser(FirebaseAuth auth, String email) {
        this.auth = auth;
        this.email = email;
    }

    public String getUid() {
        // This is derived from the email, so it is the same at every sign-in. Firebase assigns
        // each account its own uid.
        return UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getEmail() {
        return email;
    }

    /** An email sign-in sets no display name. */
    public String getDisplayName() {
        return null;
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!email.equals(credential.email) || !credential.password.equals(auth.passwords.get(email))) {
            return Tasks.forException(new Exception("The password is invalid."));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String password) {
        if (password.length() < 6) {
            return Tasks.forException(new Exception("Password should be at least 6 characters"));
        }
        auth.passwords.put(email, password);
        return Tasks.forResult(null);
    }
}
