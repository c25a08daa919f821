package app.cashback.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Both lists start empty rather than null, but the setters can replace them with null.
 */
public class ShopDetails implements Serializable {

    private String description;
    private ArrayList<Amenity> amenities = new ArrayList<>();
    private ArrayList<ShopLink> links = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public ArrayList<ShopLink> getLinks() {
        return links;
    }

    public ArrayList<Amenity> getAmenities() {
        return amenities;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLinks(ArrayList<ShopLink> links) {
        this.links = links;
    }

    public void setAmenities(ArrayList<Amenity> amenities) {
        this.amenities = amenities;
    }
}
