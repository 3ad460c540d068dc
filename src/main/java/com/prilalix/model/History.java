package com.prilalix.model;

/**
 * One redemption of the history list. Lists sort newest first.
 */
public class History extends Redemption implements Comparable<History> {

    public String brand;
    public String gcNumber;
    public String payment_type;
    public String status;
    public String total_face_value;
    private String paymentDate;

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    /** The payment date as the server sent it, the form setPaymentDate takes back. */
    public String getPaymentDateTime() {
        return paymentDate;
    }

    public String getFormattedPaymentDateTime() {
        return format(paymentDate, "MM/dd/yyyy hh:mm a");
    }

    /** Server dates sort as text, so the later date comes first. */
    @Override
    public int compareTo(History other) {
        return String.valueOf(other.getRedemptionDate()).compareTo(String.valueOf(getRedemptionDate()));
    }
}
