/*
 * Builds an Amenity from one payment JSON object: amount goes into name, created_at shortened to
 * day/month/year goes into value, settled goes into available and canceled goes into rank.
 */
package app.data.parser;

import app.cashback.model.Amenity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class PaymentParser implements ResponseParser<Amenity> {

    /**
     * When the text does not match the year-month-day 24-hour pattern, the ParseException is
     * printed and the raw string is returned.
     */
    private String formatDate(String date) {
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        try {
            date = format.format(dbFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public Amenity parse(String result) throws JSONException {
        Amenity amenity = new Amenity();
        JSONObject jsonObject = new JSONObject(result);
        amenity.setName(jsonObject.getString("amount"));
        amenity.setValue(formatDate(jsonObject.getString("created_at")));
        // Only a settled value of exactly 1 counts as available; 0, 2 or any other int gives
        // false.
        amenity.setAvailable(jsonObject.getInt("settled") == 1);
        amenity.setRank(jsonObject.getInt("canceled"));
        return amenity;
    }
}
