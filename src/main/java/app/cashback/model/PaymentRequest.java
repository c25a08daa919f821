/*
 * Gson model of a payment request with an amount string, the user's name, email and picture, a
 * referral code, a creation time and a status string. The four status checks compare status with
 * the fixed words "approved", "declined", "expired" and "pending". A new request matches none of
 * them, and neither does any other status value.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentRequest implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("amount")
    private String amount;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("user_email")
    private String userEmail;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("profile_picture_url")
    private String profilePictureUrl;

    /**
     * Defaults to empty rather than null, so the status checks can call equals on a fresh object
     * without a null check. A later setStatus(null) removes that guarantee.
     */
    @SerializedName("status")
    private String status = "";

    @SerializedName("referral_code")
    private String referralCode;

    public String getAmount() {
        return amount;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public String getReferralCode() { return referralCode; }

    public boolean isApproved() {
        return status.equals("approved");
    }

    public boolean isDeclined() {
        return status.equals("declined");
    }

    public boolean isExpired() {
        return status.equals("expired");
    }

    public boolean isPending() {
        return status.equals("pending");
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
