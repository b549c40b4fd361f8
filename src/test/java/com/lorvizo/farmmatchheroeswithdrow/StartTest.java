/*
 * Robolectric tests of SplashActivity. The splash asks for the notification permission when it is
 * missing and fills its progress to 100% before opening MainActivity. It opens home without asking
 * when the permission is already granted, and it opens MaintenanceActivity when the
 * maintenance_mode Remote Config value is true. Time is advanced with Support.idle, so the splash
 * must finish within ten seconds of simulated time.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import static com.lorvizo.farmmatchheroeswithdrow.Support.idle;
import static com.lorvizo.farmmatchheroeswithdrow.Support.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAsksForNotificationsThenFillsTheBarAndOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // After two seconds no screen is open; after ten in total the bar reads 100% and home is
        // open, so the splash's delay lies between those two points.
        idle(2000);
        assertNull(nextScreen(splash));
        idle(8000);
        assertEquals("100%", ((TextView) splash.findViewById(R.id.progressPercent)).getText().toString());
        assertEquals(MainActivity.class, nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithPermissionAlreadyGrantedOpensHomeWithoutAsking() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(10000);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(MainActivity.class, nextScreen(splash));
    }

    @Test
    public void maintenanceModeOpensTheMaintenanceScreen() throws Exception {
        FirebaseRemoteConfig.getInstance().setServerValue("maintenance_mode", "true");
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle(10000);
            assertEquals(MaintenanceActivity.class, nextScreen(splash));
            assertTrue(splash.isFinishing());
        } finally {
            // Resetting the value in finally keeps the maintenance flag from reaching later tests
            // in the same process, even when an assertion fails.
            FirebaseRemoteConfig.getInstance().setServerValue("maintenance_mode", null);
        }
    }
}
