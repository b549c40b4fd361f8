/*
 * Walks the app from its launcher activity through every screen it opens and prints each screen's
 * visible text. The launcher comes from resolving a MAIN/LAUNCHER intent inside the package. Each
 * turn of the loop builds the activity from the current intent and answers any permission request
 * with a grant. It then advances the main looper ten seconds, prints the text and takes the next
 * started intent that names a component. The walk stops when a screen starts none.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/**
 * Starts the app as Android does, with Robolectric as the host: the manifest's launcher activity, the
 * notification permission answered Allow, then each screen that opens, printed with its text.
 * Not part of the test suite; run it with {@code mvn -q test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // resolveActivity finds the manifest's launcher entry; its class name is set on the intent
        // so the loop can load each screen by name.
        String launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(app, launcher);
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                System.out.println("(permission asked: " + String.join(", ", asked.requestedPermissions) + "; answered Allow)");
                // The grant is recorded in the application shadow as well as reported through
                // onRequestPermissionsResult, so later permission checks agree with the Allow
                // answer.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[] {PackageManager.PERMISSION_GRANTED});
            }
            // Ten seconds of simulated time lets delayed steps, such as the splash progress, run
            // out before the text is read.
            Support.idle(10000);
            StringBuilder text = new StringBuilder();
            collectText(screen.getWindow().getDecorView(), text);
            System.out.println(screen.getClass().getSimpleName() + ":" + text);
            // Intents without a component are skipped, so only real screen changes move the walk
            // on.
            intent = Support.nextScreenIntent(screen);
        }
    }

    /**
     * Depth-first walk that adds each visible TextView's text in brackets, or its hint when the
     * text is empty. EditText and Button extend TextView, so inputs and buttons are included. Only
     * the view's own visibility is checked, so a TextView inside a hidden parent is still added.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView t = (TextView) view;
            text.append(" [").append(t.getText().length() > 0 ? t.getText() : t.getHint()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
