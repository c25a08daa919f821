/*
 * Gson model of a shop, covering its contact details and links, location, cashback percentage,
 * integer flags, categories, images and three forms of opening times. Several getters clean up
 * text from the server. Description, email, website, Facebook and Instagram links come back as ""
 * when the field is null or holds the literal text "null", and description also when it is empty.
 * The two constructors differ: the no-argument one gives an empty category list, while the
 * name-and-cover one leaves categories null, a case getPrimaryCategoryName also handles.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Shop implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("businessName")
    private String businessName;

    @SerializedName("images")
    private List<ShopImage> images;

    @SerializedName("address")
    private String address;

    @SerializedName("desc")
    private String description;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("coverUrl")
    private String coverUrl;

    @SerializedName("percentage")
    private BigDecimal percentage;

    @SerializedName("paymentAgreed")
    private int paymentAgreed;

    @SerializedName("active")
    private int active;

    /**
     * Uses a snake_case key while most keys here are camelCase. The field can be renamed freely,
     * but the annotation value must keep matching the server key.
     */
    @SerializedName("facebook_url")
    private String facebookUrl;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("referralCode")
    private String referralCode;

    @SerializedName("referralPercentage")
    private String referralPercentage;

    @SerializedName("website")
    private String website;

    @SerializedName("lw_account_id")
    private String lwAccountId;

    @SerializedName("instagram_url")
    private String instagramUrl;

    @SerializedName("qrCode")
    private String qrCode;

    /**
     * Defaults to true, so a newly built shop and a response without this key both report
     * notifications as on.
     */
    @SerializedName("notifications")
    private boolean notifications = true;

    @SerializedName("notificationCounter")
    private int notificationCounter;

    @SerializedName("categories")
    private ArrayList<Category> categories;

    /**
     * Opening times per day as OpeningDay objects, whose day numbers run from 0 for Monday to 6
     * for Sunday.
     */
    @SerializedName("work_days")
    private ArrayList<OpeningDay> workDays;

    /**
     * Opening times keyed by an integer, with an ordered list of ranges per key. LinkedHashMap
     * keeps the keys in insertion order, and Gson builds that map type when reading this field.
     */
    @SerializedName("openingHours")
    private LinkedHashMap<Integer, ArrayList<OpeningHour>> openingHours;

    /**
     * Opening times as a JSON string under the key jsonTiming, separate from workDays and
     * openingHours. Nothing in this class keeps the three in step.
     */
    @SerializedName("jsonTiming")
    private String timingJson;

    /**
     * Starts with an empty category list, so getPrimaryCategoryName returns "" without touching a
     * null list. setCategories(null) brings back the null case, which that method also covers.
     */
    public Shop() {
        categories = new ArrayList<>();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<ShopImage> images) {
        this.images = images;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLwAccountId(String lwAccountId) {
        this.lwAccountId = lwAccountId;
    }

    public void setNotificationCounter(int notificationCounter) {
        this.notificationCounter = notificationCounter;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public void setOpeningHours(LinkedHashMap<Integer, ArrayList<OpeningHour>> openingHours) {
        this.openingHours = openingHours;
    }

    public void setPaymentAgreed(int paymentAgreed) {
        this.paymentAgreed = paymentAgreed;
    }

    public void setPercentage(BigDecimal percentage) {
        this.percentage = percentage;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setReferralPercentage(String referralPercentage) {
        this.referralPercentage = referralPercentage;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWorkDays(ArrayList<OpeningDay> workDays) {
        this.workDays = workDays;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessName() {
        return businessName;
    }

    /**
     * Returns the first category's name, or "" when the list is null or empty. With categories [A,
     * B] it gives A's name.
     */
    public String getPrimaryCategoryName() {
        if (categories == null || categories.isEmpty())
            return "";
        return categories.get(0).getName();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Treats null, the literal text "null" and "" all as missing and returns "" for each, so
     * callers only need to check isEmpty.
     */
    public String getDescription() {
        return description != null && !description.equals("null") && !description.equals("") ? description : "";
    }

    public String getEmail() {
        // Null and the literal text "null" both become "", so the result is never null. Unlike
        // getDescription, it has no separate check for an empty email.
        return email != null && !email.equals("null") ? email : "";
    }

    public String getFacebookUrl() {
        return facebookUrl != null && !facebookUrl.equals("null") ? facebookUrl : "";
    }

    public int getId() {
        return id;
    }

    public List<ShopImage> getImages() {
        return images;
    }

    public String getInstagramUrl() {
        return instagramUrl != null && !instagramUrl.equals("null") ? instagramUrl : "";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getNotificationCounter() {
        return notificationCounter;
    }

    /**
     * Returned exactly as stored, so unlike email it can be null or the text "null".
     */
    public String getPhone() {
        return phone;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getReferralPercentage() {
        return referralPercentage;
    }

    public String getWebsite() {
        return website != null && !website.equals("null") ? website : "";
    }

    public ArrayList<OpeningDay> getWorkDays() {
        return workDays;
    }

    public boolean isNotifications() {
        return notifications;
    }

    /**
     * Only the exact value 1 means agreed; 0, 2 or any other integer reads as false.
     */
    public boolean isPaymentAgreed() {
        return paymentAgreed == 1;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.categories = categories;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Sets only the name and cover. Unlike the no-argument constructor it leaves categories null,
     * while notifications still defaults to true.
     */
    public Shop(String businessName, String coverUrl) {
        this.businessName = businessName;
        this.coverUrl = coverUrl;
    }
}
