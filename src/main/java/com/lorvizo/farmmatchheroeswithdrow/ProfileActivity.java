/*
 * Shows the signed-in account's profile and lets the user edit the display name, change or reset
 * the password, copy the UID and sign out. onCreate fills the email and UID from the auth user,
 * then loadUserProfile reads the user's node under "users" once and overwrites the fields with the
 * stored name, email, UID, coins and level, with the level counted up by slowIncreaseLevel.
 * Profile loads and name edits share one loading dialog, which showLoading opens and hideLoading
 * closes in each callback. Password changes start from an options dialog that either sends a reset
 * email or opens a form that reauthenticates and then updates the password.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvizo.farmmatchheroeswithdrow.models.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity {

    private ImageView profileImage;

    private Button editProfileBtn;
    private Button changePasswordBtn;
    private Button signOutBtn;

    private TextView nameText;
    private TextView emailText;
    private TextView uidText;
    private TextView coinsText;
    private TextView levelText;

    private ImageButton copyUidBtn;

    private FirebaseAuth mAuth;
    private DatabaseReference usersRef;

    /**
     * Auth UID read once in onCreate; it keys the user's child node under usersRef and is the text
     * copied to the clipboard.
     */
    private String currentUid;

    /**
     * Single shared progress dialog; it stays non-null after dismissal and is replaced by the next
     * showLoading call.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        mAuth = FirebaseAuth.getInstance();

        FirebaseUser user = mAuth.getCurrentUser();

        // Nothing below can run without a signed-in user, so the user is sent to LoginActivity and
        // the return stops onCreate before any user field is read.
        if (user == null) {

            startActivity(new Intent(this, LoginActivity.class));

            finish();

            return;
        }

        currentUid = user.getUid();

        usersRef = FirebaseDatabase.getInstance().getReference("users");

        profileImage = findViewById(R.id.profileImage);

        editProfileBtn = findViewById(R.id.editProfileBtn);
        changePasswordBtn = findViewById(R.id.changePasswordBtn);
        signOutBtn = findViewById(R.id.signOutBtn);

        nameText = findViewById(R.id.nameText);
        emailText = findViewById(R.id.emailText);
        uidText = findViewById(R.id.uidText);
        coinsText = findViewById(R.id.coinsText);
        levelText = findViewById(R.id.levelText);

        copyUidBtn = findViewById(R.id.copyUidBtn);

        // The auth email and UID are shown at once so the screen has values while the database
        // read is pending; loadUserProfile may replace both with the stored copies.
        emailText.setText(user.getEmail());
        uidText.setText(currentUid);

        copyUidBtn.setOnClickListener(v -> {

            ClipboardManager clipboard =
                    (ClipboardManager)
                            getSystemService(CLIPBOARD_SERVICE);

            ClipData clip =
                    ClipData.newPlainText("UID", currentUid);

            // Puts the UID on the clipboard under the label "UID", replacing whatever the
            // clipboard held.
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, "UID copied", Toast.LENGTH_SHORT).show();
        });

        loadUserProfile();

        editProfileBtn.setOnClickListener(v -> showEditNameDialog());

        changePasswordBtn.setOnClickListener(v -> showChangePasswordDialog());

        signOutBtn.setOnClickListener(v ->
                new AlertDialog.Builder(this)
                        .setTitle("Sign out?")
                        .setMessage("Are you sure you want to sign out?")
                        .setPositiveButton("Yes", (d, w) -> {

                            mAuth.signOut();

                            startActivity(new Intent(this, LoginActivity.class));

                            // finishAffinity closes this activity and those below it in the task,
                            // so Back after sign-out cannot return to a signed-in screen.
                            finishAffinity();
                        })
                        .setNegativeButton("Cancel", null)
                        .show());
    }

    private void showLoading(String message) {

        // The guard keeps one dialog at a time; a call made while one is showing keeps the old
        // message and does not stack a second dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) return;

        View view =
                LayoutInflater.from(this)
                        .inflate(R.layout.dialog_loading, null);

        TextView msg = view.findViewById(R.id.loadingMessage);

        msg.setText(message);

        // The dialog is not cancelable, so Back or an outside tap cannot close it; only
        // hideLoading does, which is why every database callback here calls it.
        loadingDialog =
                new AlertDialog.Builder(this)
                        .setView(view)
                        .setCancelable(false)
                        .create();

        loadingDialog.show();
    }

    private void hideLoading() {

        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    private void loadUserProfile() {

        showLoading("Loading profile...");

        // This is a single-value read, so later changes to the node do not refresh the screen.
        usersRef.child(currentUid)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        hideLoading();

                        // When no node exists for this UID, defaults are shown (name Farmer, 0
                        // coins, level 1, app icon), while the email and UID keep their auth
                        // values.
                        if (!snapshot.exists()) {

                            nameText.setText("Farmer");
                            coinsText.setText("0");
                            levelText.setText("Level: 1");

                            profileImage.setImageResource(R.drawable.ic_app);

                            return;
                        }

                        UserProfile profile =
                                snapshot.getValue(UserProfile.class);

                        // If the node exists but maps to null, the method returns with the dialog
                        // already hidden and the auth values from onCreate still shown.
                        if (profile == null) return;

                        nameText.setText(profile.getDisplayName());
                        emailText.setText(profile.getEmail());
                        uidText.setText(profile.getUid());

                        coinsText.setText(
                                String.valueOf(profile.getCoins()));

                        // The count always starts at 1, so a stored level of 5 shows Level: 1
                        // through Level: 5 over about half a second.
                        long targetLevel = profile.getLevel();

                        slowIncreaseLevel(1, targetLevel);

                        // Glide loads the URL asynchronously with the app icon as placeholder; a
                        // null or empty URL sets the icon directly.
                        if (profile.getPhotoUrl() != null &&
                                !profile.getPhotoUrl().isEmpty()) {

                            Glide.with(ProfileActivity.this)
                                    .load(profile.getPhotoUrl())
                                    .placeholder(R.drawable.ic_app)
                                    .into(profileImage);

                        } else {

                            profileImage.setImageResource(R.drawable.ic_app);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                        // On a failed or denied read, the dialog is closed and the error text is
                        // shown; the fields keep the auth values.
                        hideLoading();

                        Toast.makeText(
                                ProfileActivity.this,
                                error.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows each level from start to target, one every 120 ms, so the total time grows with the
     * level: target 50 takes about 6 seconds. The runnable stops itself once past target, or once
     * the activity is destroyed.
     */
    private void slowIncreaseLevel(long start, long target) {

        // A one-element array lets the runnable change the counter, since a captured local must be
        // effectively final.
        long[] level = {start};

        Handler handler = new Handler();

        Runnable r = new Runnable() {

            @Override
            public void run() {

                // A target below start, such as 0, fails the first check, so levelText keeps its
                // layout text.
                if (level[0] <= target && !isDestroyed()) {

                    levelText.setText("Level: " + level[0]);

                    level[0]++;

                    handler.postDelayed(this, 120);
                }
            }
        };

        handler.post(r);
    }

    private void showEditNameDialog() {

        EditText input = new EditText(this);

        input.setInputType(InputType.TYPE_CLASS_TEXT);

        // The field is prefilled with the name on screen, which may be the Farmer default when no
        // node exists.
        input.setText(nameText.getText().toString());

        new AlertDialog.Builder(this)
                .setTitle("Edit Name")
                .setView(input)
                .setPositiveButton("Save", (d, w) -> {

                    // The name is trimmed before the check, so input of only spaces counts as
                    // empty and nothing is written.
                    String newName = input.getText().toString().trim();

                    if (newName.isEmpty()) {

                        Toast.makeText(this, "Name cannot be empty", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    showLoading("Updating name...");

                    // updateChildren writes only the displayName key and leaves coins, level and
                    // the node's other fields as they are.
                    Map<String, Object> map = new HashMap<>();
                    map.put("displayName", newName);

                    usersRef.child(currentUid)
                            .updateChildren(map)
                            .addOnSuccessListener(aVoid -> {

                                hideLoading();

                                // nameText changes only after the write succeeds, so a failed
                                // write leaves the old name shown.
                                nameText.setText(newName);

                                Toast.makeText(this, "Updated!", Toast.LENGTH_SHORT).show();
                            })
                            .addOnFailureListener(e -> {

                                hideLoading();

                                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                            });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void showChangePasswordDialog() {

        // The email is read once, when the dialog opens, and both options reuse it.
        String email = mAuth.getCurrentUser().getEmail();

        String[] options = {
                "Enter current password",
                "Send reset email"
        };

        new AlertDialog.Builder(this)
                .setTitle("Password Options")
                .setItems(options, (d, w) -> {

                    // Index 1 is "Send reset email"; index 0 opens the form that needs the current
                    // password.
                    if (w == 1) {

                        mAuth.sendPasswordResetEmail(email)
                                .addOnSuccessListener(r ->
                                        Toast.makeText(this, "Email sent!", Toast.LENGTH_SHORT).show())
                                .addOnFailureListener(e ->
                                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());

                    } else {

                        showReauthDialog(email);
                    }
                })
                .show();
    }

    /**
     * The three field views come from dialog_change_password and are read only when Change is
     * pressed.
     */
    private void showReauthDialog(String email) {

        View view =
                getLayoutInflater()
                        .inflate(R.layout.dialog_change_password, null);

        EditText oldPass = view.findViewById(R.id.currentPassword);
        EditText newPass = view.findViewById(R.id.newPassword);
        EditText confirmPass = view.findViewById(R.id.confirmPassword);

        new AlertDialog.Builder(this)
                .setTitle("Change Password")
                .setView(view)
                .setPositiveButton("Change", (d, w) -> {

                    String oldP = oldPass.getText().toString();
                    String newP = newPass.getText().toString();
                    String confirmP = confirmPass.getText().toString();

                    // Checks run in order: an empty field stops first, then a mismatch between the
                    // new and confirm fields; nothing reaches Firebase until both pass.
                    if (oldP.isEmpty() || newP.isEmpty() || confirmP.isEmpty()) {

                        Toast.makeText(this, "All fields required", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!newP.equals(confirmP)) {

                        Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The credential pairs the email captured when the options dialog opened with
                    // the typed current password.
                    AuthCredential credential =
                            EmailAuthProvider.getCredential(email, oldP);

                    FirebaseUser user = mAuth.getCurrentUser();

                    if (user == null) return;

                    // Reauthenticating first with the current password lets updatePassword go
                    // through for a session that is not recent. A failure of either call shows
                    // its message.
                    user.reauthenticate(credential)
                            .addOnSuccessListener(a ->
                                    user.updatePassword(newP)
                                            .addOnSuccessListener(b ->
                                                    Toast.makeText(this, "Password changed!", Toast.LENGTH_SHORT).show())
                                            .addOnFailureListener(e ->
                                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show()))
                            .addOnFailureListener(e ->
                                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show());
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
