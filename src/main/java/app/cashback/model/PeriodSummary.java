/*
 * Gson model of one month's summary with a title, total and count. The constructor takes month and
 * year as numbers and stores them as strings without zero padding, so month 3 becomes "3", not
 * "03". Title, total and count are not set by the constructor.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeriodSummary implements Serializable {

    @SerializedName("month")
    private String month;
    @SerializedName("year")
    private String year;
    @SerializedName("title")
    private String title;
    @SerializedName("total")
    private String total;
    @SerializedName("count")
    private int count;

    public PeriodSummary(int month, int year) {
        this.month = String.valueOf(month);
        this.year = String.valueOf(year);
    }

    public String getMonth() {
        return month;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal() {
        return total;
    }

    public String getYear() {
        return year;
    }
}
