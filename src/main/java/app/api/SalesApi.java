/*
 * Sends the sales, referral and payment requests of a merchant account. Each method builds a URL
 * with ApiUrlBuilder under the business path and creates an ApiRequest whose parser converts the
 * reply into the type the SuccessCallback receives. It then adds query or form fields and
 * BaseApi's shared headers, runs addAuthParams, and enqueues the request. Results and errors
 * arrive only through the callbacks. Some requests carry a tag, either passed in by the caller or
 * a fixed string.
 */
package app.api;

import android.text.TextUtils;

import com.caltavan.network.ApiRequest;
import com.caltavan.network.HttpMethod;
import com.caltavan.network.RequestContext;
import com.caltavan.network.SuccessCallback;

import app.cashback.model.Customer;
import app.cashback.model.CustomerStats;
import app.cashback.model.PaymentRequest;
import app.cashback.model.PeriodSummary;
import app.cashback.model.ShopDetails;
import app.cashback.model.Transaction;
import app.config.AccountType;
import app.config.ApiUrlBuilder;
import app.data.parser.CustomerParser;
import app.data.parser.DateListParser;
import app.data.parser.EmptyStringParser;
import app.data.parser.GsonDateListParser;
import app.data.parser.ReferralParser;
import app.data.parser.SaleListParser;
import app.data.parser.SaleParser;
import app.data.parser.ServiceListParser;
import app.data.parser.TextParser;
import app.data.parser.WithdrawalListParser;

import java.util.ArrayList;
import java.util.List;

public class SalesApi extends BaseApi {
    /**
     * Private, so instances come only from create. Only the context and error callback are copied
     * from the RequestContext.
     */
    private SalesApi(RequestContext requestContext) {
        super(requestContext.getContext(), requestContext.getErrorCallback());
    }

    public static SalesApi create(RequestContext requestContext) {
        return new SalesApi(requestContext);
    }

    /**
     * Cancellation is sent as a GET with the id in transaction_id; the reply goes through
     * EmptyStringParser.
     */
    public void cancelTransaction(int transactionId,
                                  SuccessCallback<String, String> successCallback) {
        String url = new ApiUrlBuilder(AccountType.business, "cancel_transaction",getContext()).buildApiUrl();

        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Get,
                new EmptyStringParser(), successCallback, getErrorCallback());

        request.addParam("transaction_id", String.valueOf(transactionId));
        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Sends the code as referral_code and hands the callback the Customer built by CustomerParser.
     */
    public void checkReferralCode(String referralCode, SuccessCallback<Customer, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "check_referral_code",getContext()).buildApiUrl();
        ApiRequest<Customer> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new CustomerParser(),
                                                                callback, getErrorCallback());

        request.addParam("referral_code", referralCode);

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * The transaction argument is sent as code and total as cashback_amount, both as the caller
     * formatted them. SaleParser turns the reply into a Transaction.
     */
    public void generateTransaction(String transaction, String total, SuccessCallback<Transaction, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "generate_transaction",getContext()).buildApiUrl();
        ApiRequest<Transaction> request = new ApiRequest<>(getContext(), url, HttpMethod.Post, new SaleParser(),
                                                                   callback, getErrorCallback());
        request.addParam("code", transaction);
        request.addParam("cashback_amount", total);

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Month and year go as given, and ServiceListParser builds the list of CustomerStats.
     */
    public void getMySales(String month, String year, String search, SuccessCallback<ArrayList<CustomerStats>,
            String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "my_sales",getContext()).buildApiUrl();
        ApiRequest<ArrayList<CustomerStats>> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new ServiceListParser(), callback, getErrorCallback());

        request.addParam("month", month);
        request.addParam("year", year);
        // Only null is dropped, so an empty search is still sent as an empty field. This differs
        // from the TextUtils.isEmpty checks in getPaymentRequests and for the customer id in
        // getMerchantTransactions.
        if (search != null) {
            request.addParam("search", search);
        }
        // The filter is fixed at 4, and the tag set below is the same string, so every such
        // request shares the tag "4".
        request.addParam("filter", "4");

        addCommonParams(request);
        addAuthParams(request);
        request.setTag("4");
        request.enqueue();
    }

    /**
     * Returns the home page reply as text through TextParser; no fields are sent beyond the shared
     * headers.
     */
    public void getHomePage(SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "home_page",getContext()).buildApiUrl();

        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new TextParser(), callback,
                getErrorCallback());

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Sends the caller's filter number as text, so 2 becomes filter=2, and reuses
     * ServiceListParser as getMySales does.
     */
    public void getLeaderboard(int filter, SuccessCallback<ArrayList<CustomerStats>,
                                           String> successCallback) {
        String url = new ApiUrlBuilder(AccountType.business, "leaderboard",getContext()).buildApiUrl();

        ApiRequest<ArrayList<CustomerStats>> request = new ApiRequest<>(getContext(), url, HttpMethod.Get,
                                                                  new ServiceListParser(),
                                                                  successCallback, getErrorCallback());
        request.addParam("filter", String.valueOf(filter));

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * The page is always sent, so page 1 gives page=1, and the caller's tag object is set on the
     * request.
     */
    public void getPaymentRequests(Object tag, String type, int page,
                                   SuccessCallback<ArrayList<PaymentRequest>, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "payment_requests",getContext()).buildApiUrl();

        ApiRequest<ArrayList<PaymentRequest>> request = new ApiRequest<>(getContext(), url, HttpMethod.Get,
                                                                        new WithdrawalListParser(),
                                                                        callback, getErrorCallback());
        // A null or empty type leaves status out, so the request then carries only page.
        if (!TextUtils.isEmpty(type)) {
            request.addParam("status", type);
        }
        request.addParam("page", String.valueOf(page));

        addCommonParams(request);
        addAuthParams(request);
        request.setTag(tag);
        request.enqueue();
    }

    /**
     * Sends the given code and hands the reply back as text.
     */
    public void getCustomerQrCodeDetails(String code, SuccessCallback<String, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "get_customer_qr_code_details",getContext()).buildApiUrl();

        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new TextParser(), callback,
                getErrorCallback());
        request.addParam("code", code);

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    public void getReferralReportDates(Object tag,
                                       SuccessCallback<ArrayList<PeriodSummary>, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "referral_report_dates",getContext()).buildApiUrl();

        // Here GsonDateListParser is wrapped in a DateListParser, while getMySalesDates uses it
        // directly. The caller's tag is set before enqueuing.
        ApiRequest<ArrayList<PeriodSummary>> request = new ApiRequest<>(getContext(), url, HttpMethod.Get,
                                                                  new DateListParser(
                                      new GsonDateListParser()), callback, getErrorCallback());

        addCommonParams(request);
        addAuthParams(request);
        request.setTag(tag);
        request.enqueue();
    }

    /**
     * Delegates with a null period, which sends only page and leaves month and year out.
     */
    public void getReferralReport(int page, SuccessCallback<ShopDetails, String> callback) {
        getReferralReportByMonth(null, page, callback);
    }

    public void getReferralReportByMonth(PeriodSummary selectedPeriodSummary, int page,
                                         SuccessCallback<ShopDetails, String> callback) {
        String url = new ApiUrlBuilder(AccountType.business, "referral_report",getContext()).buildApiUrl();

        ApiRequest<ShopDetails> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new ReferralParser(),
                                                           callback, getErrorCallback());

        request.addParam("page", String.valueOf(page));
        // Month and year are sent as a pair, and only when a period is given; their values come
        // straight from the PeriodSummary.
        if (selectedPeriodSummary != null) {
            request.addParam("month", selectedPeriodSummary.getMonth());
            request.addParam("year", selectedPeriodSummary.getYear());
        }
        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Sends no fields; the list of periods comes from GsonDateListParser alone.
     */
    public void getMySalesDates(
        SuccessCallback<ArrayList<PeriodSummary>, String> successCallback) {
        String url = new ApiUrlBuilder(AccountType.business, "my_sales_dates",getContext()).buildApiUrl();

        ApiRequest<ArrayList<PeriodSummary>> request = new ApiRequest<>(getContext(), url, HttpMethod.Get,
                                                                       new GsonDateListParser(),
                        successCallback, getErrorCallback());

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Month and year go as given; every graph request shares the fixed tag get_graph.
     */
    public void getMySalesGraph(String month, String year,
                                SuccessCallback<String, String> successCallback) {
        String url = new ApiUrlBuilder(AccountType.business, "my_sales_graph",getContext()).buildApiUrl();

        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Get, new TextParser(),
                successCallback, getErrorCallback());

        request.addParam("month", month);
        request.addParam("year", year);

        addCommonParams(request);
        addAuthParams(request);
        request.setTag("get_graph");
        request.enqueue();
    }

    /**
     * Fetches one transaction by id, parsed by the same SaleParser as generateTransaction.
     */
    public void getTransaction(int transactionId,
                               SuccessCallback<Transaction, String> successCallback) {
        String url = new ApiUrlBuilder(AccountType.business, "get_transaction",getContext()).buildApiUrl();

        ApiRequest<Transaction> request = new ApiRequest<>(getContext(), url, HttpMethod.Get,
                                                                          new SaleParser(),
                                                                          successCallback,
                                                                            getErrorCallback());

        request.addParam("transaction_id", String.valueOf(transactionId));

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }

    /**
     * Page, month and year are always sent. search is dropped only when null, while
     * returnCustomerId is dropped when null or empty, so "" for search is sent but "" for the
     * customer id is not. Every request gets the fixed tag SalesAllFragment.
     */
    public void getMerchantTransactions(String month, String year, String search, int page,
                                        String returnCustomerId,
                                        SuccessCallback<ArrayList<Transaction>,
                                                String> successCallback) {
        String url = new ApiUrlBuilder(AccountType.business, "merchant_transactions",getContext()).buildApiUrl();

        ApiRequest<ArrayList<Transaction>> request = new ApiRequest<>(getContext(), url, HttpMethod.Get,
                                                                      new SaleListParser(),
                                                         successCallback, getErrorCallback());
        request.addParam("page", String.valueOf(page));
        request.addParam("month", month);
        request.addParam("year", year);
        if (search != null) {
            request.addParam("search", search);
        }
        if (!TextUtils.isEmpty(returnCustomerId)) {
            request.addParam("customer_id", returnCustomerId);
        }

        addCommonParams(request);
        addAuthParams(request);
        request.setTag("SalesAllFragment");
        request.enqueue();
    }

    /**
     * The code is sent as referral_code and total as amount, unformatted; TextParser hands back
     * the reply as text.
     */
    public void sendPaymentRequest(String code, String total,
                                   SuccessCallback<String, String> successCallback) {
        String url = new ApiUrlBuilder(AccountType.business, "send_payment_request",getContext()).buildApiUrl();

        ApiRequest<String> request = new ApiRequest<>(getContext(), url, HttpMethod.Post, new TextParser(),
                                                      successCallback, getErrorCallback());

        request.addParam("referral_code", code);
        request.addParam("amount", total);

        addCommonParams(request);
        addAuthParams(request);
        request.enqueue();
    }
}
