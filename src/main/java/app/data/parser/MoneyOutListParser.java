/*
 * Turns the raw response body into a list of payouts, building a new Gson on each call.
 */
package app.data.parser;

import app.cashback.model.MoneyOutItem;

import java.lang.reflect.Type;
import java.util.List;

import com.caltavan.network.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * Parses the money-out report, a top-level JSON array of payouts.
 */
public class MoneyOutListParser implements ResponseParser<List<MoneyOutItem>> {

    @Override
    public List<MoneyOutItem> parse(String result) {
        Gson gson = new GsonBuilder().create();
        // The anonymous TypeToken subclass keeps the generic element type, which List.class alone
        // would erase, so each element comes back as a MoneyOutItem.
        Type list = new TypeToken<List<MoneyOutItem>>() {
        }.getType();
        return gson.fromJson(result, list);
    }
}
