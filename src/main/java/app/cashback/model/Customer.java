/*
 * Gson-mapped customer profile whose identity is its numeric id alone. compareTo orders by id,
 * equals compares ids and hashCode returns the id, so two Customer objects with the same id but
 * different names count as one entry in sets and maps.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Customer implements Comparable, Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("profile_picture_url")
    private String profilePictureUrl;
    @SerializedName("referral_code")
    private String referralCode;

    public String getEmail() {
        return email;
    }

    /**
     * Returns this id minus the other id, so ids 3 and 7 give -4 and customer 3 sorts first.
     */
    @Override
    public int compareTo(Object o) {
        int compareId = ((Customer) o).getId();
        return this.id - compareId;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        int compareId = ((Customer) obj).id;
        return this.id == compareId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    public String getReferralCode() { return referralCode; }
}
