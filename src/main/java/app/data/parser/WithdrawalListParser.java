/*
 * Parses a top-level JSON array into PaymentRequest objects, one per element in array order, with
 * a single WithdrawalParser; parseList lets callers pass an already parsed JSONArray.
 */
package app.data.parser;

import app.cashback.model.PaymentRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.caltavan.network.ResponseParser;

public class WithdrawalListParser implements ResponseParser<ArrayList<PaymentRequest>> {

    @Override
    public ArrayList<PaymentRequest> parse(String result) throws JSONException {
        JSONArray array = new JSONArray(result);
        // The list from parseList is copied into a fresh ArrayList before it is returned.
        return new ArrayList<>(parseList(array));
    }

    public ArrayList<PaymentRequest> parseList(JSONArray array) throws JSONException {
        ArrayList<PaymentRequest> list = new ArrayList<>();
        WithdrawalParser parser = new WithdrawalParser();
        for (int i = 0; i < array.length(); i++) {
            list.add(parser.parse(array.getString(i)));
        }
        return list;
    }
}
