/*
 * Turns the data array of a response object into a list of Transaction, parsing each element in
 * order with one SaleParser; parseList accepts an already extracted JSONArray.
 */
package app.data.parser;

import app.cashback.model.Transaction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class SaleListParser implements ResponseParser<ArrayList<Transaction>> {

    @Override
    public ArrayList<Transaction> parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        JSONArray array = jsonObject.getJSONArray("data");
        return parseList(array);
    }

    public ArrayList<Transaction> parseList(JSONArray array) throws JSONException {
        ArrayList<Transaction> transactions = new ArrayList<>();
        SaleParser parser = new SaleParser();
        for (int i = 0; i < array.length(); i++) {
            // Elements are re-read as text and parsed again, so one malformed sale aborts the
            // whole list with JSONException.
            transactions.add(parser.parse(array.getString(i)));
        }
        return transactions;
    }
}
