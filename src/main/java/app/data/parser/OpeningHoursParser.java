/*
 * Groups a JSON array of schedule entries by day number into a LinkedHashMap that maps each day to
 * a list of from/to OpeningHour pairs.
 */
package app.data.parser;

import app.cashback.model.OpeningHour;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class OpeningHoursParser implements ResponseParser<HashMap> {

        @Override
    public LinkedHashMap parse(String result) throws JSONException {
            return parseSchedule(new JSONArray(result));
    }

    /**
     * Days keep the order of their first appearance, and the hours within a day keep array order.
     * For example, entries for days 1, 2, 1 give keys 1 then 2, with two hours under day 1. An
     * empty array yields an empty map.
     */
    public LinkedHashMap parseSchedule(JSONArray array) throws JSONException {
        LinkedHashMap<Integer, ArrayList<OpeningHour>> openingHours = new LinkedHashMap<>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);

            Integer day = jsonObject.getInt("day");
            if (openingHours.containsKey(day)) {
                ArrayList<OpeningHour> dayHours = openingHours.get(day);
                dayHours.add(new OpeningHour(jsonObject.getString("from"), jsonObject.getString("to")));
            } else {
                ArrayList<OpeningHour> dayHours = new ArrayList<>();
                dayHours.add(new OpeningHour(jsonObject.getString("from"), jsonObject.getString("to")));
                openingHours.put(day, dayHours);
            }
        }
        return openingHours;
    }
}
