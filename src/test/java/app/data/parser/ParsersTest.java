/*
 * Feeds JSON strings to the app's parsers and checks the model fields they produce, above all
 * which fields are required and what the optional ones default to. sale and SHOP are templates.
 * sale sets the canceled flag and appends extra fields, and SHOP takes extra fields through its %s
 * slot. Parsed values are read through the model classes' own getters, so a session's token comes
 * back from getName and a notification's formatted date from getPageToken.
 */
package app.data.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.cashback.model.Promotion;
import app.cashback.model.SearchFilter;
import app.cashback.model.Shop;
import app.cashback.model.Transaction;
import app.cashback.model.TransactionStatus;

@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * extra is appended after settled, inside the closing brace, so a non-empty extra must start
     * with a comma.
     */
    static String sale(int canceled, String extra) {
        return "{\"id\":7,\"shop_id\":3,\"canceled\":" + canceled + ",\"scanned\":1,\"amount\":\"12.50\","
                + "\"transactions_sum\":\"12.50\",\"cash_paid\":\"10.00\",\"cashback_used\":\"2.50\","
                + "\"carlo_commission\":\"0.10\",\"cashback_earned\":\"0.60\",\"cashback_earned_referral\":\"0.05\","
                + "\"customer_name\":\"Ana Lopez\",\"created_at\":\"2026-05-03 10:00:00\",\"settled\":0" + extra + "}";
    }

    @Test
    public void saleStatusComesFromCanceledAndOptionalFieldsDefault() throws JSONException {
        // canceled 0 gives Active, 1 gives Canceled and 2 gives Pending. When credited_amount is
        // absent it reads as zero, and when time_limit is absent it reads as true.
        Transaction active = new SaleParser().parse(sale(0, ""));
        assertEquals(TransactionStatus.Active, active.getStatus());
        assertEquals(new BigDecimal("12.50"), active.getAmount());
        // This uses compareTo rather than equals, because BigDecimal equality also compares scale,
        // so 0 and 0.00 would differ.
        assertEquals(BigDecimal.ZERO.compareTo(active.getCreditedAmount()), 0);
        assertTrue(active.isTimeLimit());

        Transaction canceled = new SaleParser().parse(sale(1, ",\"time_limit\":false,\"credited_amount\":\"1.5\""));
        assertEquals(TransactionStatus.Canceled, canceled.getStatus());
        assertFalse(canceled.isTimeLimit());
        assertEquals(new BigDecimal("1.5"), canceled.getCreditedAmount());
        assertEquals(TransactionStatus.Pending, new SaleParser().parse(sale(2, "")).getStatus());
    }

    @Test(expected = JSONException.class)
    public void saleWithoutARequiredAmountIsRefused() throws JSONException {
        // With no amount field, the parser throws JSONException instead of falling back to a
        // default.
        new SaleParser().parse("{\"id\":7,\"shop_id\":3,\"canceled\":0,\"scanned\":1}");
    }

    /**
     * %s sits just before the closing brace, so anything inserted there must begin with a comma.
     */
    static final String SHOP = "{\"id\":3,\"business_name\":\"Cafe Bleu\",\"cover_image_name\":\"c.png\",\"phone\":\"\","
            + "\"address\":\"1 Rue\",\"email\":\"cafe@x.example\",\"website\":\"\",\"facebook_url\":\"\",\"instagram_url\":\"\","
            + "\"description\":\"\",\"cashback_percentage\":\"4\",\"categories\":[{\"id\":1,\"name\":\"Food\"}],"
            + "\"lw_account_id\":\"lw1\",\"opening_hours\":[{\"day\":1,\"from\":\"09:00\",\"to\":\"18:00\"}],"
            + "\"owner\":{\"referral_code\":\"CAFE1\"}%s}";

    @Test
    public void shopOptionalFieldsTakeTheirDefaults() throws JSONException {
        Shop bare = new ShopParser().parse(String.format(SHOP, ""));
        assertEquals("Cafe Bleu", bare.getBusinessName());
        assertEquals("CAFE1", bare.getReferralCode());
        assertEquals("Food", bare.getPrimaryCategoryName());
        // With no lat, notifications, payment_terms or cashback_earned_referral fields, the parser
        // yields 0.0, false, false and an empty string.
        assertEquals(0.0, bare.getLatitude(), 0);
        assertFalse(bare.isNotifications());
        assertFalse(bare.isPaymentAgreed());
        assertEquals("", bare.getReferralPercentage());

        // notifications arrives as the string "on" and payment_terms as the number 1, and both
        // become true.
        Shop full = new ShopParser().parse(String.format(SHOP, ",\"lat\":43.7,\"lng\":7.4,\"notifications\":\"on\","
                + "\"payment_terms\":1,\"notification_counter\":2,\"cashback_earned_referral\":\"5\","
                + "\"work_days\":[{\"day\":0,\"opening_hours\":[{\"from\":\"09:00\",\"to\":\"12:00\"}]}],\"images\":[{\"url\":\"a.png\"}]"));
        assertEquals(43.7, full.getLatitude(), 0);
        assertTrue(full.isNotifications());
        assertTrue(full.isPaymentAgreed());
        assertEquals(2, full.getNotificationCounter());
        assertEquals(1, full.getWorkDays().size());
        assertEquals(1, full.getImages().size());

        // The schedule parser rewrites 24-hour times in 12-hour form, so 09:00 becomes 09:00 AM
        // and 18:00 becomes 06:00 PM.
        java.util.ArrayList<?> hours = (java.util.ArrayList<?>) new OpeningHoursParser()
                .parseSchedule(new org.json.JSONArray("[{\"day\":1,\"from\":\"09:00\",\"to\":\"18:00\"}]")).get(1);
        assertEquals("09:00 AM", ((app.cashback.model.OpeningHour) hours.get(0)).getFrom());
        assertEquals("06:00 PM", ((app.cashback.model.OpeningHour) hours.get(0)).getTo());
    }

    @Test
    public void notificationDateIsReformattedAndTransactionIdIsOptional() throws JSONException {
        SearchFilter n = new NotificationParser().parse("{\"type_id\":4,\"body\":\"Paid\",\"title\":\"Payment\","
                + "\"created_at\":\"2021-03-05 14:20:00\",\"transaction_id\":9}");
        // created_at 2021-03-05 14:20:00 becomes day/month/year, three spaces, then 12-hour time.
        // transaction_id 9 is read back through getLimit.
        assertEquals("05/03/2021   02:20 PM", n.getPageToken());
        assertEquals(9, n.getLimit());
        SearchFilter plain = new NotificationParser().parse("{\"type_id\":1,\"body\":\"b\",\"title\":\"t\","
                + "\"created_at\":\"not a date\"}");
        // A created_at that cannot be parsed is passed through unchanged, and a missing
        // transaction_id reads as 0.
        assertEquals("not a date", plain.getPageToken());
        assertEquals(0, plain.getLimit());
    }

    @Test
    public void sessionHoldsTokenEmailShopAndReferralCode() throws JSONException {
        Promotion session = new SessionParser().parse("{\"token\":\"tok\",\"email\":\"a@x.example\",\"referral_code\":\"R1\","
                + "\"shop\":{\"business_name\":\"Cafe\",\"cover_image_name\":\"c.png\"}}");
        // token, email and referral_code land in getName, getCode and getDescription, and the
        // nested shop object becomes the session's Shop.
        assertEquals("tok", session.getName());
        assertEquals("a@x.example", session.getCode());
        assertEquals("R1", session.getDescription());
        assertEquals("Cafe", session.getShop().getBusinessName());
        Promotion bare = new SessionParser().parse("{\"token\":\"tok\"}");
        // With only a token, the session still carries a Shop object, but its business name is
        // null and the referral code reads as an empty string.
        assertNull(bare.getShop().getBusinessName());
        assertEquals("", bare.getDescription());
    }
}
