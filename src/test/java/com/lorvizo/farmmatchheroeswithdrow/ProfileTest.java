/*
 * Robolectric tests for ProfileActivity: the fields loaded from the users node, the defaults when
 * no record exists, copying the UID, renaming, changing or resetting the password, and signing
 * out. Each test signs a user in through Support before building the screen. Steps inside dialogs
 * go through Support.dialog and press, so each click's listener has run before the next assertion.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import static com.lorvizo.farmmatchheroeswithdrow.Support.PASSWORD;
import static com.lorvizo.farmmatchheroeswithdrow.Support.dialog;
import static com.lorvizo.farmmatchheroeswithdrow.Support.idle;
import static com.lorvizo.farmmatchheroeswithdrow.Support.press;
import static com.lorvizo.farmmatchheroeswithdrow.Support.nextScreen;
import static com.lorvizo.farmmatchheroeswithdrow.Support.read;
import static com.lorvizo.farmmatchheroeswithdrow.Support.ref;
import static com.lorvizo.farmmatchheroeswithdrow.Support.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.lorvizo.farmmatchheroeswithdrow.models.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** Signs in and writes the user record as the game does. */
    private static FirebaseUser player(String email, String name) {
        // A full record is written, so a later rename can be checked to leave the other fields
        // untouched.
        FirebaseUser user = signIn(email);
        Map<String, Object> record = new HashMap<>();
        record.put("uid", user.getUid());
        record.put("email", email);
        record.put("displayName", name);
        // The photo URL names a file that does not exist, and the first test expects the app icon
        // in the image view.
        record.put("photoUrl", "file:///sdcard/no-such-photo.png");
        record.put("coins", 750);
        record.put("level", 4);
        record.put("selectedTheme", "farm");
        ref("users").child(user.getUid()).setValue(record);
        return user;
    }

    private static ProfileActivity open() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // One second of simulated time lets the level count-up finish before the caller reads the
        // views.
        idle(1000);
        return profile;
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** The name field that the Edit Name dialog holds as its custom view. */
    private static EditText nameField() {
        // AlertDialog places a view given to setView inside the frame with id custom, so the name
        // field is that frame's first child.
        return (EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    @Test
    public void showsStoredProfileAndCountsTheLevelUp() {
        FirebaseUser user = player("profile@example.com", "Rahim");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Built and idled for zero time here, unlike open(), so the level can be seen before it
        // has counted up.
        idle(0);
        assertEquals("Rahim", text(profile, R.id.nameText));
        assertEquals("profile@example.com", text(profile, R.id.emailText));
        assertEquals(user.getUid(), text(profile, R.id.uidText));
        assertEquals("750", text(profile, R.id.coinsText));
        // Level shows 1 straight after loading and 4 a second later, so the stored level is
        // reached by a timed count from 1 rather than set at once.
        assertEquals("Level: 1", text(profile, R.id.levelText));
        idle(1000);
        assertEquals("Level: 4", text(profile, R.id.levelText));
        assertEquals(R.drawable.ic_app, shadowOf(((ImageView) profile.findViewById(R.id.profileImage)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void withoutRecordShowsDefaults() {
        // Without player() no users record exists, so name, coins and level are expected to fall
        // back to Farmer, 0 and 1, while the email comes from the signed-in account.
        signIn("new.farmer@example.com");
        ProfileActivity profile = open();
        assertEquals("Farmer", text(profile, R.id.nameText));
        assertEquals("new.farmer@example.com", text(profile, R.id.emailText));
        assertEquals("0", text(profile, R.id.coinsText));
        assertEquals("Level: 1", text(profile, R.id.levelText));
    }

    @Test
    public void copyPutsTheUidOnTheClipboard() {
        FirebaseUser user = signIn("copy@example.com");
        ProfileActivity profile = open();
        profile.findViewById(R.id.copyUidBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.getUid(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void editNameSavesOnlyTheNameAndRefusesAnEmptyOne() {
        FirebaseUser user = player("rename@example.com", "Rahim");
        ProfileActivity profile = open();

        profile.findViewById(R.id.editProfileBtn).performClick();
        // A name of only spaces is refused as empty, so the name is expected to be trimmed before
        // the check.
        nameField().setText("  ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.editProfileBtn).performClick();
        nameField().setText("Karim");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Updated!", ShadowToast.getTextOfLatestToast());
        assertEquals("Karim", text(profile, R.id.nameText));
        // Coins and theme keep their values after the rename, so only displayName is expected to
        // be written rather than the whole record.
        UserProfile stored = read(ref("users").child(user.getUid())).getValue(UserProfile.class);
        assertEquals("Karim", stored.getDisplayName());
        assertEquals(750, stored.getCoins());
        assertEquals("farm", stored.getSelectedTheme());
    }

    /** Opens Password Options, picks the change form and presses Change with the three fields. */
    private static void changePassword(ProfileActivity profile, String current, String next, String confirm) {
        profile.findViewById(R.id.changePasswordBtn).performClick();
        // Item 0 of Password Options opens the change form, which then becomes the latest dialog
        // that the field lookups below search.
        shadowOf(dialog().getListView()).performItemClick(0);
        ((EditText) dialog().findViewById(R.id.currentPassword)).setText(current);
        ((EditText) dialog().findViewById(R.id.newPassword)).setText(next);
        ((EditText) dialog().findViewById(R.id.confirmPassword)).setText(confirm);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheCurrentPasswordAndResetEmailIsSent() {
        signIn("password@example.com");
        ProfileActivity profile = open();

        // The order of cases fixes the checks: empty fields, then a mismatch, then a wrong current
        // password, then a new password of 3 characters against the 6 required, then success.
        changePassword(profile, PASSWORD, "", "");
        assertEquals("All fields required", ShadowToast.getTextOfLatestToast());
        changePassword(profile, PASSWORD, "harvest42", "harvest43");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        changePassword(profile, "not-the-password", "harvest42", "harvest42");
        assertEquals("The password is invalid.", ShadowToast.getTextOfLatestToast());
        changePassword(profile, PASSWORD, "hay", "hay");
        assertEquals("Password should be at least 6 characters", ShadowToast.getTextOfLatestToast());
        changePassword(profile, PASSWORD, "harvest42", "harvest42");
        assertEquals("Password changed!", ShadowToast.getTextOfLatestToast());

        profile.findViewById(R.id.changePasswordBtn).performClick();
        // Item 1 sends the reset email; idle(0) delivers the task result that shows the toast.
        shadowOf(dialog().getListView()).performItemClick(1);
        idle(0);
        assertEquals("Email sent!", ShadowToast.getTextOfLatestToast());

        // Signing out and back in with the new password proves the change was stored; isSuccessful
        // is read at once, so the returned task is expected to be complete on return.
        FirebaseAuth.getInstance().signOut();
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("password@example.com", "harvest42")
                .isSuccessful());
    }

    @Test
    public void signOutAsksThenOpensSignIn() throws Exception {
        signIn("leaving@example.com");
        ProfileActivity profile = open();
        profile.findViewById(R.id.signOutBtn).performClick();
        // Confirming the dialog must both clear the current user and start LoginActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class, nextScreen(profile));
    }
}
