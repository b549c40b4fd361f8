package com.lorvizo.farmmatchheroeswithdrow;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * No listeners are wired here, so nothing on this screen leads to another one.
 */
public class MaintenanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout holds the title and message; the splash opens this screen only while
        // Remote Config's maintenance_mode is true.
        setContentView(R.layout.activity_maintenance);
    }
}
