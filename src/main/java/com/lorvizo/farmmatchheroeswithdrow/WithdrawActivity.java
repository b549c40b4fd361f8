/*
 * Lets a signed-in user ask to withdraw coins. A Realtime Database listener keeps userCoins and
 * the balance text in step with the user's coins node. The submit button opens a payment-type
 * dialog, whose Continue button stores the chosen type and info text in fields and calls
 * validateInputs. validateInputs checks the form against the minimum and the cached balance, then
 * sendWithdrawRequest takes the coins in a transaction. Only when that commits is the request
 * written under WithdrawRequests, and only when that write succeeds is a prefilled message opened
 * and the activity finished.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends AppCompatActivity {

    EditText amountEdt, accountEdt;
    Button submitBtn;
    TextView balanceTxt;
    Spinner methodSpinner;

    /**
     * Cached copy of the stored balance, written only by the coins listener; validateInputs uses
     * it for an early check, and the transaction checks the stored value again.
     */
    int userCoins = 0;
    /**
     * The toast in validateInputs spells out 200 as text, so the two change together.
     */
    final int MIN_WITHDRAW = 200;

    /**
     * Empty until the dialog's Continue sets them; validateInputs is reached only from there, so
     * both are set by the time a request is built.
     */
    String selectedPaymentType = "", selectedPaymentInfo = "";

    /**
     * Used both for the balance listener and as the node the withdrawal transaction lowers.
     */
    DatabaseReference coinsRef;
    /**
     * Kept so onDestroy can detach exactly this listener.
     */
    ValueEventListener coinsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        amountEdt = findViewById(R.id.amountEdt);
        accountEdt = findViewById(R.id.accountEdt);
        submitBtn = findViewById(R.id.submitBtn);
        balanceTxt = findViewById(R.id.balanceTxt);
        methodSpinner = findViewById(R.id.methodSpinner);

        // ⭐ Method Spinner Auto Fill ⭐
        String[] methods = {"bKash", "Nagad", "Rocket", "Binance"};
        // These strings become the request's method field, which WithdrawAdapter matches
        // case-insensitively to choose an icon.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, methods);
        methodSpinner.setAdapter(adapter);

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Checked before building any database path, because the path needs the uid; returning
        // here leaves coinsRef and coinsListener null.
        if (user == null) {
            Toast.makeText(this, "Please login!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Get latest coins
        coinsRef = FirebaseDatabase.getInstance().getReference("users")
                .child(user.getUid()).child("coins");
        // Fires once with the current value and again on every change, including the drop made by
        // this screen's own transaction.
        coinsListener = coinsRef
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing coins node counts as a zero balance, so every amount then
                        // fails the balance check.
                        if (snapshot.exists()) {
                            userCoins = snapshot.getValue(Integer.class);
                            balanceTxt.setText("Balance: " + userCoins + " Coins");
                        } else {
                            userCoins = 0;
                            balanceTxt.setText("Balance: 0 Coins");
                        }
                    }

                    @Override public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(WithdrawActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        // Submit → Show Payment Type Dialog
        submitBtn.setOnClickListener(v -> showPaymentTypeDialog());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (coinsListener != null) coinsRef.removeEventListener(coinsListener);
    }

    // ⭐ Payment Type Dialog ⭐
    private void showPaymentTypeDialog() {

        // No parent is given because the AlertDialog supplies the container for the view.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_payment_type, null);

        RadioButton radioInstant = dialogView.findViewById(R.id.radioInstant);
        RadioButton radio2x = dialogView.findViewById(R.id.radio2x);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView)
                .setPositiveButton("Continue", (dialog, which) -> {

                    // The radio states are read when Continue is pressed, not when the dialog
                    // opens.
                    boolean instantSelected = radioInstant.isChecked();
                    boolean doubleSelected = radio2x.isChecked();

                    // The dialog still closes after its button, so with nothing picked the user
                    // must press submit again.
                    if (!instantSelected && !doubleSelected) {
                        Toast.makeText(this, "Select a payment type!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (instantSelected) {
                        selectedPaymentType = "Instant Payment";
                        selectedPaymentInfo = "100 Coins = 30 TK | Time: 1h–24h";
                    }

                    // If both were checked, this branch runs last and its values win.
                    if (doubleSelected) {
                        selectedPaymentType = "2X Bonus Payment";
                        selectedPaymentInfo = "100 Coins = 60 TK | Time: Next Month 18th";
                    }

                    validateInputs();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Reads amount, account and spinner method; each failed check shows a toast and returns before
     * anything is written. Example with a balance of 350: amount 150 stops at the minimum, 400
     * stops at the balance, and 250 goes on to sendWithdrawRequest.
     */
    private void validateInputs() {

        String amountStr = amountEdt.getText().toString().trim();
        String account = accountEdt.getText().toString().trim();
        // The spinner starts on its first entry, so this holds a method even if the user never
        // touched it.
        String method = methodSpinner.getSelectedItem().toString();

        if (amountStr.isEmpty() || account.isEmpty()) {
            Toast.makeText(this, "Fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }

        int amount;
        try {
            // Fails for text that is not a whole number, or one outside int range, such as "12a"
            // or "3000000000".
            amount = Integer.parseInt(amountStr);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Not enough balance!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (amount < MIN_WITHDRAW) {
            Toast.makeText(this, "Minimum withdraw is 200 coins", Toast.LENGTH_SHORT).show();
            return;
        }

        // Compares with the cached balance only; the transaction repeats the check against the
        // stored value.
        if (amount > userCoins) {
            Toast.makeText(this, "Not enough balance!", Toast.LENGTH_SHORT).show();
            return;
        }

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        sendWithdrawRequest(amount, account, method, user);
    }

    private void sendWithdrawRequest(int amount, String account, String method, FirebaseUser user) {

        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // push().getKey() makes a new unique key on the device without writing anything; it is
        // both the request's node name and its id field.
        String id = ref.push().getKey();

        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("user", user.getDisplayName());
        // WithdrawHistoryActivity finds a user's requests by this email field, so a request
        // without it never shows in their history.
        data.put("email", user.getEmail());
        data.put("amount", amount);
        data.put("method", method);
        data.put("account", account);

        // Payment type fields
        data.put("paymentType", selectedPaymentType);
        data.put("paymentInfo", selectedPaymentInfo);

        // Every new request starts as pending; the history adapter and filters read this field.
        data.put("status", "pending");
        // Device clock in milliseconds; history sorts and date-filters on this value.
        data.put("timestamp", System.currentTimeMillis());

        // The balance is checked and lowered on the stored value in one step, before the request
        // is written, so a second request or a change made elsewhere meanwhile is not lost.
        coinsRef.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData current) {
                // The database may run this more than once when the stored value changes
                // meanwhile. A missing or too-small balance aborts with no write; for example, 500
                // coins and an amount of 200 store 300.
                Integer coins = current.getValue(Integer.class);
                if (coins == null || coins < amount) return Transaction.abort();
                current.setValue(coins - amount);
                return Transaction.success(current);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot snapshot) {
                // Not committed means either a database error or an abort; an abort brings a null
                // error, so the balance message is shown.
                if (!committed) {
                    Toast.makeText(WithdrawActivity.this,
                            error != null ? error.getMessage() : "Not enough balance!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The request is written only after the coins have been taken, under the same key
                // that was put in the id field.
                FirebaseDatabase.getInstance().getReference("WithdrawRequests")
                        .child(id).setValue(data)
                        .addOnSuccessListener(unused -> {

                            // WhatsApp Auto Message
                            String msg =
                                    "🔔 New Withdrawal Request\n\n" +
                                            "Request ID: " + id + "\n" +
                                            "User: " + user.getDisplayName() + "\n" +
                                            "Email: " + user.getEmail() + "\n" +
                                            "Amount: " + amount + " Coins\n" +
                                            "Method: " + method + "\n" +
                                            "Account: " + account + "\n" +
                                            "Payment Type: " + selectedPaymentType + "\n" +
                                            "Info: " + selectedPaymentInfo + "\n" +
                                            "Status: Pending\n";

                            // The message is URL-encoded so its line breaks and symbols survive as
                            // the text parameter.
                            String url = "https://wa.me/15550100000?text=" + Uri.encode(msg);
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                            Toast.makeText(WithdrawActivity.this, "Withdraw request sent!", Toast.LENGTH_LONG).show();
                            // The activity closes after handing off to the message link, ending
                            // the withdrawal flow.
                            finish();
                        });
            }
        });
    }
}
