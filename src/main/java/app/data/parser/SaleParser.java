/*
 * Maps one sale JSON object onto a Transaction whose Shop carries only an id. Money fields arrive
 * as strings and are turned into BigDecimal, which keeps precision. A missing required key throws
 * JSONException, and non-numeric amount text throws NumberFormatException.
 */
package app.data.parser;

import app.cashback.model.Shop;
import app.cashback.model.Transaction;
import app.cashback.model.TransactionStatus;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class SaleParser implements ResponseParser<Transaction> {

    @Override
    public Transaction parse(String result) throws JSONException {
        Transaction transaction = new Transaction();
        JSONObject jsonObject = new JSONObject(result);
        transaction.setId(jsonObject.getInt("id"));
        Shop shop = new Shop();
        shop.setId(jsonObject.getInt("shop_id"));
        transaction.setShop(shop);

        // The canceled integer selects the transaction status through TransactionStatus.getById.
        transaction.setStatus(TransactionStatus.getById(jsonObject.getInt("canceled")));
        transaction.setScanned(jsonObject.getInt("scanned"));
        transaction.setAmount(new BigDecimal(jsonObject.getString("amount")));
        transaction.setTransactionsSum(new BigDecimal(jsonObject.getString("transactions_sum")));
        // credited_amount may be absent; the default text 0 becomes a BigDecimal zero instead of
        // failing.
        transaction.setCreditedAmount(new BigDecimal(jsonObject.optString("credited_amount", "0")));
        transaction.setCashPaid(new BigDecimal(jsonObject.getString("cash_paid")));
        transaction.setCashbackUsed(new BigDecimal(jsonObject.getString("cashback_used")));
        transaction.setCommission(new BigDecimal(jsonObject.getString("carlo_commission")));
        transaction.setCashbackEarned(new BigDecimal(jsonObject.getString("cashback_earned")));
        transaction.setCashbackEarnedReferral(new BigDecimal(jsonObject.getString("cashback_earned_referral")));
        // optString returns an empty string rather than null when these keys are missing.
        transaction.setCustomerName(jsonObject.optString("customer_name"));
        transaction.setProfilePictureUrl(jsonObject.optString("profile_picture_url"));
        transaction.setCreatedAt(jsonObject.getString("created_at"));
        transaction.setSettled(jsonObject.getInt("settled"));
        // time_limit defaults to true when absent.
        transaction.setTimeLimit(jsonObject.optBoolean("time_limit", true));
        // cashback is set only when the key exists, so otherwise the Transaction keeps its own
        // default; a present value that is not numeric text makes BigDecimal throw.
        if (jsonObject.has("cashback"))
            transaction.setCashback(new BigDecimal(jsonObject.optString("cashback")));
        transaction.setCategoryName(jsonObject.optString("category_name"));
        return transaction;
    }
}
