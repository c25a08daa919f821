/*
 * Robolectric tests of the home screen's profile tab: its shop header, its links and its three
 * pager pages (information, referral history and payment requests). A helper opens the profile
 * once the shop's QR code has loaded, and another finds a page's view by walking the fragment
 * tree. Several tests change the stub server's data first, for example by adding 25 copies of a
 * record or emptying a list. Others use whileServerRefuses to make one page load fail and then
 * check that scrolling asks for it again.
 */
package com.velrelin.carlobusiness.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.RequestQueue;
import com.caltavan.network.RequestQueueManager;
import com.google.android.material.tabs.TabLayout;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.MoneyOutActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.MyQrCodeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.RequestPaymentActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.Backend;
import testsupport.SignedIn;

/** The profile tab and its three pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    /**
     * Waits for the QR code, because the home screen fills in the shop asynchronously and the
     * profile tab depends on it. It then waits until the pager and its adapter exist before
     * returning.
     */
    private HomeActivity profile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitFor(() -> AccountUtils.getInstance(app).getShop().getQrCode() != null);
        home.findViewById(R.id.bottom_profile).performClick();
        Backend.waitFor(() -> home.findViewById(R.id.profilePager) != null
                && ((ViewPager2) home.findViewById(R.id.profilePager)).getAdapter() != null);
        return home;
    }

    /**
     * Switches the pager without animation and waits until that page's fragment has a view
     * containing the given id, which proves its layout has been inflated.
     */
    private static View page(HomeActivity home, int position, int id) {
        ((ViewPager2) home.findViewById(R.id.profilePager)).setCurrentItem(position, false);
        Backend.waitFor(() -> pageView(home, position) != null && pageView(home, position).findViewById(id) != null);
        return pageView(home, position);
    }

    /**
     * Pages are nested three fragment levels deep: the home's fragments, their child tab
     * fragments, and the pager pages under those. Each page is found by the "f" plus position tag
     * that FragmentStateAdapter gives it. It returns null until the page exists.
     */
    private static View pageView(HomeActivity home, int position) {
        for (Fragment host : home.getSupportFragmentManager().getFragments())
            for (Fragment tab : host.getChildFragmentManager().getFragments())
                for (Fragment page : tab.getChildFragmentManager().getFragments())
                    if (("f" + position).equals(page.getTag())) return page.getView();
        return null;
    }

    @Test
    public void theProfileShowsTheShopHeaderLinksAndThreePages() {
        HomeActivity home = profile();
        assertEquals("Cafe Bleu", HomeTest.text(home, R.id.businessNameText));
        assertEquals("Food & drinks", HomeTest.text(home, R.id.categoryText));
        assertEquals(3, ((TabLayout) home.findViewById(R.id.profileTabs)).getTabCount());
        assertEquals(app.getString(R.string.referral_history), ((TabLayout) home.findViewById(R.id.profileTabs)).getTabAt(1).getText().toString());
        home.findViewById(R.id.qrCodeButton).performClick();
        // Each header link starts a separate activity, and the next started one is checked after
        // each click.
        assertEquals(MyQrCodeActivity.class.getName(), HomeTest.started(home));
        home.findViewById(R.id.moneyOutText).performClick();
        assertEquals(MoneyOutActivity.class.getName(), HomeTest.started(home));
    }

    @Test
    public void myInformationShowsTheFieldsThatAreSetAndTheWeeksHours() {
        View info = page(profile(), 0, R.id.workingHours);
        assertEquals("+37793000000", ((android.widget.TextView) info.findViewById(R.id.phone)).getText().toString());
        // A field with no value is hidden, as facebook is here, while a field that is set, such as
        // instagram, stays visible.
        assertEquals(View.GONE, info.findViewById(R.id.facebook).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.instagram).getVisibility());
        RecyclerView hours = info.findViewById(R.id.workingHours);
        // The hours list always has one row per day of the week.
        Backend.waitFor(() -> hours.getAdapter() != null && hours.getAdapter().getItemCount() == 7);
    }

    @Test
    public void leavingTheProfileBeforeItsShopArrivesIsQuiet() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitFor(() -> AccountUtils.getInstance(app).getShop().getQrCode() != null);
        // The profile is opened and left again while the shop request is still waiting on the
        // server. The test passes only if the late answer causes no error and the pager is gone.
        Backend.whileServerWaits(signedIn.server, () -> {
            home.findViewById(R.id.bottom_profile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(R.id.bottom_home).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
        assertEquals(null, home.findViewById(R.id.profilePager));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    @SuppressWarnings("unchecked")
    public void aFailedPageOfReferralsIsAskedForAgainAndMonthsTakeQuickTaps() {
        List<Map<String, Object>> payouts = (List<Map<String, Object>>) signedIn.server.merchant("cafe@carlo.example").get("referral_payouts");
        // Adds 25 copies of the first payout, so after the retried page the list holds 26.
        for (int i = 0; i < 25; i++) payouts.add(new java.util.LinkedHashMap<>(payouts.get(0)));
        View history = page(profile(), 1, R.id.referralsList);
        RecyclerView months = history.findViewById(R.id.dateFiltersList);
        RecyclerView earnings = history.findViewById(R.id.referralsList);
        // The first page shows 21 items, and both month filters must be laid out before the test
        // taps one.
        Backend.waitFor(() -> earnings.getAdapter() != null && earnings.getAdapter().getItemCount() == 21 && months.getChildCount() == 2);
        // Scrolling to the end while the server refuses makes the next page's request fail.
        // Scrolling back up 5 pixels afterwards prompts the list to ask for that page again.
        Backend.whileServerRefuses(signedIn.server, () -> earnings.scrollToPosition(20));
        earnings.scrollBy(0, -5);
        Backend.waitFor(() -> earnings.getAdapter().getItemCount() == 26);

        View november = months.findViewHolderForAdapterPosition(0).itemView;
        // Two quick taps on the same month leave it selected instead of toggling it off.
        november.performClick();
        november.performClick();
        assertEquals("November 2026", ((app.ui.adapter.FilterListAdapter) months.getAdapter()).getSelectedFilter().getTitle());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    @SuppressWarnings("unchecked")
    public void aFailedPageOfPaymentRequestsIsAskedForAgain() {
        List<Map<String, Object>> requests = (List<Map<String, Object>>) signedIn.server.merchant("cafe@carlo.example").get("payment_requests");
        for (int i = 0; i < 25; i++) {
            Map<String, Object> copy = new java.util.LinkedHashMap<>(requests.get(0));
            // Each copy gets its own id, 500 to 524, so the 2 original requests plus 25 copies
            // come to 27 after the retried page.
            copy.put("id", 500L + i);
            requests.add(copy);
        }
        View page = page(profile(), 2, R.id.filter_spinner);
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 21 && rows.getChildCount() > 0);
        Backend.whileServerRefuses(signedIn.server, () -> rows.scrollToPosition(20));
        rows.scrollBy(0, -5);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 27);
    }

    @Test
    public void referralHistoryShowsTheMonthsEarningsOrTheInvitePanel() {
        HomeActivity home = profile();
        View history = page(home, 1, R.id.referralsList);
        RecyclerView months = history.findViewById(R.id.dateFiltersList);
        RecyclerView earnings = history.findViewById(R.id.referralsList);
        Backend.waitFor(() -> months.getAdapter() != null && months.getAdapter().getItemCount() == 2
                && earnings.getAdapter() != null && earnings.getAdapter().getItemCount() == 1);
        assertEquals("October 2026", ((app.ui.adapter.FilterListAdapter) months.getAdapter()).getSelectedFilter().getTitle());

        history.findViewById(R.id.backButton).performClick();
        Backend.waitFor(() -> true);
        history.findViewById(R.id.backButton).performClick();
        Intent chooser = StartAndSignTest.nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("CAFE2024") && text.contains("https://app-invites.example"));

        signedIn.server.merchant("cafe@carlo.example").put("referral_payouts", new ArrayList<>());
        View empty = page(profile(), 1, R.id.invite_panel);
        Backend.waitFor(() -> empty.findViewById(R.id.invite_panel).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.referralCodeText).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CAFE2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void paymentRequestsAreListedFilteredAndRequestedFromHere() {
        // Every request is set to pending, so one status filter matches all of them and another
        // matches none.
        for (Object request : (List<?>) signedIn.server.merchant("cafe@carlo.example").get("payment_requests"))
            ((Map<String, Object>) request).put("status", "pending");
        AtomicInteger loading = new AtomicInteger();
        // Counts the payment request calls still in flight, incrementing when queued and
        // decrementing when finished, so zero means every load has ended.
        RequestQueueManager.getInstance(app).getQueue().addRequestEventListener((request, event) -> {
            if (!request.getUrl().contains("/payment_requests")) return;
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) loading.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) loading.decrementAndGet();
        });
        HomeActivity home = profile();
        View requests = page(home, 2, R.id.filter_spinner);
        RecyclerView rows = requests.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        Spinner filter = requests.findViewById(R.id.filter_spinner);
        // Filter position 2 matches none of the pending requests, so the no-data text shows.
        filter.setSelection(2);
        Backend.waitFor(() -> requests.findViewById(R.id.textView_nodata).getVisibility() == View.VISIBLE);

        // The listener is called directly below because selecting an item that is already selected
        // does not fire it again.
        filter.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(() -> loading.get() == 0);
        // Picked again twice, so two loads are in flight at once: the first is cancelled.
        filter.getOnItemSelectedListener().onItemSelected(filter, null, 1, 1);
        filter.getOnItemSelectedListener().onItemSelected(filter, null, 1, 1);
        Backend.waitFor(() -> loading.get() == 0);
        // After the overlapping loads settle, only the two pending requests are listed, with no
        // duplicates from the cancelled load.
        assertEquals(2, rows.getAdapter().getItemCount());
        requests.findViewById(R.id.requestPaymentButton).performClick();
        // The request button starts the payment request screen for a result, not a plain start.
        assertEquals(RequestPaymentActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
