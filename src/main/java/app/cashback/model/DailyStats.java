/*
 * Gson model of one day's figures: a date string, a total amount and a count. Unlike the totals in
 * CustomerStats, total has no default and is null when the response omits it.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class DailyStats {

    @SerializedName("date")
    private String date;
    @SerializedName("total")
    private BigDecimal total;
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public BigDecimal getTotal() {
        return total;
    }

}
