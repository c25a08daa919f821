/*
 * Robolectric tests of the screens reached from the profile tab: working hours, map, money out,
 * profile editing and the picture gallery. Each test starts its own stub server, signs in, loads
 * the shop once and stores it in AccountUtils, and stops the server afterwards. Tests act on the
 * screens through their views and dialogs, then check the views, the data the server stored, or
 * the result handed back to the caller. Small helpers drive the time picker, find a day's range
 * row and advance the main looper while a picture loads.
 */
package com.velrelin.carlobusiness.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.EditProfileActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.EditWorkingHoursActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.GalleryPagerActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.MapActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.MoneyOutActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.api.BaseApi;
import app.api.BusinessApi;
import app.cashback.model.Shop;
import stubserver.StubServer;
import testsupport.Backend;

/** The screens the profile tab opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Loaded in start(). Tests pass it to screens as an intent extra and read expected values from
     * it.
     */
    private Shop shop;

    @Before
    public void start() throws Exception {
        // This class manages the server and the sign-in itself, so the server must be stopped in
        // stop() after each test.
        server = Backend.start();
        Backend.signIn(app, "cafe@carlo.example", "Password1");
        AtomicReference<Shop> loaded = new AtomicReference<>();
        BusinessApi.create(new BaseApi(app, (t, m) -> { })).getShopById((s, m) -> loaded.set(s));
        Backend.waitFor(() -> loaded.get() != null);
        shop = loaded.get();
        AccountUtils.getInstance(app).setShop(shop);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Opens the time picker for a field, sets the hour with zero minutes and presses the given
     * dialog button, then returns the field's text. The picker is a platform DialogFragment, so
     * executePendingTransactions is needed before the "timePicker" tag can be found. The method
     * waits until that fragment has gone, so the field has its final text before it is read.
     */
    private static String pickTime(EditWorkingHoursActivity screen, View field, int hour, int button) {
        field.performClick();
        screen.getFragmentManager().executePendingTransactions();
        TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) screen.getFragmentManager().findFragmentByTag("timePicker")).getDialog();
        picker.updateTime(hour, 0);
        picker.getButton(button).performClick();
        Backend.waitFor(() -> screen.getFragmentManager().findFragmentByTag("timePicker") == null);
        return ((TextView) field).getText().toString();
    }

    /**
     * Returns the view of range number index within the given day row, waiting first until that
     * row is bound. It returns null when the day has no such range, and callers use that to wait
     * for a range to appear.
     */
    private static View range(RecyclerView days, int day, int index) {
        Backend.waitFor(() -> days.findViewHolderForAdapterPosition(day) != null);
        return ((LinearLayout) days.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.ranges)).getChildAt(index);
    }

    @Test
    public void workingHoursAreAddedPickedResetRemovedAndSaved() {
        EditWorkingHoursActivity screen = Robolectric.buildActivity(EditWorkingHoursActivity.class,
                new Intent(app, EditWorkingHoursActivity.class).putExtra("shop", shop)).setup().get();
        RecyclerView days = screen.findViewById(R.id.workDaysList);
        // The list has seven day rows, and at least two must be laid out before day 1's add button
        // can be pressed.
        Backend.waitFor(() -> days.getAdapter().getItemCount() == 7 && days.getChildCount() > 1);
        days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_range).performClick();
        Backend.waitFor(() -> range(days, 1, 0) != null);
        // A new range shows a dash placeholder until a time is picked.
        assertEquals("- -", ((TextView) range(days, 1, 0).findViewById(R.id.tv_from)).getText().toString());

        // Hours 10 and 18 with zero minutes appear in 12-hour form, so the from field reads 10:00
        // AM.
        pickTime(screen, range(days, 1, 0).findViewById(R.id.tv_from), 10, DialogInterface.BUTTON_POSITIVE);
        pickTime(screen, range(days, 1, 0).findViewById(R.id.tv_to), 18, DialogInterface.BUTTON_POSITIVE);
        assertEquals("10:00 AM", ((TextView) range(days, 1, 0).findViewById(R.id.tv_from)).getText().toString());
        // The neutral button clears the field back to the placeholder instead of setting the time.
        // The next call picks 18 again so the range is complete when it is saved.
        pickTime(screen, range(days, 1, 0).findViewById(R.id.tv_to), 18, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("- -", ((TextView) range(days, 1, 0).findViewById(R.id.tv_to)).getText().toString());
        pickTime(screen, range(days, 1, 0).findViewById(R.id.tv_to), 18, DialogInterface.BUTTON_POSITIVE);

        // Removing the second range of day 0 leaves it with one range, which the returned shop
        // checks at the end.
        range(days, 0, 1).findViewById(R.id.remove_range).performClick();
        Backend.waitFor(() -> days.findViewHolderForAdapterPosition(0) != null
                && ((LinearLayout) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ranges)).getChildCount() == 1);

        screen.findViewById(R.id.button_submit).performClick();
        Backend.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<?> stored = (List<?>) server.merchant("cafe@carlo.example").get("work_days");
        String saved = stored.toString();
        // The day number is accepted in either of two forms, as a decimal or as a whole number
        // followed by a comma.
        assertTrue(saved, saved.contains("day=1.0") || saved.contains("day=1,"));
        assertTrue(saved, saved.contains("10:00") && saved.contains("18:00"));
        // The screen returns the edited shop to its caller in the "shop" extra, alongside
        // RESULT_OK.
        Shop returned = (Shop) shadowOf(screen).getResultIntent().getSerializableExtra("shop");
        assertEquals(1, returned.getWorkDays().get(0).getOpeningHours().size());
    }

    @Test
    public void theMapScreenOpensOnTheShop() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // With no extras, the map screen takes its title from the shop stored in AccountUtils.
        assertEquals("Cafe Bleu", ((Toolbar) map.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void moneyOutListsThePayoutsOfTheChosenDates() {
        MoneyOutActivity screen = Robolectric.buildActivity(MoneyOutActivity.class).setup().get();
        // Before a date is chosen the list shows the no-data text.
        Backend.waitFor(() -> screen.findViewById(R.id.textView_nodata).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.textFromDate).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of updateDate is zero-based. Choosing a from date triggers a new
        // load, which returns two payouts.
        from.updateDate(2026, 9, 1);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView rows = screen.findViewById(R.id.recyclerMoneyOut);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.textView_nodata).getVisibility());

        AtomicReference<MoneyOutActivity> quick = new AtomicReference<>();
        // A second screen is built and its date chosen inside whileServerWaits, and the count is
        // checked right afterwards with no further wait. So the date picked before the first load
        // answered must still end with both payouts listed.
        Backend.whileServerWaits(server, () -> {
            quick.set(Robolectric.buildActivity(MoneyOutActivity.class).setup().get());
            quick.get().findViewById(R.id.textFromDate).performClick();
            DatePickerDialog early = (DatePickerDialog) ShadowDialog.getLatestDialog();
            early.updateDate(2026, 9, 1);
            early.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertEquals(2, ((RecyclerView) quick.get().findViewById(R.id.recyclerMoneyOut)).getAdapter().getItemCount());
    }

    @Test
    public void theProfileIsEditedWithANewPicture() throws Exception {
        // The form is prefilled from the shop in AccountUtils.
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.businessName_editText);
        assertEquals("Cafe Bleu", name.getText().toString());
        assertEquals("+37793000000", ((EditText) screen.findViewById(R.id.phone_editText)).getText().toString());
        name.setText("Cafe Marine");

        // Writes a real 8 by 8 PNG to the cache directory so the picture picker's result points at
        // a file that can be decoded.
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.btn_picture).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands the file URI back as if the system picker had returned it, without any real picker
        // running.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        screen.findViewById(R.id.button_submit).performClick();
        Backend.waitFor(screen::isFinishing);
        Map<String, Object> merchant = server.merchant("cafe@carlo.example");
        assertEquals("Cafe Marine", merchant.get("business_name"));
        // The uploaded image is stored under a .jpg name, although the picked file is a PNG.
        assertTrue(String.valueOf(merchant.get("cover_image_name")).endsWith(".jpg"));
        // After saving, both the cached shop and the account title carry the new name, so other
        // screens show it without reloading.
        assertEquals("Cafe Marine", AccountUtils.getInstance(app).getShop().getBusinessName());
        assertEquals("Cafe Marine", AccountUtils.getInstance(app).getAccount().getTitle());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottom_profile).performClick();
        Backend.waitFor(() -> pictureShown(home.findViewById(R.id.shopImage)));
    }

    /** Picasso hands decoded pictures to the screen in batches, 200 ms apart on the clock. */
    private static boolean pictureShown(View image) {
        // Each call moves the main looper clock forward 200 ms, so every poll of the wait loop
        // lets one more batch of pictures arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return image != null && ((ImageView) image).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * ViewPager2 keeps its pages in an internal RecyclerView at child 0. A page that is not bound
     * yet counts as not shown.
     */
    private static boolean galleryPageShown(ViewPager2 pager, int position) {
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position);
        return pictureShown(page == null ? null : page.itemView);
    }

    @Test
    public void theGalleryPagesFromTheGivenPosition() {
        GalleryPagerActivity gallery = Robolectric.buildActivity(GalleryPagerActivity.class,
                new Intent(app, GalleryPagerActivity.class).putExtra("shop_arg", shop).putExtra("init_pos_arg", 1)).setup().get();
        ViewPager2 pager = gallery.findViewById(R.id.galleryPager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        Backend.waitFor(() -> galleryPageShown(pager, 1));
        // Jumping without animation binds page 0 at once, so its picture can load.
        pager.setCurrentItem(0, false);
        Backend.waitFor(() -> galleryPageShown(pager, 0));
    }
}
