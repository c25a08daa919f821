/*
 * Turns JSON array text into a list of categories, handing each element to CategoryParser in array
 * order; parseList is public so callers that already hold a JSONArray can skip the string step.
 */
package app.data.parser;

import app.cashback.model.Category;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.caltavan.network.ResponseParser;

public class CategoryListParser implements ResponseParser<ArrayList<Category>> {

    @Override
    public ArrayList<Category> parse(String result) throws JSONException {
        JSONArray array = new JSONArray(result);
        return new ArrayList<>(parseList(array));
    }

    public ArrayList<Category> parseList(JSONArray array) throws JSONException {
        ArrayList<Category> list = new ArrayList<>();
        CategoryParser parser = new CategoryParser();
        for (int i = 0; i < array.length(); i++) {
            // Each element is read back as text and parsed again as its own object, so one bad
            // element aborts the whole list with JSONException.
            list.add(parser.parse(array.getString(i)));
        }
        return list;
    }
}
