/*
 * Stores and reads a merchant's session state in several separate SharedPreferences files: a login
 * record keyed by a nonzero id, the shop as Gson JSON, and independent files for language, city
 * code, push token and Monday shift times. Each method opens its file by name from the held
 * Context. Writers use apply, so in-memory values change at once while the disk write happens
 * later. Reads fall back to defaults when a key is missing. The notification topic is derived from
 * the stored language and city, so setLanguage and setCountryCode decide which topic clearSession
 * unsubscribes from.
 */
package com.velrelin.carlobusiness.views.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.cashback.model.Promotion;
import app.cashback.model.Shop;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Locale;

public class AccountUtils {

    private Context context;

    public AccountUtils(Context context) {
        this.context = context;
    }

    /**
     * Empties four distinct preference files, one per Monday shift boundary, so a later login
     * starts with no stored shift times.
     */
    private void clearShiftTimes() {

        SharedPreferences prefs;
        SharedPreferences.Editor edit;

        prefs = context.getSharedPreferences("firstSetMondayShift1Open", context.MODE_PRIVATE);
        edit = prefs.edit();
        edit.clear();
        edit.apply();


        prefs = context.getSharedPreferences("firstSetMondayShift1Close", context.MODE_PRIVATE);
        edit = prefs.edit();
        edit.clear();
        edit.apply();

        prefs = context.getSharedPreferences("firstSetMondayShift2Open", context.MODE_PRIVATE);
        edit = prefs.edit();
        edit.clear();
        edit.apply();

        prefs = context.getSharedPreferences("firstSetMondayShift2Close", context.MODE_PRIVATE);
        edit = prefs.edit();
        edit.clear();
        edit.apply();
    }

    /**
     * Builds a new wrapper on every call and caches nothing, since all state lives in the
     * preference files rather than in the object.
     */
    public static AccountUtils getInstance(Context context) {
        return new AccountUtils(context);
    }


    public static String getInitials(String fullName) {
        if (TextUtils.isEmpty(fullName)) return "";
        // Splitting on single spaces leaves empty pieces where spaces repeat, and the isEmpty
        // check skips them; the loop stops once two letters are collected, so "john  van smith"
        // collects "J" and "V" and returns "JV".
        String[] names = fullName.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() >= 2) {
                return sb.toString().toUpperCase();
            }
            if (!TextUtils.isEmpty(name)) {
                sb.append(name.trim().charAt(0));
            }
        }
        return sb.toString().toUpperCase();
    }

    public String getDeviceToken() {
        String TOKEN = "fcm_token";
        SharedPreferences prefs = context.getSharedPreferences(TOKEN, context.MODE_PRIVATE);
        String token = "123";
        if (prefs != null) {
            // Returns the stored token when one exists and "123" otherwise; both branches give the
            // same result as a single getString with that default.
            String restoredText = prefs.getString("fcm_token", token);
            if (!restoredText.equals(token)) {
                return prefs.getString("fcm_token", token);
            } else {
                return token;
            }
        } else {
            return token;
        }
    }

    public String getLanguage() {
        String LIST = "lang";
        SharedPreferences prefs = context.getSharedPreferences(LIST, context.MODE_PRIVATE);
        String defaultLang = Locale.getDefault().getLanguage();
        // Only ca, fr, es and pl device languages are kept, and any other, such as "de", becomes
        // "en"; a language saved by setLanguage overrides this default.
        if (!defaultLang.equals("ca") && !defaultLang.equals("fr") && !defaultLang.equals("es") && !defaultLang.equals("pl")) {
            defaultLang = "en";
        }
        if (prefs == null) {
            return defaultLang;
        } else {
            return prefs.getString("lang", defaultLang);
        }
    }

    /**
     * Returns null when no shop is stored. A missing referral percentage, or the text "null", is
     * set to 5.
     */
    public Shop getShop() {
        String SHOP = "shop";
        String DATA = "shop";
        SharedPreferences prefs = context.getSharedPreferences(SHOP, context.MODE_PRIVATE);
        Gson gson = new Gson();
        // An absent entry reads as the empty string and makes the method return null.
        String shopJson = prefs.getString(DATA, "");
        Type type = new TypeToken<Shop>() {
        }.getType();
        if (!shopJson.equals("")) {
            Shop s = gson.fromJson(shopJson, type);
            if (s.getReferralPercentage() == null || s.getReferralPercentage().equals("null")) {
                s.setReferralPercentage("5");
            }
            return s;
        }
        return null;
    }

    /**
     * The stored account, with the stored shop.
     */
    public static Promotion getSession(Context context) {
        // Needs a stored account with a nonzero id, because getAccount returns null otherwise and
        // the calls on account would throw.
        AccountUtils utils = getInstance(context);
        Promotion account = utils.getAccount();
        Promotion session = new Promotion(account.getId(), account.getName(), account.getCode(), utils.getShop());
        session.setTitle(account.getTitle());
        session.setDescription(account.getDescription());
        return session;
    }

    public Promotion getAccount() {
        String SHARED_PREFS_NAME_CACHE = "LoginAdmin_carlo";
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME_CACHE, context.MODE_PRIVATE);
        // An id of 0, whether stored or from the missing-key default, means no one is logged in;
        // isLoggedIn applies the same test.
        if (prefs != null && prefs.getInt("id", 0) != 0) {
            Promotion user = new Promotion();
            user.setId(prefs.getInt("id", 0));
            user.setName(prefs.getString("server_token", ""));
            user.setName(prefs.getString("fcm_token", "123"));
            user.setCode(prefs.getString("email", ""));
            user.setTitle(prefs.getString("business_name", ""));
            user.setDescription(prefs.getString("referral_code", ""));
            return user;
        } else {
            return null;
        }
    }

    public Boolean isLoggedIn() {
        String SHARED_PREFS_NAME_CACHE = "LoginAdmin_carlo";
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME_CACHE, context.MODE_PRIVATE);
        if (prefs != null && prefs.getInt("id", 0) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setDeviceToken(String token) {
        String TOKEN = "fcm_token";
        SharedPreferences prefs = context.getSharedPreferences(TOKEN, context.MODE_PRIVATE);
        // Writes the token to its own file, separate from the fcm_token key inside the login file.
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("fcm_token", token);
        edit.apply();
    }

    public void setLanguage(String lang) {
        String LANG = "lang";
        SharedPreferences prefs = context.getSharedPreferences(LANG, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("lang", lang);
        edit.apply();
    }

    public void setShop(Shop shop) {
        String SHOP = "shop";
        String DATA = "shop";
        SharedPreferences prefs = context.getSharedPreferences(SHOP, context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson serialises the whole Shop, and getShop reads it back from the same file under the
        // same key.
        String shopJson = gson.toJson(shop);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(DATA, shopJson);
        edit.apply();
    }

    public void setAccount(Promotion user) {
        String SHARED_PREFS_NAME_CACHE = "LoginAdmin_carlo";
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME_CACHE, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        // A nonzero id is what getAccount and isLoggedIn treat as a logged-in session.
        edit.putInt("id", user.getId());
        edit.putString("business_name", user.getTitle());
        edit.putString("email", user.getCode());
        edit.putString("server_token", user.getName());
        edit.putString("fcm_token", user.getName());
        edit.putString("referral_code", user.getDescription());
        edit.apply();
    }

    /**
     * Only the login file is cleared. lang and city sit in separate files and survive, so
     * getNotificationTopic still yields this user's topic.
     */
    public void clearSession() {
        String SHARED_PREFS_NAME_CACHE = "LoginAdmin_carlo";
        SharedPreferences prefs = this.context.getSharedPreferences(SHARED_PREFS_NAME_CACHE, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.apply();

        FirebaseMessaging.getInstance().unsubscribeFromTopic(getNotificationTopic());
        // Clears the four Monday shift files as well, so none of the previous merchant's hours
        // remain.
        clearShiftTimes();
    }


    public String getCountryCode() {
        String CITY = "city";
        SharedPreferences prefs = context.getSharedPreferences(CITY, context.MODE_PRIVATE);
        // Returns an empty string when no city code has been stored.
        return prefs.getString("city", "");
    }

    public String getCurrency() {

        // Looks up the symbol for the stored city code and prefixes a space so it can follow an
        // amount directly.
        return " " + RegionConfig.getCurrencySymbols().get(getCountryCode());
    }

    public String getNotificationTopic() {
        return buildNotificationTopic(null,null);
    }
    public String buildNotificationTopic(String language, String city){
        // Null arguments fall back to the stored language and city, which is how
        // getNotificationTopic builds the current user's topic.
        if (language  == null){
            language = getLanguage();
        }
        if (city  == null){
            city = getCountryCode();
        }
        // Only the code "mc" omits the city prefix; with language "es", city "mc" gives
        // "es_merchant_android", city "ab" gives "ab_es_merchant_android", and an unset city ("")
        // gives "_es_merchant_android".
        String cityPrefix = city.equals("mc") ? "" : city + "_";
        return cityPrefix + language + "_merchant_android";
    }

    public CharSequence formatText(CharSequence charSequence) {
        // Strips only trailing newlines, one per pass: "Hi\n\n" becomes "Hi", text made only of
        // newlines becomes empty, and inner newlines stay.
        while (charSequence.length() > 0 && charSequence.charAt(charSequence.length() - 1) == '\n') {
            charSequence = charSequence.subSequence(0, charSequence.length() - 1);
        }
        return charSequence;
    }

    public void setCountryCode(String city) {

        String CITY = "city";
        SharedPreferences prefs = context.getSharedPreferences(CITY, context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("city", city);
        edit.apply();
    }

}
