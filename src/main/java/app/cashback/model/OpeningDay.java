/*
 * Holds one weekday and its list of opening hour ranges, read from JSON under day and
 * opening_hours. getCalendarDay converts the zero-based, Monday-first day number into a
 * java.util.Calendar constant. toString writes the day back out as JSON after dropping the
 * placeholder ranges. It does this by swapping the list field for the duration of the call, so
 * another thread reading openingHours during toString would see the filtered list.
 */
package app.cashback.model;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class OpeningDay implements Serializable {
    
    @SerializedName("day")
    @Expose
    private int day;

    @SerializedName("opening_hours")
    @Expose
    private ArrayList<OpeningHour> openingHours;

    /**
     * Day 0 is Monday and day 6 is Sunday, so day 4 gives Calendar.FRIDAY. Any value outside 0 to
     * 6 returns -1, which matches no Calendar day constant.
     */
    public int getCalendarDay() {
        switch (day) {
            case 0: return Calendar.MONDAY;
            case 1: return Calendar.TUESDAY;
            case 2: return Calendar.WEDNESDAY;
            case 3: return Calendar.THURSDAY;
            case 4: return Calendar.FRIDAY;
            case 5: return Calendar.SATURDAY;
            case 6: return Calendar.SUNDAY;
        }
        return -1;
    }

    public ArrayList<OpeningHour> getOpeningHours() {
        return openingHours;
    }

    @Override
    public String toString() {
        // Leaves out entries whose from or to is "- -"; the stored list is put back unchanged.
        ArrayList<OpeningHour> tempList = new ArrayList<>();
        for (OpeningHour openingHour : openingHours)
            if (!openingHour.from.equals("- -") && !openingHour.to.equals("- -"))
                tempList.add(openingHour);
        ArrayList<OpeningHour> allHours = openingHours;
        openingHours = tempList;
        // Only fields marked @Expose are written: day and opening_hours here, and from and to
        // inside each OpeningHour. The OpeningHour id has no @Expose and is left out.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        String json = gsonBuilder.create().toJson(this, OpeningDay.class);
        openingHours = allHours;
        return json;
    }
}
