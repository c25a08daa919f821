package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One picture of the shop's gallery; the url is relative to the image host.
 */
public class ShopImage implements Serializable {

    /**
     * Only the path: GalleryAdapter prepends ApiUrlBuilder's imageUrl to it.
     */
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
