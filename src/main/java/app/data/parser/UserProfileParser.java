/*
 * Builds a ShopLink from a user profile object: first and last name joined by a space go into url,
 * the picture URL into label, email into title and a day/month/year created date into type.
 */
package app.data.parser;

import app.cashback.model.ShopLink;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class UserProfileParser implements ResponseParser<ShopLink> {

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
    public ShopLink parse(String result) throws JSONException {
        return parseProfile(new JSONObject(result));

    }

    /**
     * Public so that ReferralParser can use it on objects already taken from an array.
     */
    public ShopLink parseProfile(JSONObject object) throws JSONException {
        ShopLink link = new ShopLink();
        link.setUrl(object.getString("first_name") + " " + object.getString("last_name"));
        link.setLabel(object.getString("profile_picture_url"));
        link.setTitle(object.optString("email"));
        // created_at is optional; an empty string fails to parse, the exception is printed, and
        // the empty string is stored unchanged.
        link.setType(formatDate(object.optString("created_at")));
        return link;
    }
}
