/*
 * Signs a user in with email and password through Firebase Authentication. onCreate binds the
 * button to login(), which reads both fields and refuses an empty one with a short toast.
 * Otherwise it passes them to signInWithEmailAndPassword. On success it opens MainActivity and
 * finishes, so Back does not return to the form; on failure it shows the error message as a long
 * toast and the screen stays open.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class LoginActivity extends AppCompatActivity {

    private EditText emailInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        emailInput = findViewById(R.id.email);
        passwordInput = findViewById(R.id.password);

        Button loginBtn = findViewById(R.id.loginBtn);

        loginBtn.setOnClickListener(v -> login());
    }

    private void login() {

        // Only the email is trimmed, so spaces around the password are sent as part of it.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();

        if (email.isEmpty() || password.isEmpty()) {

            Toast.makeText(this, "Enter email and password", Toast.LENGTH_SHORT).show();
            return;
        }

        FirebaseAuth.getInstance()
                .signInWithEmailAndPassword(email, password)
                .addOnSuccessListener(result -> {

                    startActivity(new Intent(this, MainActivity.class));

                    finish();
                })
                .addOnFailureListener(e ->
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());
    }
}
