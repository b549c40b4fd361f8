/*
 * Robolectric tests of signing in and of the signed-in gate. LoginActivity is checked to open
 * MainActivity on success and to refuse an empty field or a wrong password. MainActivity's three
 * buttons are checked to open their screens, and each guarded screen is checked to handle a
 * signed-out user. The login helper fills both fields, clicks the button and idles the main
 * looper, so the auth listeners have run before any assertion.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import static com.lorvizo.farmmatchheroeswithdrow.Support.PASSWORD;
import static com.lorvizo.farmmatchheroeswithdrow.Support.idle;
import static com.lorvizo.farmmatchheroeswithdrow.Support.nextScreen;
import static com.lorvizo.farmmatchheroeswithdrow.Support.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        idle(0);
        return login;
    }

    @Test
    public void signInOpensHome() throws Exception {
        // Starting signed out means the current user afterwards can only come from this login.
        FirebaseAuth.getInstance().signOut();
        LoginActivity login = login("farmer@example.com", PASSWORD);
        assertEquals("farmer@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals(MainActivity.class, nextScreen(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        // Signs in once with the shared password and then out, so the later attempts run signed
        // out against an email already used.
        signIn("known@example.com");
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = login("known@example.com", "");
        // The empty password is caught before any auth call, so no screen is started.
        assertEquals("Enter email and password", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(login));

        login = login("known@example.com", "wrong-password");
        assertEquals("The password is invalid.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextScreen(login));
        // A failed sign-in leaves the login screen open, unlike a success, which finishes it.
        assertFalse(login.isFinishing());
    }

    @Test
    public void homeOpensWithdrawHistoryAndProfile() throws Exception {
        signIn("home@example.com");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.withdrawBtn).performClick();
        assertEquals(WithdrawActivity.class, nextScreen(home));
        home.findViewById(R.id.historyBtn).performClick();
        assertEquals(WithdrawHistoryActivity.class, nextScreen(home));
        home.findViewById(R.id.pic).performClick();
        assertEquals(ProfileActivity.class, nextScreen(home));
    }

    @Test
    public void signedOutUserIsSentToSignIn() throws Exception {
        FirebaseAuth.getInstance().signOut();
        // These three screens are expected to start LoginActivity and finish; WithdrawActivity is
        // checked below only for its toast and for finishing.
        for (Class<? extends Activity> screen :
                List.of(MainActivity.class, WithdrawHistoryActivity.class, ProfileActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            assertEquals(LoginActivity.class, nextScreen(activity));
            assertTrue(activity.isFinishing());
        }
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        assertEquals("Please login!", ShadowToast.getTextOfLatestToast());
        assertTrue(withdraw.isFinishing());
    }
}
