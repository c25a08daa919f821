/*
 * Promotion with an id, name, title, description, code and linked Shop, filled either by setters
 * or by the four-argument constructor. As with Customer, identity is the id alone: compareTo,
 * equals and hashCode all use it. Promotions with the same id therefore collapse into one in hash
 * sets, and they sort next to each other.
 */
package app.cashback.model;

import java.io.Serializable;

public class Promotion implements Comparable, Serializable {

    private int id;
    private String name;
    private String title;
    private String description;
    private String code;
    private Shop shop;

    public Promotion() {
    }

    public String getTitle() {
        return title;
    }

    /**
     * Orders by ascending id through subtraction. Comparing id 10 against id 4 gives 6, so
     * promotion 4 sorts before 10.
     */
    @Override
    public int compareTo(Object o) {
        int compareId = ((Promotion) o).getId();
        return this.id - compareId;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        int compareId = ((Promotion) obj).id;
        return this.id == compareId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public Shop getShop() {
        return shop;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSubtitle(String subtitle) {
        // Subtitle is not kept.
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }


    /**
     * Fills id, name, code and shop only; title and description stay null until their setters are
     * called.
     */
    public Promotion(int id, String name, String code, Shop shop) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.shop = shop;
    }
}
