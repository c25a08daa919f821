/*
 * Deserializes JSON array text into a list of PeriodSummary with Gson. The anonymous TypeToken
 * subclass keeps the generic element type, which a plain ArrayList class literal would lose to
 * erasure.
 */
package app.data.parser;

import app.cashback.model.PeriodSummary;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.caltavan.network.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class GsonDateListParser implements ResponseParser<ArrayList<PeriodSummary>> {

    @Override
    public ArrayList<PeriodSummary> parse(String result) {
        Gson gson = new GsonBuilder().create();

        Type list = new TypeToken<ArrayList<PeriodSummary>>() {
        }.getType();
        return gson.fromJson(result, list);
    }
}
