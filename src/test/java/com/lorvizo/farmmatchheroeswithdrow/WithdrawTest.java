package com.lorvizo.farmmatchheroeswithdrow;

import static com.lorvizo.farmmatchheroeswithdrow.Support.dialog;
import static com.lorvizo.farmmatchheroeswithdrow.Support.idle;
import static com.lorvizo.farmmatchheroeswithdrow.Support.press;
import static com.lorvizo.farmmatchheroeswithdrow.Support.read;
import static com.lorvizo.farmmatchheroeswithdrow.Support.ref;
import static com.lorvizo.farmmatchheroeswithdrow.Support.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    private WithdrawActivity open(FirebaseUser user, int coins) {
        // The balance is stored before the activity is built, so whatever the activity reads at
        // start already holds the seeded coins; the first test checks this as 500.
        ref("users").child(user.getUid()).child("coins").setValue(coins);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        idle(0);
        return withdraw;
    }

    /** Fills the form, submits, picks the payment type (or none) and presses Continue. */
    private void request(WithdrawActivity withdraw, String amount, String account, int paymentType) {
        ((EditText) withdraw.findViewById(R.id.amountEdt)).setText(amount);
        ((EditText) withdraw.findViewById(R.id.accountEdt)).setText(account);
        withdraw.findViewById(R.id.submitBtn).performClick();
        // A paymentType of 0 ticks no radio button, which is how the refusal test reaches "Select
        // a payment type!"; any other value is the id of a radio in the open dialog.
        if (paymentType != 0) ((RadioButton) dialog().findViewById(paymentType)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void requestIsWrittenCoinsLoweredAndAdminMessaged() {
        FirebaseUser user = signIn("withdraw@example.com");
        WithdrawActivity withdraw = open(user, 500);
        assertEquals("Balance: 500 Coins", ((TextView) withdraw.findViewById(R.id.balanceTxt)).getText().toString());
        ((Spinner) withdraw.findViewById(R.id.methodSpinner)).setSelection(1);

        request(withdraw, "300", "01700000000", R.id.radio2x);

        DataSnapshot requests = read(ref("WithdrawRequests").orderByChild("email").equalTo(user.getEmail()));
        WithdrawModel m = requests.getChildren().iterator().next().getValue(WithdrawModel.class);
        assertEquals(300, m.amount);
        // Position 1 of the method spinner, selected above, is stored as "Nagad".
        assertEquals("Nagad", m.method);
        assertEquals("01700000000", m.account);
        assertEquals("2X Bonus Payment", m.paymentType);
        assertEquals("pending", m.status);
        // The request is stored under a key equal to its own id field.
        assertTrue(read(ref("WithdrawRequests").child(m.id)).exists());
        // 500 seeded minus 300 withdrawn leaves 200.
        assertEquals(Integer.valueOf(200),
                read(ref("users").child(user.getUid()).child("coins")).getValue(Integer.class));
        Intent whatsapp = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // The request is handed on as an ACTION_VIEW wa.me link whose text query carries the new
        // request's id, and the activity then closes itself.
        assertTrue(whatsapp.getData().toString().startsWith("https://wa.me/15550100000?text="));
        assertTrue(whatsapp.getData().getQueryParameter("text").contains("Request ID: " + m.id));
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void twoQuickRequestsCannotSpendTheSameCoins() {
        FirebaseUser user = signIn("twice@example.com");
        WithdrawActivity withdraw = open(user, 500);
        ((EditText) withdraw.findViewById(R.id.amountEdt)).setText("300");
        ((EditText) withdraw.findViewById(R.id.accountEdt)).setText("01700000000");
        // Both confirm dialogs are opened before either is confirmed, so each was shown while the
        // balance still read 500.
        AlertDialog[] dialogs = new AlertDialog[2];
        for (int i = 0; i < dialogs.length; i++) {
            withdraw.findViewById(R.id.submitBtn).performClick();
            dialogs[i] = dialog();
            ((RadioButton) dialogs[i].findViewById(R.id.radioInstant)).setChecked(true);
        }
        for (AlertDialog d : dialogs) d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        DataSnapshot requests = read(ref("WithdrawRequests").orderByChild("email").equalTo(user.getEmail()));
        int count = 0;
        for (DataSnapshot ignored : requests.getChildren()) count++;
        // The first confirm takes 300 and leaves 200. The second asks for another 300, more than
        // the 200 left, so exactly one request must exist and the balance must read 200, not -100.
        assertEquals(1, count);
        assertEquals(Integer.valueOf(200),
                read(ref("users").child(user.getUid()).child("coins")).getValue(Integer.class));
    }

    @Test
    public void badRequestsAreRefusedAndNothingIsWritten() {
        FirebaseUser user = signIn("refused@example.com");
        WithdrawActivity withdraw = open(user, 300);

        // The same activity takes four submissions, each hitting one refusal in turn: no payment
        // type, an empty amount, 150 below the 200 minimum, then 301 over the 300 balance.
        request(withdraw, "250", "01700000000", 0);
        assertEquals("Select a payment type!", ShadowToast.getTextOfLatestToast());
        request(withdraw, "", "01700000000", R.id.radioInstant);
        assertEquals("Fill all fields", ShadowToast.getTextOfLatestToast());
        request(withdraw, "150", "01700000000", R.id.radioInstant);
        assertEquals("Minimum withdraw is 200 coins", ShadowToast.getTextOfLatestToast());
        request(withdraw, "301", "01700000000", R.id.radioInstant);
        assertEquals("Not enough balance!", ShadowToast.getTextOfLatestToast());

        // After all four refusals there is no request for this email, the 300 coins are untouched,
        // no Intent was started and the activity stays open.
        assertNull(read(ref("WithdrawRequests").orderByChild("email").equalTo(user.getEmail())).getValue(Object.class));
        assertEquals(Integer.valueOf(300),
                read(ref("users").child(user.getUid()).child("coins")).getValue(Integer.class));
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        assertFalse(withdraw.isFinishing());
    }
}
