/*
 * Binds WithdrawModel entries to item_withdraw rows for a RecyclerView. Each row shows amount,
 * method, account, formatted time and payment type, plus a status whose value picks a tint for the
 * text and dot, and a method that picks an icon. The adapter keeps the list it is given by
 * reference, so the owner changes that list and calls notifyDataSetChanged, as
 * WithdrawHistoryActivity does.
 */
package com.lorvizo.farmmatchheroeswithdrow;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.ViewHolder> {

    /**
     * The caller's own list object; WithdrawHistoryActivity clears and refills it in place.
     */
    ArrayList<WithdrawModel> list;

    public WithdrawAdapter(ArrayList<WithdrawModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_withdraw, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder h, int pos) {

        WithdrawModel m = list.get(pos);

        h.amountTxt.setText("Amount: " + m.amount + " coins");
        h.methodTxt.setText("Method: " + m.method);
        h.accountTxt.setText("Account: " + m.account);

        // Uses the device locale and time zone, with a 12-hour clock and an AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
        String dateTime = sdf.format(new Date(m.timestamp));
        h.dateTxt.setText(dateTime);

        // ✅ PAYMENT TYPE (Instant / 2X Bonus)
        String pType = (m.paymentType != null && !m.paymentType.trim().isEmpty())
                ? m.paymentType : "Instant";

        h.paymentTypeTxt.setText("Payment Type: " + pType);

        // Stored values carry a suffix, e.g. "Instant Payment" / "2X Bonus Payment"
        String pTypeLower = pType.toLowerCase();
        // Matches on the lowercased prefix so both the default "Instant" and the stored "Instant
        // Payment" are caught.
        if (pTypeLower.startsWith("instant")) {
            h.paymentTypeTxt.setTextColor(Color.parseColor("#30E0FF"));
        } else if (pTypeLower.startsWith("2x bonus")) {
            h.paymentTypeTxt.setTextColor(Color.parseColor("#FFD700"));
        }

        // ---------- Status ----------
        String status = (m.status == null) ? "pending" : m.status.toLowerCase();

        // Capitalises only the first letter, e.g. "rejected" becomes "Rejected".
        h.statusTxt.setText(status.substring(0, 1).toUpperCase() + status.substring(1));

        // ---------- Status Dot Color ----------
        Drawable dot = DrawableCompat.wrap(h.statusDot.getBackground());
        int dotColor;

        // Groups statuses the same way the history totals do: success, successful and complete are
        // green, refund and rejected are red, and pending is amber. Any other value sets no tint
        // here.
        switch (status) {
            case "success":
            case "successful":
            case "complete":
                dotColor = Color.parseColor("#00C853"); // green
                DrawableCompat.setTint(dot, dotColor);
                h.statusTxt.setTextColor(dotColor);
                break;

            case "refund":
            case "rejected":
                dotColor = Color.parseColor("#FF3D00"); // red
                DrawableCompat.setTint(dot, dotColor);
                h.statusTxt.setTextColor(dotColor);
                break;

            case "pending":
                dotColor = Color.parseColor("#FFA000"); // amber
                DrawableCompat.setTint(dot, dotColor);
                h.statusTxt.setTextColor(dotColor);
                break;
        }

        h.statusDot.setBackground(dot);

        // ---------- Method Icon ----------
        int iconRes = R.drawable.ic_payment;

        // Case-insensitive match against the withdraw screen's spinner names; anything else keeps
        // the generic ic_payment icon.
        if (m.method.equalsIgnoreCase("bkash")) iconRes = R.drawable.ic_bkash;
        else if (m.method.equalsIgnoreCase("nagad")) iconRes = R.drawable.ic_nagad;
        else if (m.method.equalsIgnoreCase("rocket")) iconRes = R.drawable.ic_rocket;
        else if (m.method.equalsIgnoreCase("binance")) iconRes = R.drawable.ic_binance;

        h.methodIcon.setImageResource(iconRes);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row's views once, when the row is created, so binding only sets their
     * contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView methodIcon, statusDot;
        TextView amountTxt, methodTxt, accountTxt, dateTxt, statusTxt;

        // Payment type
        TextView paymentTypeTxt;

        public ViewHolder(@NonNull View item) {
            super(item);

            methodIcon = item.findViewById(R.id.methodIcon);
            statusDot = item.findViewById(R.id.statusDot);

            amountTxt = item.findViewById(R.id.amountTxt);
            methodTxt = item.findViewById(R.id.methodTxt);
            accountTxt = item.findViewById(R.id.accountTxt);
            dateTxt = item.findViewById(R.id.dateTxt);
            statusTxt = item.findViewById(R.id.statusTxt);

            paymentTypeTxt = item.findViewById(R.id.paymentTypeTxt);
        }
    }
}
