/*
 * Turns incoming FCM data messages into system notifications, with the ntf_type field choosing the
 * screen opened on tap. Type 1 opens the payment summary with the parsed transaction and also
 * broadcasts a refresh inside the app. Types 4 and 5 open transaction details by id. Any other
 * type opens the public notification screen with a downloaded image. An exception during that
 * choice makes the tap open the splash screen instead. A new push token is stored locally and sent
 * to the server.
 */
package com.velrelin.carlobusiness.masters;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import app.api.BaseApi;
import app.api.BusinessApi;
import app.cashback.model.Promotion;
import app.cashback.model.Transaction;
import app.data.parser.SaleParser;

import com.caltavan.network.ErrorCallback;
import com.caltavan.network.ErrorType;
import com.caltavan.network.SuccessCallback;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.PaymentSummaryActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.SplashScreenActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.TransactionDetailsActivity;
import com.velrelin.carlobusiness.views.Other.PublicNotificationActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Reads the ntf_title, ntf_text, ntf_type, ntf_body and ntf_image entries from the data map,
     * picks the tap target, then posts the notification.
     */
    private void showNotification(Map<String, String> data) {
        String title = data.get("ntf_title");
        String text = data.get("ntf_text");
        int type = 0;

        // A missing or non-numeric ntf_type leaves type at 0, which falls to the
        // public-notification branch.
        try {
            type = Integer.parseInt(data.get("ntf_type"));
        } catch (NumberFormatException e) {
        }

        Random rand = new Random();
        // A random id keeps separate notifications apart. Type 1 replaces it with the transaction
        // id, so a later notification for the same transaction replaces the earlier one.
        int id = rand.nextInt();

        Intent intent;
        Bitmap bitmap = null;

        try {

            if (type == 1) {
                Transaction transaction = new SaleParser().parse(data.get("ntf_body"));
                intent = new Intent(this, PaymentSummaryActivity.class);
                intent.putExtra("transaction", transaction);

                id = transaction.getId();

                // Notify open screens to refresh
                Intent broadcast = new Intent("com.velrelin.carlobusiness.refresh");
                // setPackage keeps the broadcast inside this app.
                broadcast.setPackage(getPackageName());
                broadcast.putExtra("transaction", transaction);
                sendBroadcast(broadcast);

            } else if (type == 4 || type == 5) {
                Transaction transaction = new SaleParser().parse(data.get("ntf_body"));
                intent = new Intent(this, TransactionDetailsActivity.class);
                intent.putExtra("transaction_id", transaction.getId());
                intent.putExtra("reset_notification_counter", true);
            } else {
                intent = new Intent(this, PublicNotificationActivity.class);
                // Downloaded on this thread before the notification is built. It returns null on
                // failure, leaving a text-only notification.
                bitmap = downloadBitmap(data.get("ntf_image"));
                intent.putExtra("notification_text", text);
                intent.putExtra("notification_title", title);
                intent.putExtra("image_path", data.get("ntf_image"));
            }
        } catch (Exception e) {
            // Any exception, such as a body SaleParser cannot read, makes the tap open the splash
            // screen in a fresh task.
            intent = new Intent(this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        int flags;

        // FLAG_IMMUTABLE exists only from API 23. FLAG_ONE_SHOT lets the intent fire once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_ONE_SHOT;
        }

        // A random request code keeps each notification's PendingIntent distinct, since intents
        // that differ only in extras would otherwise match an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), intent, flags);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id matches the channel created below for API 26+. The title falls back to
        // the app name when it is absent, empty or the text "null". The expanded text goes through
        // AccountUtils.formatText, while the collapsed line uses the plain HTML-rendered text.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "carlo_business")
                .setSmallIcon(R.drawable.ic_notifiaction_bar)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setContentTitle(title == null || title.equals("null") || title.equals("") ? getString(R.string.app_name) : title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(
                        AccountUtils.getInstance(getApplicationContext()).formatText(Html.fromHtml(text))))
                .setContentText(Html.fromHtml(text))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // An image switches to the big-picture style, replacing the text style. bigLargeIcon(null)
        // hides the large icon when the notification is expanded.
        if (bitmap != null) {
            mBuilder.setLargeIcon(bitmap);
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon((Bitmap) null));
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Since android Oreo notification channel is needed.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "carlo_business";
                // Runs before every notification; creating a channel that already exists keeps its
                // current settings.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "carlo_business",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(id, mBuilder.build());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getData().size();
        remoteMessage.getNotification();

        showNotification(remoteMessage.getData());

    }

    /**
     * Stores the new token first. Only when an account is saved does it send the token with
     * saveToken. The account, with the token as its subtitle, is saved only after a success reply.
     * Errors are ignored, so the previously stored account stays.
     */
    @Override
    public void onNewToken(String token) {
        AccountUtils.getInstance(getApplicationContext()).setDeviceToken(token);

        Promotion promotion = AccountUtils.getInstance(getApplicationContext()).getAccount();

        if (promotion != null) {
            promotion.setSubtitle(token);
            BusinessApi.create(new BaseApi(getApplicationContext(), new ErrorCallback() {
                @Override
                public void onError(ErrorType errorType, String message) {

                }
            })).saveToken(token, new SuccessCallback<String, String>() {
                @Override
                public void onSuccess(String response, String message) {
                    AccountUtils.getInstance(getApplicationContext()).setAccount(promotion);
                }
            });
        }

    }

    /**
     * Returns null on any failure, including a null or malformed url. decodeStream also gives null
     * for data that is not an image. The stream closes before the connection is disconnected in
     * finally.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL serverNewsImageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) serverNewsImageUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
