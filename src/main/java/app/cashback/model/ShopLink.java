package app.cashback.model;

import java.io.Serializable;

/**
 * Link shown for a shop, with url, label and type.
 */
public class ShopLink implements Serializable {

    private String url;
    private String label;
    private String type;

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Accepts a title so callers can pass one, but stores nothing.
     */
    public void setTitle(String title) {
        // Title is not kept.
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
