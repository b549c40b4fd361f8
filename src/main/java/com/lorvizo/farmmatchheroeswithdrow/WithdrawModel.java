package com.lorvizo.farmmatchheroeswithdrow;

/**
 * Public fields are filled by name from the stored request keys. Firebase needs the no-arg
 * constructor to do this.
 */
public class WithdrawModel {
    public String id;
    public String user;
    public String email;
    public int amount;

    // ⭐ Payment Type (Instant / 2x Bonus) ⭐
    public String paymentType;

    public String method; // bKash / Nagad / Rocket / Binance
    public String account;
    public String status;   // pending / success / successful / complete / rejected / refund
    public long timestamp;

    // No-arg constructor used by Firebase deserialization
    public WithdrawModel() {
    }

}
