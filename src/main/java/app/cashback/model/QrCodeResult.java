/*
 * Gson result of a QR scan: the code string and the cashback amount, which defaults to zero when
 * the response omits it.
 */
package app.cashback.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class QrCodeResult {
    @SerializedName("qr_code")
    private String qrCode;

    @SerializedName("cashback")
    private BigDecimal cashback = new BigDecimal(0);

    public BigDecimal getCashback() {
        return cashback;
    }

    public String getQrCode() {
        return qrCode;
    }
}
