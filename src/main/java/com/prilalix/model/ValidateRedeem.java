package com.prilalix.model;

/**
 * A card as a balance inquiry or a redeem answers it, or as the app hands it between pages.
 */
public class ValidateRedeem extends Redemption {

    public String cardNumber;
    public String pin;
    public int statusCode;
    private String cardValue;
    private String gcValue;

    public String getCardValue() {
        return cardValue;
    }

    public void setCardValue(String cardValue) {
        this.cardValue = cardValue;
    }

    /** The card's remaining balance. */
    public String getGcValue() {
        return gcValue;
    }

    public void setGcValue(String gcValue) {
        this.gcValue = gcValue;
    }
}
