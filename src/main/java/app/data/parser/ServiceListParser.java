/*
 * Takes the data value of a response object as text and lets Gson turn it into a list of
 * CustomerStats. A TypeToken is used so the element type survives erasure.
 */
package app.data.parser;

import app.cashback.model.CustomerStats;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class ServiceListParser implements ResponseParser<ArrayList<CustomerStats>> {

    @Override
    public ArrayList<CustomerStats> parse(String result) throws JSONException {
        Gson gson = new GsonBuilder().create();
        Type list = new TypeToken<ArrayList<CustomerStats>>() {
        }.getType();
        JSONObject jsonObject = new JSONObject(result);
        String data = jsonObject.getString("data");
        return gson.fromJson(data, list);
    }
}
