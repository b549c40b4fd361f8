/*
 * Robolectric tests for WithdrawHistoryActivity, set up by writing requests under WithdrawRequests
 * and signing a user in before the screen opens. They check that only the signed-in user's
 * requests are listed, newest first, with a summary line and per-row texts, colours and method
 * icons. They also check that pull-to-refresh leaves a single live listener, that search and the
 * filter dialog narrow the rows, and that a status change posts one notification per request and
 * status. Main-looper work is run through Support.idle so database callbacks reach the screen
 * before each assertion.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import static com.lorvizo.farmmatchheroeswithdrow.Support.dialog;
import static com.lorvizo.farmmatchheroeswithdrow.Support.idle;
import static com.lorvizo.farmmatchheroeswithdrow.Support.ref;
import static com.lorvizo.farmmatchheroeswithdrow.Support.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; as a long, sums such as a
     * timestamp plus 2 * DAY stay in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** A request as WithdrawActivity writes it, with the status the admin has set. */
    private static String request(String email, int amount, String method, String account,
                                  String paymentType, String status, long timestamp) {
        // push() makes a new unique key, which becomes both the node name and the record's id
        // field; it is returned so a test can later change only that request's status.
        String id = ref("WithdrawRequests").push().getKey();
        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("email", email);
        data.put("amount", amount);
        data.put("method", method);
        data.put("account", account);
        data.put("paymentType", paymentType);
        // Every request gets the same paymentInfo text, and no assertion in this class reads it.
        data.put("paymentInfo", "100 Coins = 30 TK | Time: 1h–24h");
        data.put("status", status);
        data.put("timestamp", timestamp);
        // The whole map is written in one setValue, so the request appears complete rather than
        // field by field.
        ref("WithdrawRequests").child(id).setValue(data);
        return id;
    }

    private static WithdrawHistoryActivity open() {
        // setup() runs create, start and resume; idle(0) then runs main-looper work due now, so
        // the startup database results are delivered before the caller looks at views.
        WithdrawHistoryActivity history = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        idle(0);
        return history;
    }

    private static RecyclerView list(WithdrawHistoryActivity history) {
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // A RecyclerView makes no view holders until it is measured and laid out, and
        // findViewHolderForAdapterPosition returns null for rows never laid out, so the list gets
        // a fixed 1080 × 1920 size; calling this again after the data changes lays out the new
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOwnRequestsNewestFirstWithSummaryRowsRefreshAndContact() {
        long now = System.currentTimeMillis();
        // Two requests belong to the signed-in user, a day apart, and a third with the newest
        // timestamp belongs to another email; an item count of 2 proves that row is left out.
        request("history@example.com", 300, "bKash", "01711111111", "Instant Payment", "success", now - DAY);
        request("history@example.com", 250, "Binance", "binance-id-7", "2X Bonus Payment", "pending", now);
        request("someone.else@example.com", 900, "Nagad", "01799999999", "Instant Payment", "success", now);
        signIn("history@example.com");
        WithdrawHistoryActivity history = open();

        // Worked numbers: both own requests are counted, but the coins shown are 300, the success
        // request's amount alone, so the pending 250 is expected not to be added.
        assertEquals("Total Withdraw: 2 (Coins: 300)",
                ((TextView) history.findViewById(R.id.summaryTxt)).getText().toString());
        RecyclerView list = list(history);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is the Binance request, which was written after the bKash one but carries the
        // later timestamp, so the rows are ordered by time, not by insertion.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Amount: 250 coins", text(row, R.id.amountTxt));
        assertEquals("Method: Binance", text(row, R.id.methodTxt));
        assertEquals("Account: binance-id-7", text(row, R.id.accountTxt));
        assertFalse(text(row, R.id.dateTxt).isEmpty());
        assertEquals("Payment Type: 2X Bonus Payment", text(row, R.id.paymentTypeTxt));
        // Colours are compared as ints from Color.parseColor, pinning the exact shade applied to a
        // 2X Bonus payment type and to a pending status.
        assertEquals(Color.parseColor("#FFD700"), ((TextView) row.findViewById(R.id.paymentTypeTxt)).getCurrentTextColor());
        assertEquals("Pending", text(row, R.id.statusTxt));
        assertEquals(Color.parseColor("#FFA000"), ((TextView) row.findViewById(R.id.statusTxt)).getCurrentTextColor());
        // getCreatedFromResId gives the drawable resource the icon was made from, so each method
        // is checked against its own icon.
        assertEquals(R.drawable.ic_binance,
                shadowOf(((ImageView) row.findViewById(R.id.methodIcon)).getDrawable()).getCreatedFromResId());
        row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Success", text(row, R.id.statusTxt));
        assertEquals(R.drawable.ic_bkash,
                shadowOf(((ImageView) row.findViewById(R.id.methodIcon)).getDrawable()).getCreatedFromResId());

        SwipeRefreshLayout refresh = history.findViewById(R.id.swipeRefresh);
        assertFalse(refresh.isRefreshing());
        // SwipeRefreshLayout has no public call that fires its listener, so its private mListener
        // field is read by reflection and called as a swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The spinner is on straight after onRefresh, so the listener turns it on itself; idle(0)
        // then delivers the reload, which turns it off again.
        assertTrue(refresh.isRefreshing());
        idle(0);
        assertFalse(refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
        // The one-slot array lets the anonymous observer change a count, because locals captured
        // by an inner class must be effectively final.
        int[] updates = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { updates[0]++; }
        });
        // A request written after the refresh must cause exactly one onChanged; two would mean the
        // refresh added a second database listener beside the first.
        request("history@example.com", 400, "Rocket", "01722222222", "Instant Payment", "pending", now);
        idle(0);
        assertEquals("one listener after the refresh", 1, updates[0]);
        assertEquals(3, list.getAdapter().getItemCount());

        // The contact button is expected to start an ACTION_VIEW intent whose text query parameter
        // carries the prefilled help message.
        history.findViewById(R.id.fab_contact).performClick();
        Intent contact = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals("Hello admin, I need help with withdrawal.", contact.getData().getQueryParameter("text"));
    }

    @Test
    public void searchAndFiltersKeepTheMatchingRows() {
        Calendar day = Calendar.getInstance();
        // set replaces year through minute but keeps the current seconds and milliseconds; the
        // other two requests are placed one and two days later at the same clock time.
        day.set(2026, Calendar.MARCH, 10, 12, 0);
        request("filters@example.com", 300, "bKash", "01711111111", "Instant Payment", "success", day.getTimeInMillis());
        request("filters@example.com", 450, "Rocket", "01822222222", "Instant Payment", "rejected",
                day.getTimeInMillis() + DAY);
        request("filters@example.com", 250, "Nagad", "01933333333", "2X Bonus Payment", "pending",
                day.getTimeInMillis() + 2 * DAY);
        signIn("filters@example.com");
        WithdrawHistoryActivity history = open();
        RecyclerView list = list(history);

        EditText search = history.findViewById(R.id.searchBox);
        // Each query reaches the Rocket request through a different field: the method in another
        // letter case, the start of the account number and the amount. None of them matches the
        // other two requests.
        for (String query : new String[] {"ROCKET", "01822", "450"}) {
            search.setText(query);
            history.findViewById(R.id.ic_search).performClick();
            assertEquals(query, 1, list.getAdapter().getItemCount());
            // list(history) is called again so the filtered rows are laid out before the first
            // holder is read.
            assertEquals("Method: Rocket", text(list(history).findViewHolderForAdapterPosition(0).itemView, R.id.methodTxt));
        }

        // Filter items 0 to 3 are expected to give all methods, then only bKash, only Nagad and
        // only Rocket. Unfiltered, the order Nagad, Rocket, bKash follows the timestamps two, one
        // and zero days after the start.
        String[] expected = {"Nagad Rocket bKash", "bKash", "Nagad", "Rocket"};
        for (int which = 0; which < expected.length; which++) {
            // The filter dialog is opened again on each pass, and dialog() fetches the newest one.
            history.findViewById(R.id.ic_filter).performClick();
            shadowOf(dialog().getListView()).performItemClick(which);
            assertEquals(expected[which], methods(list(history)));
        }

        history.findViewById(R.id.ic_filter).performClick();
        // Item 4 is expected to open a date picker; choosing the day one after the first request
        // leaves only the Rocket request, which carries that day.
        shadowOf(dialog().getListView()).performItemClick(4);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, Calendar.MARCH, 11);
        // The positive button hands the chosen date to the picker's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Rocket", methods(list(history)));
    }

    private static String methods(RecyclerView list) {
        // Joins each row's method with spaces, cutting the 8-character "Method: " prefix with
        // substring(8), so "Method: Rocket" becomes "Rocket"; rows must already be laid out, which
        // is why callers pass list(history).
        StringBuilder methods = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            methods.append(i > 0 ? " " : "")
                    .append(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.methodTxt).substring(8));
        }
        return methods.toString();
    }

    @Test
    public void statusChangeNotifiesOncePerRequestAndStatus() {
        // The notification permission is granted first, so posting is not held back by a missing
        // grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        String id = request("notify@example.com", 400, "bKash", "01744444444", "Instant Payment", "pending",
                System.currentTimeMillis());
        signIn("notify@example.com");
        open();
        // Opening the screen on a request that is already pending posts nothing, so only a change
        // of status is reported.
        assertEquals(0, shadowOf(notifications).size());

        // Only the status child is changed, as the admin's decision would change it; idle(1000)
        // gives delayed work a second to run.
        ref("WithdrawRequests").child(id).child("status").setValue("success");
        idle(1000);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Withdraw Successful",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());

        // A second screen instance opening with the status still success must not repeat the
        // notice, so the record of what was reported is expected to outlive the first instance.
        open();
        idle(1000);
        assertEquals(1, shadowOf(notifications).size());

        // A different status on the same request counts as new and gives a second notification.
        ref("WithdrawRequests").child(id).child("status").setValue("rejected");
        idle(1000);
        assertEquals(2, shadowOf(notifications).size());
    }
}
