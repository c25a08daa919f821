/*
 * Builds one Category from JSON object text by copying its integer id and its string name; a
 * missing key or a non-numeric id throws JSONException instead of returning a partial category.
 */
package app.data.parser;

import app.cashback.model.Category;

import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class CategoryParser implements ResponseParser<Category> {

    @Override
    public Category parse(String result) throws JSONException {
        Category category = new Category();
        JSONObject jsonObject = new JSONObject(result);
        category.setId(jsonObject.getInt("id"));
        category.setName(jsonObject.getString("name"));
        return category;
    }
}
