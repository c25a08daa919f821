package app.cashback.model;

import android.annotation.SuppressLint;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * From and to are turned into 12-hour text when built, and again when read.
 */
public class OpeningHour implements Serializable {

    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("from")
    protected String from;

    @Expose
    @SerializedName("to")
    protected String to;

    public OpeningHour(String from, String to) {
        // "09:30" is stored as "09:30 AM". Input that does not parse is kept as it is.
        this.from = formatTime(from);
        this.to = formatTime(to);
    }

    private String formatTime(String timing) {
        // A new formatter on each call, since SimpleDateFormat must not be shared across threads.
        @SuppressLint("SimpleDateFormat") DateFormat inputFormatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        @SuppressLint("SimpleDateFormat") DateFormat outputFormatter = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        try {
            // A value already in 12-hour form such as "09:30 PM" is kept as it is, since the
            // 24-hour parse would read only its leading 09:30.
            if (outputFormatter.parse(timing, new ParsePosition(0)) != null) return timing;
            return outputFormatter.format(inputFormatter.parse(timing));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse error the stack trace is printed and the text is returned as it came in.
        return timing;
    }

    public String getFrom() {
        // Formats the stored value again; a stored 12-hour time comes back unchanged.
        return formatTime(from);
    }

    public int getId() {
        return id;
    }

    public String getTo() {
        return formatTime(to);
    }

    public void setFrom(String from) {
        this.from = from;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared; null or another type is not equal, and hashCode matches.
        if (!(obj instanceof OpeningHour)) return false;
        OpeningHour openingHours = (OpeningHour) obj;
        return getId() == openingHours.getId();
    }

    @Override
    public int hashCode() {
        return id;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
