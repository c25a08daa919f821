/*
 * Gson fills date and amount from each payout object. amount starts at zero, so a payout without
 * an amount key reads as zero rather than null.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * One payout of the money-out report.
 */
public class MoneyOutItem {

    @SerializedName("date")
    private String date;
    @SerializedName("amount")
    private BigDecimal amount = new BigDecimal(0);

    public String getDate() {
        return date;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
