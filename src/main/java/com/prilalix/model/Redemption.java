package com.prilalix.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The date and money fields that a validate or redeem answer (ValidateRedeem) and a history
 * record (History) share. Dates are kept as the server sends them, "yyyy-MM-dd'T'HH:mm:ss", and
 * amounts as text.
 */
public abstract class Redemption {

    private static final String SERVER_DATE = "yyyy-MM-dd'T'HH:mm:ss";

    public String reimbursementAmount;
    private String redemptionDate;
    private String faceValue;
    private String currencySymbol;

    public String getRedemptionDate() {
        return redemptionDate;
    }

    public void setRedemptionDate(String redemptionDate) {
        this.redemptionDate = redemptionDate;
    }

    /** The redemption day as "MM/dd/yyyy". */
    public String getFormattedRedemptionDate() {
        return format(redemptionDate, "MM/dd/yyyy");
    }

    /** The redemption day and time as "MM/dd/yyyy hh:mm a". */
    public String getFormattedRedemptionDateTime() {
        return format(redemptionDate, "MM/dd/yyyy hh:mm a");
    }

    public String getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }

    /** Never null: a missing symbol reads as "". */
    public String getCurrencySymbol() {
        return currencySymbol == null ? "" : currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    /**
     * Rewrites a server date in the given pattern. An empty date gives "", and text that is not a
     * server date is returned as it is.
     */
    protected static String format(String serverDate, String pattern) {
        if (serverDate == null || serverDate.isEmpty()) {
            return "";
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US)
                    .format(new SimpleDateFormat(SERVER_DATE, Locale.US).parse(serverDate));
        } catch (ParseException e) {
            return serverDate;
        }
    }
}
