/*
 * Maps a full shop JSON object onto Shop. Categories go to CategoryListParser.parseList, opening
 * hours go to OpeningHoursParser.parseSchedule, and Gson maps the optional work_days and images
 * arrays. Keys read with get calls are required, and any one missing aborts the parse with
 * JSONException; keys read with opt calls fall back to defaults.
 */
package app.data.parser;

import app.cashback.model.OpeningDay;
import app.cashback.model.Shop;
import app.cashback.model.ShopImage;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ShopParser implements ResponseParser<Shop> {

    @Override
    public Shop parse(String result) throws JSONException {
        Shop shop = new Shop();
        JSONObject jsonObject = new JSONObject(result);

        shop.setId(jsonObject.getInt("id"));
        shop.setBusinessName(jsonObject.getString("business_name"));
        shop.setCoverUrl(jsonObject.getString("cover_image_name"));
        shop.setPhone(jsonObject.getString("phone"));
        shop.setAddress(jsonObject.getString("address"));
        shop.setEmail(jsonObject.getString("email"));
        shop.setWebsite(jsonObject.getString("website"));
        shop.setFacebookUrl(jsonObject.getString("facebook_url"));
        shop.setInstagramUrl(jsonObject.getString("instagram_url"));
        shop.setDescription(jsonObject.getString("description"));
        // Coordinates default to 0 when lng or lat is missing or not numeric.
        shop.setLongitude(jsonObject.optDouble("lng", 0));
        shop.setLatitude(jsonObject.optDouble("lat", 0));
        // cashback_percentage must be numeric text, or BigDecimal throws NumberFormatException.
        shop.setPercentage(new BigDecimal(jsonObject.getString("cashback_percentage")));
        shop.setReferralPercentage(jsonObject.optString("cashback_earned_referral", ""));
        shop.setNotificationCounter(jsonObject.optInt("notification_counter"));
        // Notifications count as enabled only for the exact lowercase text on; a missing key gives
        // an empty string and therefore false.
        shop.setNotifications(jsonObject.optString("notifications").equals("on"));

        CategoryListParser parser = new CategoryListParser();

        shop.setCategories(parser.parseList(jsonObject.getJSONArray("categories")));
        shop.setQrCode(jsonObject.optString("qr_code"));
        shop.setPaymentAgreed(jsonObject.optInt("payment_terms", 0));

        shop.setLwAccountId(jsonObject.getString("lw_account_id"));
        shop.setActive(jsonObject.optInt("active", 0));

        OpeningHoursParser openingHoursParser = new OpeningHoursParser();
        shop.setOpeningHours(openingHoursParser.parseSchedule(jsonObject.getJSONArray("opening_hours")));

        // work_days and images are optional; when either is absent its setter is not called and
        // the Shop keeps its default. Each element is re-read as text and mapped by Gson.
        if (jsonObject.has("work_days")) {
            JSONArray array = jsonObject.getJSONArray("work_days");
            ArrayList<OpeningDay> openingDays = new ArrayList<>();
            Gson gson = new GsonBuilder().create();
            for (int i = 0; i < array.length(); i++) {
                openingDays.add(gson.fromJson(array.getString(i), OpeningDay.class));
            }

            shop.setWorkDays(openingDays);
        }

        if (jsonObject.has("images")) {
            JSONArray array = jsonObject.getJSONArray("images");
            ArrayList<ShopImage> images = new ArrayList<>();
            Gson gson = new GsonBuilder().create();
            for (int i = 0; i < array.length(); i++) {
                images.add(gson.fromJson(array.getString(i), ShopImage.class));
            }

            shop.setImages(images);
        }
        // The owner object and its referral_code are required and are read last, so if they are
        // missing the parse fails after every earlier field has been set.
        shop.setReferralCode(jsonObject.getJSONObject("owner").getString("referral_code"));
        return shop;
    }
}
