/*
 * Gson maps the home page's section object onto these fields, which are only read back through
 * getters. Three flags decide which card variant is drawn and whether it is drawn at all, and
 * hasBanner gates the banner. The remaining strings carry the card's texts, its picture and its
 * action. When a key is missing, a flag reads as false and a string as null, except imageUrl.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

/**
 * The home page's section card, which cards show, and the banner. bannerTitle is the banner's
 * text and bannerText its background colour ("#RRGGBB"), as HomeActivity.showCustomBanner takes
 * them.
 */
public class HomeSection {

    @SerializedName("is_primary")
    private boolean primary;
    @SerializedName("is_secondary")
    private boolean secondary;
    @SerializedName("is_visible")
    private boolean visible;
    @SerializedName("has_banner")
    private boolean hasBanner;
    @SerializedName("banner_title")
    private String bannerTitle;
    @SerializedName("banner_text")
    private String bannerText;
    @SerializedName("title")
    private String title;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("button_text")
    private String buttonText;
    /**
     * Starts as an empty string, so a response without an image_url key leaves an empty string
     * here, not null.
     */
    @SerializedName("image_url")
    private String imageUrl = "";
    @SerializedName("action")
    private String action;

    public boolean isPrimary() {
        return primary;
    }

    public boolean isSecondary() {
        return secondary;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean getHasBanner() {
        return hasBanner;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAction() {
        return action;
    }
}
