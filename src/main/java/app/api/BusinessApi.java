/*
 * Builds and sends the merchant-account requests. Each method forms its URL with ApiUrlBuilder
 * under the business path, creates an ApiRequest whose parser turns the reply into the type the
 * caller's SuccessCallback receives, adds form fields, then BaseApi's shared headers and token,
 * and enqueues it. Results and failures come back only through the callbacks, never as return
 * values. login, register and resetPassword skip addAuthParams, and every other call adds it.
 * updateShopProfile is the one call built on BusinessUploadRequest, which takes the picture file.
 */
package app.api;

import com.caltavan.network.ApiRequest;
import com.caltavan.network.BusinessUploadRequest;
import com.caltavan.network.HttpMethod;
import com.caltavan.network.RequestContext;
import com.caltavan.network.SuccessCallback;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import app.cashback.model.CustomerList;
import app.cashback.model.MoneyOutItem;
import app.cashback.model.Promotion;
import app.cashback.model.SearchFilter;
import app.cashback.model.Shop;
import app.config.AccountType;
import app.config.ApiUrlBuilder;
import app.data.parser.CustomerListParser;
import app.data.parser.EmptyStringParser;
import app.data.parser.MoneyOutListParser;
import app.data.parser.NotificationListParser;
import app.data.parser.SessionParser;
import app.data.parser.ShopParser;
import app.data.parser.TextParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BusinessApi extends BaseApi {
    /**
     * Only the context and error callback are copied out of the given RequestContext, so requests
     * made here report errors to that callback.
     */
    public BusinessApi(RequestContext requestContext) {
        super(requestContext.getContext(), requestContext.getErrorCallback());
    }

    /**
     * Same as the public constructor: a new instance on each call, nothing cached.
     */
    public static BusinessApi create(RequestContext requestContext) {
        return new BusinessApi(requestContext);
    }

    /**
     * Sends the credentials with the device token, fixed os and version values, and no auth token.
     * SessionParser turns the reply into the Promotion handed to the callback. The URL comes out
     * as the host plus api/business/login?format= followed by the JSON format's string form.
     */
    public void login(String email, String password, String deviceToken, SuccessCallback<Promotion, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "login",getContext()).buildApiUrl();
        ApiRequest<Promotion> request = new ApiRequest<>(getContext(), url, HttpMethod.Post, new SessionParser(), callback, getErrorCallback());

        request.addParam("email", email);
        request.addParam("password", password);
        request.addParam("device_token", deviceToken);
        request.addParam("os", "android");
        // This form field is separate from the version header that addCommonParams adds, so the
        // request carries both values.
        request.addParam("version", "1.0");
        addCommonParams(request);
        request.enqueue();
    }

    /**
     * Same flow as login with business_name added; it is also sent without addAuthParams and
     * parsed by SessionParser.
     */
    public void register(String businessName, String email, String password, String deviceToken, SuccessCallback<Promotion, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "register",getContext()).buildApiUrl();
        ApiRequest<Promotion> request = new ApiRequest<>(getContext(), url, HttpMethod.Post, new SessionParser(), callback, getErrorCallback());

        request.addParam("business_name", businessName);
        request.addParam("email", email);
        request.addParam("password", password);
        request.addParam("device_token", deviceToken);
        request.addParam("os", "android");
        request.addParam("version", "1.0");
        addCommonParams(request);
        request.enqueue();
    }

    /**
     * A PUT with no form fields, carrying only the shared headers and auth token. TextParser hands
     * the callback a String.
     */
    public void updatePaymentTerms(SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "update_payment_terms",getContext()).buildApiUrl();
        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Put, new TextParser(), callback, getErrorCallback());

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * old_email is taken from the stored account's code, not from a parameter. If getAccount()
     * returns null, a NullPointerException is thrown before anything is sent.
     */
    public void changeEmail(String newEmail, String newEmailConfirmation, SuccessCallback<Promotion, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "change_email",getContext()).buildApiUrl();
        ApiRequest<Promotion> request = new ApiRequest<>(getContext(), url, HttpMethod.Post, new SessionParser(), callback, getErrorCallback());

        request.addParam("new_email", newEmail);
        request.addParam("new_email_confirmation", newEmailConfirmation);
        request.addParam("old_email", AccountUtils.getInstance(getContext()).getAccount().getCode());

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * The lang header from addCommonParams is read from stored settings at call time, so it can
     * differ from the lang field sent here.
     */
    public void changeLanguage(String lang, String token, SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "change_lang",getContext()).buildApiUrl();
        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Post, new EmptyStringParser(), callback, getErrorCallback());

        request.addParam("lang", lang);
        request.addParam("token", token);
        request.addParam("os", "android");

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    public void turnNotifications(boolean enabled, SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "turn_notifications",getContext()).buildApiUrl();
        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Post, new EmptyStringParser(), callback, getErrorCallback());

        // Maps the flag to text; true sends notifications=on and false sends notifications=off.
        request.addParam("notifications", enabled ? "on" : "off");

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * The old password, new password and confirmation go as form fields. As with login, the reply
     * is parsed as a session into a Promotion.
     */
    public void changePassword(String old, String password, String passwordConfirmation, SuccessCallback<Promotion, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "change_password",getContext()).buildApiUrl();
        ApiRequest<Promotion> request = new ApiRequest<>(getContext(), url, HttpMethod.Post,
                                                         new SessionParser(), callback, getErrorCallback());
        request.addParam("old_password", old);
        request.addParam("new_password", password);
        request.addParam("new_password_confirmation", passwordConfirmation);

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * A GET with no query fields; CustomerListParser builds the CustomerList for the callback.
     */
    public void getMyCustomers(SuccessCallback<CustomerList, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "my_customers",getContext()).buildApiUrl();
        ApiRequest<CustomerList> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new CustomerListParser(), callback, getErrorCallback());

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Requests one page of payouts between the two picker dates, passed through as given; page 2
     * is sent as page=2. The caller's tag object is set on the request unchanged.
     */
    public void getMoneyOutMobile(String pickerFromDate, String pickerToDate, int page, Object tag,
                                  SuccessCallback<List<MoneyOutItem>, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "money_out_mobile",getContext()).buildApiUrl();
        ApiRequest<List<MoneyOutItem>> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new MoneyOutListParser(), callback, getErrorCallback());

        request.addParam("page", String.valueOf(page));
        request.addParam("from", pickerFromDate);
        request.addParam("to", pickerToDate);

        addCommonParams(request);
        addAuthParams(request);
        request.setTag(tag);
        request.enqueue();
    }

    public void getNotificationsList(int page, SuccessCallback<ArrayList<SearchFilter>, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "get_notifications_list",getContext()).buildApiUrl();
        ApiRequest<ArrayList<SearchFilter>> request = new ApiRequest<>(getContext(), url, HttpMethod.Get,
                                                                               new NotificationListParser(), callback, getErrorCallback());
        // The device token comes from AccountUtils, not from a parameter.
        request.addParam("token", AccountUtils.getInstance(getContext()).getDeviceToken());
        // Concatenation gives the same text as String.valueOf; page 3 gives "3".
        request.addParam("page", "" + page);

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Takes no shop id: the request carries only the headers and auth token, and ShopParser builds
     * the Shop.
     */
    public void getShopById(SuccessCallback<Shop, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "get_shop_by_id", getContext()).buildApiUrl();
        ApiRequest<Shop> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new ShopParser(), callback, getErrorCallback());

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Sends the stored device token in a GET; the reply goes through EmptyStringParser.
     */
    public void logout(SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "logout",getContext()).buildApiUrl();
        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new EmptyStringParser(), callback, getErrorCallback());

        request.addParam("token", AccountUtils.getInstance(getContext()).getDeviceToken());

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    public void reportIssue(int transactionId, String info, SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "report_an_issue",getContext()).buildApiUrl();
        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Post, new EmptyStringParser(), callback, getErrorCallback());

        // A transactionId of 0 leaves transaction_id out, so only the issue text is sent. Any
        // other value, negatives included, is sent; 42 gives transaction_id=42.
        if (transactionId != 0) {
            request.addParam("transaction_id", String.valueOf(transactionId));
        }
        request.addParam("issue", info);

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Like login, this is sent without addAuthParams; only the email and shared headers go out, in
     * a PUT.
     */
    public void resetPassword(String email, SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "reset_password",getContext()).buildApiUrl();
        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Put,
                                                              new EmptyStringParser(), callback, getErrorCallback());

        request.addParam("email", email);

        addCommonParams(request);
        request.enqueue();
    }

    /**
     * A PUT with no form fields, only the shared headers and auth token.
     */
    public void resetNotificationCounter(SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "reset_notification_counter",getContext()).buildApiUrl();
        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Put, new EmptyStringParser(), callback, getErrorCallback());

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Sends the given token with os=android. Unlike logout and getNotificationsList, the token
     * here is a parameter rather than read from AccountUtils.
     */
    public void saveToken(String token, SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "save_token",getContext()).buildApiUrl();
        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Post, new EmptyStringParser(), callback, getErrorCallback());
        request.addParam("token", token);
        request.addParam("os", "android");
        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    public void updateShopProfile(
        Shop shop,
        File pictureFile,
        boolean isPrivate,
        SuccessCallback<Shop, String> successCallback) {

        // Every shop field and the picture file are passed to BusinessUploadRequest's constructor
        // instead of through addParam calls. shop and shop.getWorkDays() must be non-null, since
        // methods are called on both before the request exists. The common headers and auth token
        // are still added to the upload request afterward.
        String url = new ApiUrlBuilder(AccountType.business, "update_shop_profile_revamp",getContext()).buildApiUrl();
        BusinessUploadRequest<Shop> request =
            new BusinessUploadRequest<>(getContext(), url, HttpMethod.Post, new ShopParser(),
                                          successCallback, getErrorCallback(),
                                          pictureFile,
                                          shop.getBusinessName(),
                                          shop.getAddress(), shop.getPhone(), shop.getDescription(),
                                          shop.getLatitude(), shop.getLongitude(),
                                          shop.getWorkDays().toString(),
                                          shop.getEmail(), shop.getWebsite(), shop.getFacebookUrl(),
                                          shop.getInstagramUrl(),
                                          isPrivate);

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

}
