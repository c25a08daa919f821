package com.velrelin.carlobusiness.views.Other;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.FormActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PublicNotificationActivity extends FormActivity{


    TextView notificationTextView;
    ImageView imageView;
    TextView titleView;
    String imagePath = "";
    String notificationText;
    String notificationTitle;

    /**
     * finishes the activity.
     */
    @Override
    public void onSubmit() {
        finish();
    }

    /**
     * registers the device, reads the passed intent extras into the class attributes and shows the notification
     */
    public void readIntentExtras(){
        // The device is registered first, then the extras are read into fields before the
        // notification is displayed.
        registerDevice();
        notificationText = getIntent().getStringExtra("notification_text");
        notificationTitle = getIntent().getStringExtra("notification_title");
        imagePath = getIntent().getStringExtra("image_path");
        showNotification();
    }

    /**
     * Shows the notification within the activity view, with the corresponding text and image
     */
    public void showNotification() {
        // From Android N, fromHtml needs a mode flag; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //for enabling links with underline and href
            notificationTextView.setText(AccountUtils.getInstance(getContext()).formatText(
                    Html.fromHtml(notificationText, Html.FROM_HTML_MODE_LEGACY)));
        } else {
            notificationTextView.setText(AccountUtils.getInstance(getContext()).formatText(Html.fromHtml(notificationText)));
        }
        notificationTextView.setClickable(true);
        // The movement method is what makes links in the HTML text respond to taps.
        notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());//until here
        // No title, or the literal string "null", keeps the layout's own title.
        if (notificationTitle != null && !notificationTitle.equals("null")) {
            titleView.setText(notificationTitle);
        }
        // The image is shown only for a path that is non-null, non-empty and not the literal
        // "null".
        if (imagePath != null && !imagePath.equals("null") && !imagePath.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            try {
                CircularProgressDrawable progressDrawable = new CircularProgressDrawable(imageView.getContext());
                progressDrawable.setStrokeWidth(5f);
                progressDrawable.setCenterRadius(20f);
                progressDrawable.setColorSchemeColors(ContextCompat.getColor(imageView.getContext(), R.color.colorPrimary));
                progressDrawable.start();

                RequestCreator requestCreator = Picasso.get().load(imagePath);
                requestCreator.error(R.drawable.ic_original_logo);
                requestCreator.placeholder(progressDrawable);
                requestCreator.into(this.imageView);
            } catch (Exception | OutOfMemoryError e) {
                // this catches Out of memory
                e.getMessage();
                imageView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * when the view is created, set the appropriate layout, read the intent extras and show the notification
     * @param savedInstanceState Provides a Bundle for values that a class can save and retrieve as they
     *                           used for creating and starting a class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. readIntentExtras runs afterwards because it
        // uses views bound in initData.
        setContentView(R.layout.activity_public_notification);
        super.onCreate(savedInstanceState);

        // Touching outside the window does not close the notification; onSubmit closes it.
        setFinishOnTouchOutside(false); //prevent from exit
        AnalyticsTracker.forActivity(this, "Notification");
        readIntentExtras();
    }

    @Override
    public void initData() {
        notificationTextView = findViewById(R.id.notificationTextView);
        titleView = findViewById(R.id.notification_title);
        imageView = findViewById(R.id.notification_image);

    }
}
