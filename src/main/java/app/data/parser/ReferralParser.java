/*
 * Assembles a ShopDetails from a referral JSON object. Each details element becomes an Amenity
 * through PaymentParser, each invited_list object becomes a ShopLink through UserProfileParser,
 * and balance is stored as the description.
 */
package app.data.parser;

import app.cashback.model.Amenity;
import app.cashback.model.ShopDetails;
import app.cashback.model.ShopLink;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class ReferralParser implements ResponseParser<ShopDetails> {

    @Override
    public ShopDetails parse(String result) throws JSONException {
        return parseReferral(new JSONObject(result));
    }

    public ShopDetails parseReferral(JSONObject object) throws JSONException {
        ShopDetails shop = new ShopDetails();
        // invited_list is fetched before any parsing, so a missing key throws JSONException at
        // once, even when details is present.
        JSONArray userArray = object.getJSONArray("invited_list");
        ArrayList<Amenity> amenities = new ArrayList<>();
        ArrayList<ShopLink> shopLinks = new ArrayList<>();

        PaymentParser parser = new PaymentParser();
        JSONArray array = object.getJSONArray("details");
        for (int i = 0; i < array.length(); i++) {
            amenities.add(parser.parse(array.getString(i)));
        }
        for (int i = 0; i < userArray.length(); i++) {
            // A fresh UserProfileParser is made for each invited user; it holds no fields, so the
            // results match those of a shared instance.
            shopLinks.add(new UserProfileParser().parseProfile(userArray.getJSONObject(i)));
        }

        shop.setAmenities(amenities);
        shop.setLinks(shopLinks);
        shop.setDescription(object.getString("balance"));
        return shop;

    }
}
