/*
 * Shows the launch screen with an animated Loading label, asks for notification permission on
 * Android 13 and later, then fetches Remote Config and routes on its maintenance_mode flag.
 * Whether permission is granted, denied or already held, control reaches fetchRemoteConfig, and
 * completion of the fetch, successful or not, reaches checkMaintenanceMode. Maintenance opens
 * MaintenanceActivity; otherwise a progress bar fills in 100 steps and then opens MainActivity.
 * The dot and progress runnables share one Handler, and onDestroy drops all of its pending posts.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SplashActivity extends AppCompatActivity {

    /**
     * Step count shared with the progress runnable; it runs from 0 up to MAX_PROGRESS and is never
     * reset.
     */
    private int progress = 0;

    private final int MAX_PROGRESS = 100;

    private View progressFill;
    private ImageView progressShine;

    private TextView progressPercent;
    private TextView loadingText;

    private FirebaseRemoteConfig remoteConfig;

    private ActivityResultLauncher<String> requestNotificationPermission;

    private Handler handler = new Handler();

    private Runnable loadingRunnable;
    private Runnable dotRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        progressFill = findViewById(R.id.progressFill);

        progressShine = findViewById(R.id.progressShine);

        progressPercent = findViewById(R.id.progressPercent);

        loadingText = findViewById(R.id.loading);

        initRemoteConfig();

        // Registration happens in onCreate because the activity result API requires it before the
        // activity is started; the callback ignores isGranted, so a denial still continues to the
        // fetch.
        requestNotificationPermission = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> fetchRemoteConfig()
        );

        startDotAnimation();

        checkNotificationPermission();
    }

    private void initRemoteConfig() {

        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(0)
                        .build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        // The defaults from the XML resource answer getBoolean when the fetch fails or the key is
        // absent.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    private void checkNotificationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {

                requestNotificationPermission.launch(
                        Manifest.permission.POST_NOTIFICATIONS
                );

                return;
            }
        }

        fetchRemoteConfig();
    }

    private void fetchRemoteConfig() {

        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(task -> checkMaintenanceMode());
    }

    private void checkMaintenanceMode() {

        boolean maintenance =
                remoteConfig.getBoolean("maintenance_mode");

        if (maintenance) {

            startActivity(
                    new Intent(SplashActivity.this,
                            MaintenanceActivity.class));

            finish();

        } else {

            startProgressAnimation();
        }
    }

    private void startDotAnimation() {

        dotRunnable = new Runnable() {

            int dotCount = 0;

            @Override
            public void run() {

                // dotCount cycles 1, 2, 3, 0, giving Loading., Loading.., Loading... and Loading
                // every 500 ms until onDestroy clears the handler.
                dotCount = (dotCount + 1) % 4;

                StringBuilder dots = new StringBuilder();

                for (int i = 0; i < dotCount; i++) {
                    dots.append(".");
                }

                loadingText.setText("Loading" + dots);

                handler.postDelayed(this, 500);
            }
        };

        handler.post(dotRunnable);
    }

    private void startProgressAnimation() {

        loadingRunnable = new Runnable() {

            @Override
            public void run() {

                progress++;

                updateProgressUI(progress);

                if (progress < MAX_PROGRESS) {

                    // 100 steps of 40 ms take about 4 seconds; the step that reaches 100 opens
                    // MainActivity instead of posting again.
                    handler.postDelayed(this, 40);

                } else {

                    openNextScreen();
                }
            }
        };

        handler.postDelayed(loadingRunnable, 40);
    }

    private void updateProgressUI(int progress) {

        View progressBg = findViewById(R.id.progressBarBg);

        int totalWidth = progressBg.getWidth();

        // Multiplying before dividing keeps integer precision: a 600 px track at step 37 gives 222
        // px, which puts the shine at 182 px. A track not yet laid out has width 0, so the fill
        // stays empty.
        int newWidth = (totalWidth * progress) / MAX_PROGRESS;

        ViewGroup.LayoutParams params =
                progressFill.getLayoutParams();

        params.width = newWidth;

        // Setting params.width alone does not remeasure the view; requestLayout applies the new
        // width.
        progressFill.requestLayout();

        progressShine.setTranslationX(newWidth - 40);

        progressPercent.setText(progress + "%");
    }

    private void openNextScreen() {

        startActivity(new Intent(SplashActivity.this, MainActivity.class));

        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // A null token removes every pending post on this handler, stopping both loops so neither
        // touches views after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
