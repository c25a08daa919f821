/*
 * Holds one shop amenity as a name, a text value and an availability flag, filled through setters
 * and read back through getters. It is Serializable so it can be carried inside ShopDetails.
 */
package app.cashback.model;

import java.io.Serializable;

public class Amenity implements Serializable {

    private String name;
    private String value;
    private boolean available;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        // Rank is not kept.
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
