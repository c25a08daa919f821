/*
 * Reads the data array of a response object and turns each element, in order, into a SearchFilter
 * through one shared NotificationParser.
 */
package app.data.parser;

import app.cashback.model.SearchFilter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class NotificationListParser implements ResponseParser<ArrayList<SearchFilter>> {

    @Override
    public ArrayList<SearchFilter> parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONArray array = jsonObject.getJSONArray("data");
        ArrayList<SearchFilter> filters = new ArrayList<>();
        NotificationParser parser = new NotificationParser();
        for (int i = 0; i < array.length(); i++) {
            // Each element is read as text and parsed again; one element that NotificationParser
            // rejects aborts the whole list with JSONException.
            filters.add(parser.parse(array.getString(i)));
        }
        return filters;
    }
}
