/*
 * Home screen for a signed-in Firebase user, whose three controls open the withdraw form, the
 * withdraw history and the profile screen. With no current user it starts LoginActivity, finishes
 * itself and returns before any listener is set, so none of the three buttons is wired on that
 * path.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // As on the profile screen, a signed-out user is handed to login.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {

            startActivity(new Intent(this, LoginActivity.class));

            finish();

            return;
        }

        findViewById(R.id.withdrawBtn).setOnClickListener(v ->
                startActivity(new Intent(this, WithdrawActivity.class)));

        findViewById(R.id.historyBtn).setOnClickListener(v ->
                startActivity(new Intent(this, WithdrawHistoryActivity.class)));

        findViewById(R.id.pic).setOnClickListener(v ->
                startActivity(new Intent(this, ProfileActivity.class)));
    }
}
