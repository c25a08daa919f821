/*
 * Maps one withdrawal JSON object onto a PaymentRequest; id, picture URL, user name, amount and
 * status are all required keys.
 */
package app.data.parser;

import app.cashback.model.PaymentRequest;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.caltavan.network.ResponseParser;

public class WithdrawalParser implements ResponseParser<PaymentRequest> {

    @Override
    public PaymentRequest parse(String result) throws JSONException {
        PaymentRequest request = new PaymentRequest();
        JSONObject jsonObject = new JSONObject(result);
        request.setId(jsonObject.getInt("id"));
        request.setProfilePictureUrl(jsonObject.getString("profile_picture_url"));
        request.setUserName(jsonObject.getString("user_name"));
        request.setAmount(jsonObject.getString("amount"));
        request.setStatus(jsonObject.getString("status"));
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy   hh:mm aa", Locale.ENGLISH);
        // created_at is rewritten from a year-month-day 24-hour stamp to day/month/year with
        // 12-hour time and AM/PM. Any failure here, including a missing key, is caught and
        // printed, which leaves createdAt unset rather than failing the whole request.
        try {
            request.setCreatedAt(format.format(dbFormat.parse(jsonObject.getString("created_at"))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }
}
