/*
 * Drives the signed-in home screen and the screens it opens under Robolectric, against the server
 * held by the SignedIn rule. home builds HomeActivity and returns only after two things hold: the
 * transactions adapter exists, and the shop in AccountUtils has a QR code. Tests edit the
 * merchant's record on the server before opening a screen, to steer what it shows. They then check
 * views, started intents and the server's record after each action.
 */
package com.velrelin.carlobusiness.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.ForceUpdateActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.InviteFriendsActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.MyQrCodeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.NotificationsListActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.RequestPaymentActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ScanActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.TransactionDetailsActivity;
import com.velrelin.carlobusiness.views.Other.HelpActivity;
import com.velrelin.carlobusiness.views.Other.PublicNotificationActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import testsupport.Backend;
import testsupport.SignedIn;

/** The signed-in user's first screen and what hangs off it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String started(android.app.Activity activity) {
        // Returns the class name of the next activity this activity started, for comparing with a
        // screen class.
        return StartAndSignTest.nextStarted(activity).getComponent().getClassName();
    }

    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView transactions = home.findViewById(R.id.recyclerTransactions);
        // Once the QR code is set on the shop in AccountUtils, the shop answer has been stored,
        // and MyQrCodeActivity later reads that stored code.
        Backend.waitFor(() -> transactions.getAdapter() != null && AccountUtils.getInstance(app).getShop().getQrCode() != null);
        return home;
    }

    @Test
    public void homeShowsTheDashboardAndItsButtonsOpenTheirScreens() throws Exception {
        // cashback_earned_referral 7 on the server becomes the 7% in the referral intro text.
        signedIn.server.merchant("cafe@carlo.example").put("cashback_earned_referral", "7");
        Backend.signIn(app, "cafe@carlo.example", "Password1");
        HomeActivity home = home();
        assertEquals("Welcome back, Cafe Bleu", text(home, R.id.textGreetingPrefix));
        assertEquals(5, ((RecyclerView) home.findViewById(R.id.recyclerTransactions)).getAdapter().getItemCount());
        assertTrue(text(home, R.id.textBalance).contains("sales this month"));
        assertEquals("Invite other shops", text(home, R.id.textSectionTitle));
        assertEquals("Invite other shops and earn 7% of the cashback they give.", text(home, R.id.textReferralIntro));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_customized_banner).getVisibility());
        assertEquals("Double cashback this weekend", text(home, R.id.tv_customized_banner));

        // The rename happens before pull-to-refresh, so the refresh fetches the changed record.
        // The test only waits for the spinner to stop.
        signedIn.server.merchant("cafe@carlo.example").put("business_name", "Cafe Rouge");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefreshLayout);
        Backend.pullToRefresh(swipe);
        Backend.waitFor(() -> !swipe.isRefreshing());

        home.findViewById(R.id.buttonRequestPayment).performClick();
        assertEquals(RequestPaymentActivity.class.getName(), started(home));
        home.findViewById(R.id.buttonInviteFriends).performClick();
        assertEquals(InviteFriendsActivity.class.getName(), started(home));
        home.findViewById(R.id.buttonScan).performClick();
        assertEquals(ScanActivity.class.getName(), started(home));
        home.findViewById(R.id.buttonMyQrCode).performClick();
        assertEquals(MyQrCodeActivity.class.getName(), started(home));
        // View all sales switches to the sales view, detected by the appearance of its dates list.
        home.findViewById(R.id.textViewAllSales).performClick();
        Backend.waitFor(() -> home.findViewById(R.id.dates_recyclerView) != null);
        // The refresh broadcast is delivered while home is open, and the test only requires that
        // handling it raises nothing.
        app.sendBroadcast(new Intent("com.velrelin.carlobusiness.refresh"));
        Backend.waitFor(() -> true);

        // The QR screen shows the server's code as text and also as a bitmap drawable, so encoding
        // succeeded.
        MyQrCodeActivity qr = Robolectric.buildActivity(MyQrCodeActivity.class).setup().get();
        assertEquals("MERCHANT-QR-CAFE", text(qr, R.id.text));
        assertTrue(((ImageView) qr.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void unagreedPaymentTermsAskForBothBoxesThenStayAway() {
        // With payment_terms set to 0, home shows the terms dialog once it loads.
        signedIn.server.merchant("cafe@carlo.example").put("payment_terms", 0L);
        home();
        Dialog terms = ShadowDialog.getLatestDialog();
        Button confirm = terms.findViewById(R.id.button);
        ((CheckBox) terms.findViewById(R.id.checkbox)).setChecked(true);
        // The confirm button stays disabled until both checkboxes are ticked.
        assertFalse(confirm.isEnabled());
        ((CheckBox) terms.findViewById(R.id.checkbox_payment)).setChecked(true);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        Backend.waitFor(() -> !terms.isShowing());
        // Confirming writes payment_terms 1 to the server and closes the dialog.
        assertEquals(1L, signedIn.server.merchant("cafe@carlo.example").get("payment_terms"));

        signedIn.server.merchant("cafe@carlo.example").put("payment_terms", 0L);
        HomeActivity refused = home();
        // Cancelling the dialog instead finishes the home screen.
        ShadowDialog.getLatestDialog().cancel();
        Backend.waitFor(refused::isFinishing);
    }

    @Test
    public void theBellShowsUnreadNotificationsAndOpensTheirList() throws Exception {
        HomeActivity home = home();
        MenuItem bell = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notification);
        // With a nonzero notification counter the bell uses the icon with a dot. With the counter
        // at zero, further down, it uses the plain icon.
        assertEquals(R.drawable.ic_notification_outlined_dot, shadowOf(bell.getIcon()).getCreatedFromResId());
        shadowOf(home).clickMenuItem(R.id.action_notification);
        assertEquals(NotificationsListActivity.class.getName(), started(home));

        NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.notification_list);
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        Backend.pullToRefresh(list.findViewById(R.id.swipeToRefresh));
        Backend.waitFor(() -> !((SwipeRefreshLayout) list.findViewById(R.id.swipeToRefresh)).isRefreshing());
        assertEquals(2, rows.getAdapter().getItemCount());
        // The first click uses a row view taken before notifyDataSetChanged, and it starts no
        // activity. The second click uses the view fetched afterwards and opens the details for
        // transaction 6.
        View action = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_submit);
        rows.getAdapter().notifyDataSetChanged();
        action.performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        Backend.waitFor(() -> true);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_submit).performClick();
        Intent details = StartAndSignTest.nextStarted(list);
        assertEquals(TransactionDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(6, details.getIntExtra("transaction_id", -1));

        signedIn.server.merchant("cafe@carlo.example").put("notification_counter", 0L);
        HomeActivity read = home();
        MenuItem plain = ((Toolbar) read.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_notification);
        assertEquals(R.drawable.ic_notification_outlined, shadowOf(plain.getIcon()).getCreatedFromResId());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFailedPageOfNotificationsIsAskedForOnceAgain() {
        List<Map<String, Object>> inbox = (List<Map<String, Object>>) signedIn.server.merchant("cafe@carlo.example").get("inbox");
        // Adding 25 copies of the second message gives 27 messages in all.
        for (int i = 0; i < 25; i++) inbox.add(new LinkedHashMap<>(inbox.get(1)));
        NotificationsListActivity list = Robolectric.buildActivity(NotificationsListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.notification_list);
        // The list first counts 21 rows. While the server refuses, scrolling to the end drops the
        // count to 20. Small scrolls afterwards bring it to all 27, and a further wait confirms
        // the count stays at 27.
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 21 && rows.getChildCount() > 0);
        Backend.whileServerRefuses(signedIn.server, () -> rows.scrollToPosition(20));
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 20);
        for (int i = 0; i < 3; i++) rows.scrollBy(0, -5);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 27);
        Backend.waitFor(() -> true);
        assertEquals(27, rows.getAdapter().getItemCount());
    }

    @Test
    public void theHomeAnswersArrivingAfterTheScreenClosedAreQuiet() {
        // The activity is destroyed while the server holds back its answers, and the test passes
        // as long as the late answers cause no failure.
        Backend.whileServerWaits(signedIn.server, () ->
                Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy());
    }

    @Test
    public void anUpdateNeededAnswerOpensTheForceUpdateScreen() {
        // min_version 9.0 makes home start ForceUpdateActivity, which shows the server's
        // update_message.
        signedIn.server.store().put("min_version", "9.0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent update = StartAndSignTest.nextStarted(home);
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        ForceUpdateActivity screen = Robolectric.buildActivity(ForceUpdateActivity.class, update).setup().get();
        assertEquals(signedIn.server.store().get("update_message"), text(screen, R.id.text));
    }

    @Test
    public void helpOpensTheCitysLinks() {
        // Country code "val" selects the website, WhatsApp, terms and e-mail targets checked
        // below.
        AccountUtils.getInstance(app).setCountryCode("val");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.btn_website).performClick();
        assertEquals(app.getString(R.string.url_website_valladolid), StartAndSignTest.nextStarted(help).getDataString());
        help.findViewById(R.id.btn_whatsApp).performClick();
        assertEquals("https://wa.me/34600000000", StartAndSignTest.nextStarted(help).getDataString());
        help.findViewById(R.id.tv_terms).performClick();
        assertEquals("https://carlo.example/terms-valladolid", StartAndSignTest.nextStarted(help).getDataString());
        help.findViewById(R.id.btn_email).performClick();
        // The e-mail button starts an intent that wraps the mail intent as EXTRA_INTENT.
        Intent mail = StartAndSignTest.nextStarted(help).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hola@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void theCustomersTabListsCustomersWithTheirActions() {
        HomeActivity home = home();
        home.findViewById(R.id.bottom_customers).performClick();
        // The customers tab shows a list with id recyclerView, the id CustomersFragment uses.
        Backend.waitFor(() -> home.findViewById(R.id.recyclerView) != null);
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3);
        assertEquals(app.getString(R.string.my_customers), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());

        View ana = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ana Lopez", ((TextView) ana.findViewById(R.id.textView_name)).getText().toString());
        ana.findViewById(R.id.button_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu items are fired through the popup's listener directly. request_payment passes the
        // customer's referral code, and send_email passes a mailto URI.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.request_payment));
        Intent request = StartAndSignTest.nextStarted(home);
        assertEquals(RequestPaymentActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("ANA123", request.getStringExtra("referral_code_extra"));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.send_email));
        assertEquals("mailto:ana@mail.example", StartAndSignTest.nextStarted(home).getDataString());
    }

    @Test
    public void aPublicNotificationShowsItsContentResetsTheCounterAndCloses() {
        Intent intent = new Intent(app, PublicNotificationActivity.class)
                .putExtra("notification_title", "News")
                .putExtra("notification_text", "<b>Double</b> cashback")
                .putExtra("image_path", signedIn.server.url() + "store_image/section.png");
        PublicNotificationActivity screen = Robolectric.buildActivity(PublicNotificationActivity.class, intent).setup().get();
        assertEquals("News", text(screen, R.id.notification_title));
        // The bold tags in notification_text are rendered, so the view's text holds only the
        // words.
        assertEquals("Double cashback", text(screen, R.id.notificationTextView));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notification_image).getVisibility());
        // Opening the screen resets the merchant's notification_counter on the server to 0.
        Backend.waitFor(() -> Long.valueOf(0).equals(signedIn.server.merchant("cafe@carlo.example").get("notification_counter")));
        screen.findViewById(R.id.button_submit).performClick();
        // The submit button finishes the screen.
        assertTrue(screen.isFinishing());
        assertNotNull(screen);
    }
}
