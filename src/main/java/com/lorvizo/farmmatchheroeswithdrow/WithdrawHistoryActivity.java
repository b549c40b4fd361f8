/*
 * Shows the signed-in user's withdrawal requests live. A Realtime Database query on
 * WithdrawRequests by email fills fullList newest first and sums completed requests into the
 * summary. It then copies everything into filteredList, the list the adapter shows. Search and the
 * filter dialog rebuild filteredList from fullList through filterList without querying again. Each
 * data update also runs checkStatusNotifications, which posts a notification once per request id
 * and outcome, remembered in SharedPreferences across launches. Swipe-to-refresh replaces the
 * listener and onDestroy removes it.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;

public class WithdrawHistoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView summaryTxt;
    ImageView icSearch, icFilter;
    EditText searchBox;

    WithdrawAdapter adapter;
    /**
     * fullList holds every loaded request; filteredList is the adapter's own list, so it is
     * cleared and refilled, never replaced.
     */
    ArrayList<WithdrawModel> fullList = new ArrayList<>();
    ArrayList<WithdrawModel> filteredList = new ArrayList<>();

    /**
     * Reset and recounted on each snapshot.
     */
    int totalAmount = 0, totalRequests = 0;

    FirebaseUser user;

    /**
     * Bounds for the "date" filter, set by the date picker; the defaults cover every timestamp.
     */
    Long startDate = 0L, endDate = Long.MAX_VALUE;
    SwipeRefreshLayout refreshLayout;

    // The one live history listener; a refresh replaces it and onDestroy removes it.
    Query historyQuery;
    ValueEventListener historyListener;

    // PREF helper for duplicate check
    private boolean isNotified(String type, String key) {
        SharedPreferences pref = getSharedPreferences("notify_pref", MODE_PRIVATE);
        return pref.getBoolean(type + "_" + key, false);
    }

    private void saveNotified(String type, String key) {
        SharedPreferences pref = getSharedPreferences("notify_pref", MODE_PRIVATE);
        // apply saves in the background; the value is in the in-memory preferences at once, so the
        // next check in the same loop already sees it.
        pref.edit().putBoolean(type + "_" + key, true).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);

        recyclerView = findViewById(R.id.recyclerView);
        summaryTxt = findViewById(R.id.summaryTxt);
        icSearch = findViewById(R.id.ic_search);
        icFilter = findViewById(R.id.ic_filter);
        searchBox = findViewById(R.id.searchBox);
        refreshLayout = findViewById(R.id.swipeRefresh);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithdrawAdapter(filteredList);
        recyclerView.setAdapter(adapter);

        user = FirebaseAuth.getInstance().getCurrentUser();

        // Stops before loadHistoryLive, which needs the user's email for its query.
        if (user == null) {
            Toast.makeText(this, "Login required!", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        // Contact FAB
        findViewById(R.id.fab_contact).setOnClickListener(v -> {
            String msg = "Hello admin, I need help with withdrawal.";
            String url = "https://wa.me/15550100000?text=" + Uri.encode(msg);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        loadHistoryLive();

        // Each pull re-runs loadHistoryLive, which swaps in a fresh listener.
        refreshLayout.setOnRefreshListener(this::loadHistoryLive);

        setupSearch();
        setupFilter();
    }

    private void setupSearch() {
        icSearch.setOnClickListener(v -> {
            // Lowercased because filterList compares it with lowercased method and account text; a
            // null type applies the text search alone.
            String query = searchBox.getText().toString().trim().toLowerCase();
            filterList(query, null);
        });
    }

    private void setupFilter() {
        icFilter.setOnClickListener(v -> {
            String[] filters = {"All", "Success", "Pending", "Rejected", "Filter by Date"};

            new AlertDialog.Builder(this)
                    .setTitle("Filter")
                    .setItems(filters, (dialog, which) -> {

                        // which is the tapped item's position in filters; each choice passes an
                        // empty query, so it replaces any earlier search.
                        if (which == 0) filterList("", "all");
                        if (which == 1) filterList("", "success");
                        if (which == 2) filterList("", "pending");
                        if (which == 3) filterList("", "rejected");
                        if (which == 4) showDatePicker();

                    }).show();
        });
    }

    /**
     * The range covers the picked day in local time, from 00:00:00.000 to 23:59:59.999, i.e. an
     * endDate 86,399,999 ms after startDate.
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dp = new DatePickerDialog(this, (view, y, m, d) -> {

            Calendar s = Calendar.getInstance();
            // Calendar.set leaves the current milliseconds in place, hence the explicit
            // MILLISECOND line.
            s.set(y, m, d, 0, 0, 0);
            s.set(Calendar.MILLISECOND, 0);
            startDate = s.getTimeInMillis();

            Calendar e = Calendar.getInstance();
            e.set(y, m, d, 23, 59, 59);
            e.set(Calendar.MILLISECOND, 999);
            endDate = e.getTimeInMillis();

            filterList("", "date");

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dp.show();
    }

    /**
     * Rebuilds filteredList from fullList in its sorted order. The query is matched against
     * method, account and the amount's digits; for example, "20" matches amounts 200 and 1200.
     * type then narrows by status or date range.
     */
    private void filterList(String query, String type) {
        filteredList.clear();

        for (WithdrawModel m : fullList) {

            boolean matchesQuery = query.isEmpty()
                    || m.method.toLowerCase().contains(query)
                    || m.account.toLowerCase().contains(query)
                    || String.valueOf(m.amount).contains(query);

            boolean addItem = matchesQuery;

            if (type != null) {
                switch (type) {
                    case "success":
                        addItem = matchesQuery &&
                                ((m.status != null &&
                                        (m.status.equalsIgnoreCase("success") || m.status.equalsIgnoreCase("successful") || m.status.equalsIgnoreCase("complete"))));
                        break;

                    case "pending":
                        addItem = matchesQuery &&
                                (m.status != null && m.status.equalsIgnoreCase("pending"));
                        break;

                    case "rejected":
                        addItem = matchesQuery &&
                                (m.status != null && m.status.equalsIgnoreCase("rejected"));
                        break;

                    case "date":
                        addItem = matchesQuery &&
                                (m.timestamp >= startDate && m.timestamp <= endDate);
                        break;

                    // This branch adds every row whatever the query.
                    case "all":
                        addItem = true;
                        break;

                    default:
                        addItem = matchesQuery;
                        break;
                }
            }

            if (addItem) filteredList.add(m);
        }

        // The adapter holds filteredList itself, so this notification is all it needs to redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * Any earlier listener is removed before a new one is added; otherwise each refresh would
     * stack another listener rebuilding the lists and sending notifications.
     */
    private void loadHistoryLive() {
        refreshLayout.setRefreshing(true);
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("WithdrawRequests");

        if (historyListener != null) historyQuery.removeEventListener(historyListener);
        // Matches requests by the email field WithdrawActivity writes.
        historyQuery = ref.orderByChild("email").equalTo(user.getEmail());
        historyListener = historyQuery
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snap) {

                        fullList.clear();
                        totalAmount = 0;
                        totalRequests = 0;

                        for (DataSnapshot d : snap.getChildren()) {
                            WithdrawModel m = d.getValue(WithdrawModel.class);
                            // Children that do not map to a WithdrawModel are skipped and not
                            // counted.
                            if (m == null) continue;

                            fullList.add(m);
                            totalRequests++;

                            if (m.status != null && (
                                    m.status.equalsIgnoreCase("success") ||
                                            m.status.equalsIgnoreCase("successful") ||
                                            m.status.equalsIgnoreCase("complete"))) {
                                // Only completed statuses add coins; pending, rejected and refund
                                // requests count only toward totalRequests. Example: a successful
                                // 200 and a pending 300 give "Total Withdraw: 2 (Coins: 200)".
                                totalAmount += m.amount;
                            }
                        }

                        // Sorts by timestamp, largest first, so the newest request is on top.
                        fullList.sort((a, b) -> Long.compare(b.timestamp, a.timestamp));

                        summaryTxt.setText(
                                "Total Withdraw: " + totalRequests + " (Coins: " + totalAmount + ")"
                        );

                        // A data update resets any active search or filter to the full list.
                        filteredList.clear();
                        filteredList.addAll(fullList);
                        adapter.notifyDataSetChanged();

                        refreshLayout.setRefreshing(false);

                        // ⭐ CHECK STATUS NOTIFICATIONS ⭐
                        checkStatusNotifications(fullList);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // On failure the spinner stops and the lists keep what they held before.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (historyListener != null) historyQuery.removeEventListener(historyListener);
    }

    // Deduplicated status notifications
    private void checkStatusNotifications(ArrayList<WithdrawModel> list) {

        for (WithdrawModel m : list) {

            // The id is the preferences key, so requests without one cannot be tracked and are
            // skipped.
            if (m.id == null || m.status == null) continue;

            String key = m.id;

            // SUCCESS NOTIFY
            if ((m.status.equalsIgnoreCase("success") ||
                    m.status.equalsIgnoreCase("successful") ||
                    m.status.equalsIgnoreCase("complete")) &&
                    !isNotified("success", key)) {

                // Runs on the first snapshot that shows a completed status for this id, including
                // requests completed while the app was closed.
                sendNotification("Withdraw Successful",
                        "Your withdrawal (" + m.amount + " coins) is completed.");

                saveNotified("success", key);
            }

            // REJECT NOTIFY
            if (m.status.equalsIgnoreCase("rejected") &&
                    !isNotified("rejected", key)) {

                // Rejections get their own flag, so one request can notify for success and for
                // rejection separately.
                sendNotification("Withdraw Rejected",
                        "Your withdrawal request was rejected.");

                saveNotified("rejected", key);
            }
        }
    }

    private void sendNotification(String title, String msg) {

        NotificationManager nm =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android 8 on, and creating one that already exists
        // leaves it unchanged. The id matches the one the builder below uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "withdraw_status_channel";
            nm.createNotificationChannel(
                    new NotificationChannel(id, "Withdraw Status", NotificationManager.IMPORTANCE_HIGH)
            );
        }

        NotificationCompat.Builder b =
                new NotificationCompat.Builder(this, "withdraw_status_channel")
                        .setSmallIcon(R.drawable.ic_app)
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setAutoCancel(true);

        // The notification id is the current time in milliseconds, cut down to an int.
        nm.notify((int) System.currentTimeMillis(), b.build());
    }
}
