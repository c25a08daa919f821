/*
 * Read-only Gson model of one customer's aggregated activity: an id kept as a string, a name and
 * picture, a count, a total and a percentage. Only the fields named in @SerializedName are filled
 * from the response.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class CustomerStats implements Serializable {

    @SerializedName("customer_id")
    private String customerId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("profile_picture_url")
    private String profilePictureUrl;

    /**
     * Starts at zero, so getTotal returns a value for a new object or a response without a total
     * key.
     */
    @SerializedName("total")
    private BigDecimal total = new BigDecimal(0);

    @SerializedName("count")
    private int count;

    /**
     * Starts at zero for the same reason as total, so getPercentage has a value when the key is
     * absent.
     */
    @SerializedName("percentage")
    private BigDecimal percentage = new BigDecimal(0);

    public int getCount() {
        return count;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public String getLastName() {
        return lastName;
    }

    public BigDecimal getPercentage() {
        return percentage;
    }

    public BigDecimal getTotal() {
        return total;
    }
}
