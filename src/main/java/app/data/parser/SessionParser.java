/*
 * Builds a Promotion from a response object: token, email and a Shop go into the constructor, with
 * a fixed first argument of 1. The shop's business name becomes the title and referral_code
 * becomes the description.
 */
package app.data.parser;

import app.cashback.model.Promotion;
import app.cashback.model.Shop;

import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class SessionParser implements ResponseParser<Promotion> {

    @Override
    public Promotion parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String accessToken = jsonObject.getString("token");
        String refreshToken = jsonObject.optString("email");
        Shop shop = new Shop();
        // Without a shop key the Shop stays as newly constructed, and the title then takes
        // whatever business name a new Shop holds.
        if (jsonObject.has("shop")) {
            shop.setBusinessName(jsonObject.getJSONObject("shop").getString("business_name"));
            shop.setCoverUrl(jsonObject.getJSONObject("shop").getString("cover_image_name"));
            // The referral percentage falls back to null when the key is absent.
            shop.setReferralPercentage(jsonObject.getJSONObject("shop").optString("cashback_earned_referral", null));
        }

        Promotion session = new Promotion(1, accessToken, refreshToken, shop);
        session.setDescription(jsonObject.optString("referral_code"));
        session.setTitle(shop.getBusinessName());
        return session;
    }
}
