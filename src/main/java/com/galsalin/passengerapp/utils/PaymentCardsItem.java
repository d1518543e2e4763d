package com.galsalin.passengerapp.utils;

import java.util.Calendar;

/**
 * One row of BraintreeCardsAdapter: a saved card, or the Cash or Account option, whose brand is
 * "Cash" or "Account" and which has no number or expiry date.
 */
public class PaymentCardsItem {

    /**
     * Null for the Cash and Account rows.
     */
    public String cardId;
    private String cardBrand;
    private String cardNumberLast4;
    private int month;
    private int year;
    private boolean isDefault;

    public PaymentCardsItem(String cardId, String cardBrand, String cardNumberLast4, int month, int year, boolean isDefault) {
        this.cardId = cardId;
        this.cardBrand = cardBrand;
        this.cardNumberLast4 = cardNumberLast4;
        this.month = month;
        this.year = year;
        this.isDefault = isDefault;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getCardNumberLast4() {
        return cardNumberLast4;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * A card is valid through the last day of its expiry month. Year 0 means no expiry date, as
     * for Cash and Account.
     */
    public boolean isExpired() {
        Calendar today = Calendar.getInstance();
        int thisYear = today.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added to compare with the card's months 1 to 12.
        int thisMonth = today.get(Calendar.MONTH) + 1;
        // For a card expiring in month 3 of year Y, this is false through month 3 of Y and true
        // from month 4 of Y.
        return year != 0 && (year < thisYear || (year == thisYear && month < thisMonth));
    }
}
