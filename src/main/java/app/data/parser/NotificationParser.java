/*
 * Converts one notification JSON object into a SearchFilter, storing type_id, body, title, a
 * reformatted created_at and an optional transaction_id in its fields.
 */
package app.data.parser;

import app.cashback.model.SearchFilter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class NotificationParser implements ResponseParser<SearchFilter> {

    /**
     * Rewrites a year-month-day 24-hour timestamp as day/month/year with a 12-hour clock and an
     * AM/PM marker. On ParseException the stack trace is printed and the input string comes back
     * unchanged.
     */
    private String formatDateTime(String date) {
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy   hh:mm aa", Locale.ENGLISH);

        try {
            date = format.format(dbFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public SearchFilter parse(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        SearchFilter filter = new SearchFilter();
        filter.setPage(object.getInt("type_id"));
        filter.setSortOrder(object.getString("body"));
        filter.setKeyword(object.getString("title"));
        filter.setPageToken(formatDateTime(object.getString("created_at")));
        // transaction_id is optional: when it is missing or not an int, the exception is swallowed
        // and the limit keeps the default of a new SearchFilter.
        try {
            filter.setLimit(object.getInt("transaction_id"));
        } catch (Exception e) {

        }
        return filter;
    }

}
