/*
 * Takes the text stored under the dates key of a JSON object and passes it to the injected
 * GsonDateListParser. That text must therefore be a JSON array of period summaries.
 */
package app.data.parser;

import app.cashback.model.PeriodSummary;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class DateListParser implements ResponseParser<ArrayList<PeriodSummary>> {
    private final GsonDateListParser dateParser;

    public DateListParser(GsonDateListParser dateParser) {
        this.dateParser = dateParser;
    }

    @Override
    public ArrayList<PeriodSummary> parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String dates = jsonObject.getString("dates");
        return dateParser.parse(dates);
    }
}
