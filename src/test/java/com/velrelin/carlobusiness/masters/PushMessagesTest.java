/*
 * Hands RemoteMessage data to MyFirebaseMessagingService.onMessageReceived and checks both the
 * single notification it posts and the intent behind a tap on it. receive clears the notification
 * manager first, then asserts that exactly one notification was posted. tapped reads the intent
 * saved in the notification's PendingIntent. ntf_type picks the screen: 1 opens
 * PaymentSummaryActivity with the parsed sale, 4 opens TransactionDetailsActivity with the sale's
 * id, and 2 opens PublicNotificationActivity. The SignedIn rule supplies the signed-in account and
 * the server whose records the checks read.
 */
package com.velrelin.carlobusiness.masters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.PaymentSummaryActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.TransactionDetailsActivity;
import com.velrelin.carlobusiness.views.Other.PublicNotificationActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.cashback.model.Transaction;
import testsupport.Backend;
import testsupport.SignedIn;

/** Push messages, handed to the service as the platform would hand them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * A sale body in the form sent as ntf_body. Its id, 6, is what the opened screens receive.
     */
    private static final String SALE = "{\"id\":6,\"shop_id\":1,\"canceled\":0,\"scanned\":1,\"amount\":\"9.90\",\"transactions_sum\":\"9.90\","
            + "\"cash_paid\":\"0.00\",\"cashback_used\":\"9.90\",\"carlo_commission\":\"0.00\",\"cashback_earned\":\"0.00\","
            + "\"cashback_earned_referral\":\"0.00\",\"customer_name\":\"Ana Lopez\",\"created_at\":\"2026-11-09 12:30:00\",\"settled\":1}";

    private final Context app = RuntimeEnvironment.getApplication();
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    @Rule
    public final SignedIn signedIn = new SignedIn();

    private Notification receive(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("carlo@fcm.example");
        // Arguments alternate key then value. An odd count would index past the end of the array.
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the count of one cover only this message.
        manager.cancelAll();
        service.onMessageReceived(message.build());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private static Intent tapped(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPaymentMessageOpensItsSummaryAndRefreshesHome() {
        Notification notification = receive("ntf_type", "1", "ntf_title", "New payment", "ntf_text", "Ana paid", "ntf_body", SALE);
        // Notifications are posted on the carlo_business channel.
        assertEquals("carlo_business", notification.getChannelId());
        Intent intent = tapped(notification);
        assertEquals(PaymentSummaryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(6, ((Transaction) intent.getSerializableExtra("transaction")).getId());
        // A payment message also sends the com.velrelin.carlobusiness.refresh broadcast.
        assertTrue(shadowOf((android.app.Application) app).getBroadcastIntents().stream()
                .anyMatch(b -> "com.velrelin.carlobusiness.refresh".equals(b.getAction())));
    }

    @Test
    public void aTransactionMessageOpensItsDetailsAndResetsTheCounter() {
        Intent intent = tapped(receive("ntf_type", "4", "ntf_title", "Canceled", "ntf_text", "A payment was canceled", "ntf_body", SALE));
        assertEquals(TransactionDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Only the id is passed, not the sale object. Once the details screen is open, the
        // merchant's notification_counter on the server drops to 0 and the screen shows the
        // customer's name.
        assertEquals(6, intent.getIntExtra("transaction_id", -1));
        TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class, intent).setup().get();
        Backend.waitFor(() -> Long.valueOf(0).equals(signedIn.server.merchant("cafe@carlo.example").get("notification_counter")));
        Backend.waitFor(() -> "Ana Lopez".equals(((android.widget.TextView) details.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void anyOtherMessageOpensThePublicNotificationScreen() {
        Notification news = receive("ntf_type", "2", "ntf_title", "News", "ntf_text", "Double cashback",
                "ntf_image", signedIn.server.url() + "store_image/section.png");
        Intent intent = tapped(news);
        assertEquals(PublicNotificationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("News", intent.getStringExtra("notification_title"));
        assertEquals("Double cashback", intent.getStringExtra("notification_text"));

        // Without ntf_title, both the notification and the public screen fall back to the app
        // name.
        Notification untitled = receive("ntf_type", "2", "ntf_text", "Hello");
        assertEquals(app.getString(R.string.app_name), untitled.extras.getString(Notification.EXTRA_TITLE));
        PublicNotificationActivity screen = Robolectric.buildActivity(PublicNotificationActivity.class, tapped(untitled)).setup().get();
        assertEquals(app.getString(R.string.app_name), ((android.widget.TextView) screen.findViewById(R.id.notification_title)).getText().toString());
    }

    @Test
    public void aNewTokenIsStoredAndSentWhenSignedIn() {
        // onNewToken saves the token locally right away. Because the rule has signed in, it also
        // sends the token to the server as the merchant's device_token.
        service.onNewToken("device-2");
        assertEquals("device-2", AccountUtils.getInstance(app).getDeviceToken());
        Backend.waitFor(() -> "device-2".equals(signedIn.server.merchant("cafe@carlo.example").get("device_token")));
    }
}
