/*
 * Lookup tables keyed by the region codes "es", "val", "gdynia", "mc" and "aix", giving a currency
 * symbol, a support e-mail, a city suffix and a chat link for each. Each getter clears its static
 * map, fills it again and returns that same instance. Callers therefore share one mutable map per
 * table, and a map fetched earlier shows the refilled contents after the next call.
 */
package com.velrelin.carlobusiness.views.Utils;

import java.util.HashMap;
import java.util.Map;

public class RegionConfig {
    private static final HashMap<String, String> supportEmails = new HashMap<>();
    private static final HashMap<String, String> citySuffixes = new HashMap<>();
    private static final HashMap<String, String> whatsAppLinks = new HashMap<>();
    private static final HashMap<String, String> currencySymbols = new HashMap<>();

    public static Map<String, String> getCurrencySymbols() {
        currencySymbols.clear();
        currencySymbols.put("es", "€");
        currencySymbols.put("val", "€");
        // Only "gdynia" uses a currency other than the euro.
        currencySymbols.put("gdynia", "zł");
        currencySymbols.put("mc", "€");
        currencySymbols.put("aix", "€");
        return currencySymbols;
    }

    public static Map<String, String> getSupportEmails() {
        supportEmails.clear();
        supportEmails.put("es", "hello@mail.example");
        supportEmails.put("val", "hola@mail.example");
        supportEmails.put("gdynia", "witaj@mail.example");
        supportEmails.put("mc", "hello@mail.example");
        supportEmails.put("aix", "hello@mail.example");
        return supportEmails;
    }

    public static HashMap<String, String> getCitySuffixes() {
        citySuffixes.clear();
        // Three keys have an empty suffix; "val" and "gdynia" add a hyphen and a city name, for
        // example "-gdynia".
        citySuffixes.put("es", "");
        citySuffixes.put("val", "-valladolid");
        citySuffixes.put("gdynia", "-gdynia");
        citySuffixes.put("mc", "");
        citySuffixes.put("aix", "");
        return citySuffixes;
    }

    public static HashMap<String, String> getWhatsAppLinks() {
        whatsAppLinks.clear();
        whatsAppLinks.put("es", "https://wa.me/message/EXAMPLECODE01");
        whatsAppLinks.put("val", "https://wa.me/34600000000");
        whatsAppLinks.put("gdynia", "https://wa.me/48500000000");
        whatsAppLinks.put("mc", "https://wa.me/message/EXAMPLECODE01");
        whatsAppLinks.put("aix", "https://wa.me/message/EXAMPLECODE01");
        return whatsAppLinks;
    }
}
