/*
 * Gson model of one purchase transaction. It holds the shop, several BigDecimal amounts, integer
 * flags for canceled, scanned and settled, customer details, a creation time string and an error
 * message. amount, transactionsSum, creditedAmount and cashback start at zero. The cashback used,
 * earned and referral amounts, cash paid and commission start null. getStatus derives a
 * TransactionStatus from the canceled code on its first call and caches it. getFormattedDate and
 * getFormattedTime reformat createdAt and return it unchanged when it does not parse.
 */
package app.cashback.model;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Transaction implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("shop")
    private Shop shop;

    /**
     * The zero default keeps getAmount non-null for a new object or for a response that lacks the
     * key.
     */
    @SerializedName("amount")
    private BigDecimal amount = new BigDecimal(0);

    @SerializedName("transactions_sum")
    private BigDecimal transactionsSum = new BigDecimal(0);

    @SerializedName("credited_amount")
    private BigDecimal creditedAmount = new BigDecimal(0);

    @SerializedName("cashback")
    private BigDecimal cashback = new BigDecimal(0);

    /**
     * Has no default, so getCashbackUsed returns null when the response lacks the key; check for
     * null before doing arithmetic with it.
     */
    @SerializedName("cashback_used")
    private BigDecimal cashbackUsed;

    @SerializedName("cashback_earned_referral")
    private BigDecimal cashbackEarnedReferral;

    @SerializedName("cashback_earned")
    private BigDecimal cashbackEarned;

    @SerializedName("cash_paid")
    private BigDecimal cashPaid;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Integer code read by getStatus: 2 means pending, 1 means canceled, and any other value means
     * active.
     */
    @SerializedName("canceled")
    private int canceled;

    @SerializedName("scanned")
    private int scanned;

    @SerializedName("settled")
    private int settled;

    @SerializedName("time_limit")
    private boolean timeLimit;

    @SerializedName("carlo_commission")
    private BigDecimal commission;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("profile_picture_url")
    private String profilePictureUrl;

    /**
     * Starts empty, so getErrorMessage returns "" rather than null when no error was set.
     */
    @SerializedName("errorMessage")
    private String errorMessage = "";

    private TransactionStatus status;

    public Transaction() {
    }

    public void setCreditedAmount(BigDecimal creditedAmount) {
        this.creditedAmount = creditedAmount;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setScanned(int scanned) {
        this.scanned = scanned;
    }

    public void setSettled(int settled) {
        this.settled = settled;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public void setStatus(TransactionStatus status) {
        this.status = status;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setTransactionsSum(BigDecimal transactionsSum) {
        this.transactionsSum = transactionsSum;
    }

    public BigDecimal getCashbackEarned() {
        return cashbackEarned;
    }

    public BigDecimal getCashbackUsed() {
        return cashbackUsed;
    }

    public String getFormattedDate() {
        return formatDate(this.createdAt);
    }

    public String getFormattedTime() {
        return formatTime(this.createdAt);
    }

    public BigDecimal getCreditedAmount() {
        return creditedAmount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Fills status from canceled on the first call, so canceled 1 gives Canceled. After that the
     * cached value is returned, and a status given to setStatus is returned as is, without
     * consulting canceled.
     */
    public TransactionStatus getStatus() {
        if (status == null) {
            status = TransactionStatus.getById(canceled);
        }
        return status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getTransactionsSum() {
        return transactionsSum;
    }

    public boolean isTimeLimit() {
        return timeLimit;
    }

    /**
     * Only 1 counts as settled; 0 or any other integer is false.
     */
    public boolean isSettled() {
        return settled == 1;
    }

    /**
     * Only 1 counts as scanned; 0 or any other integer is false.
     */
    public boolean isScanned() {
        return scanned == 1;
    }

    /**
     * Parses createdAt as year-month-day with a 24-hour time and rewrites it as day/month/year,
     * dropping the time. Text that does not parse is returned unchanged after its stack trace is
     * printed.
     */
    private String formatDate(String dateString) {
        // New formatters are built on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads. Locale.ENGLISH keeps the output the same on any device
        // locale.
        @SuppressLint("SimpleDateFormat") DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        @SuppressLint("SimpleDateFormat") DateFormat outputFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        try {
            // DateFormat.parse accepts a matching prefix and ignores trailing text, so a value
            // with extra characters after the seconds still formats.
            return outputFormatter.format(inputFormatter.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Pulls out the clock time in 12-hour form with an AM/PM marker, so 14:07:00 becomes 02:07 PM.
     * Input that does not parse comes back unchanged.
     */
    private String formatTime(String dateString) {
        @SuppressLint("SimpleDateFormat") DateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        @SuppressLint("SimpleDateFormat") DateFormat outputFormatter = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

        try {
            return outputFormatter.format(inputFormatter.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    public void setTimeLimit(boolean timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setCommission(BigDecimal commission) {
        this.commission = commission;
    }

    public void setCashback(BigDecimal cashback) {
        this.cashback = cashback;
    }

    public void setCashbackEarned(BigDecimal cashbackEarned) {
        this.cashbackEarned = cashbackEarned;
    }

    public void setCashbackEarnedReferral(BigDecimal cashbackEarnedReferral) {
        this.cashbackEarnedReferral = cashbackEarnedReferral;
    }

    public void setCashbackUsed(BigDecimal cashbackUsed) {
        this.cashbackUsed = cashbackUsed;
    }

    public void setCashPaid(BigDecimal cashPaid) {
        this.cashPaid = cashPaid;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
