/*
 * Gson fills these fields from the home page JSON, matching each one by the key in its
 * SerializedName. There are getters only, so the object is built by deserialization and not
 * changed afterwards. When a key is absent from the JSON, the text fields and section stay null,
 * while transactions keeps its empty list.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The home_page answer: greeting texts, balance, the latest transactions and an optional section.
 */
public class HomeData {

    @SerializedName("greeting")
    private String greeting;
    @SerializedName("greeting_prefix")
    private String greetingPrefix;
    @SerializedName("greeting_suffix")
    private String greetingSuffix;
    @SerializedName("balance_text")
    private String balanceText;
    @SerializedName("footer_text")
    private String footerText;
    /**
     * Starts as an empty list, so a response without a transactions key still gives something to
     * iterate.
     */
    @SerializedName("transactions")
    private List<Transaction> transactions = new ArrayList<>();
    @SerializedName("section")
    private HomeSection section;

    public String getGreeting() {
        return greeting;
    }

    public String getGreetingPrefix() {
        return greetingPrefix;
    }

    public String getGreetingSuffix() {
        return greetingSuffix;
    }

    public String getBalanceText() {
        return balanceText;
    }

    public String getFooterText() {
        return footerText;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public HomeSection getSection() {
        return section;
    }
}
