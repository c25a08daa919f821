/*
 * Robolectric tests of the three referral screens: inviting friends, the list of invitees and the
 * referral report. The SignedIn rule supplies a signed-in stub server, and each test first loads
 * the merchant's shop into AccountUtils so the screens can read it. The tests then start each
 * activity, wait for the server's data to reach the views, and check what is shown. Some tests
 * empty a server list part way through and start a fresh activity, so the fallback invite panels
 * show instead of the rows.
 */
package com.velrelin.carlobusiness.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.CopyToClipboardActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.InviteFriendsActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.InviteesListActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.ReferralReportActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.api.BaseApi;
import app.api.BusinessApi;
import app.cashback.model.Shop;
import testsupport.Backend;
import testsupport.SignedIn;

/** Invite friends, the invitees list and the referral report. */
@RunWith(RobolectricTestRunner.class)
public class InvitesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    /**
     * Runs before every test. It fetches the shop through the same API the app uses and stores it
     * in AccountUtils, because the invite screens read the shop from there rather than loading it
     * themselves.
     */
    @Before
    public void start() throws Exception {
        AtomicReference<Shop> shop = new AtomicReference<>();
        // The error callback does nothing, so a failed call leaves the reference null and the wait
        // below never completes.
        BusinessApi.create(new BaseApi(app, (t, m) -> { })).getShopById((s, m) -> shop.set(s));
        Backend.waitFor(() -> shop.get() != null);
        AccountUtils.getInstance(app).setShop(shop.get());
    }

    @Test
    public void inviteFriendsShowsTheCodeCopiesItAndSharesTheInvite() {
        // setup() drives the activity through create, start and resume, so it has already issued
        // its server requests when it is returned.
        InviteFriendsActivity screen = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        // A condition that is already true only gives pending work one chance to run before the
        // assertions.
        Backend.waitFor(() -> true);
        assertTrue(HomeTest.text(screen, R.id.invite_message).contains("5%"));
        assertEquals("CAFE2024", HomeTest.text(screen, R.id.tv_referral_code));
        assertEquals(View.GONE, screen.findViewById(R.id.textView_nodata).getVisibility());
        // Tapping the code copies it to the clipboard and shows a toast, and both are checked.
        screen.findViewById(R.id.tv_referral_code).performClick();
        assertEquals("CAFE2024", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        // Submit opens a share chooser. The shared text sits in the chooser's EXTRA_INTENT, and
        // EXTRA_INITIAL_INTENTS adds a copy-to-clipboard entry at index 0.
        screen.findViewById(R.id.button_submit).performClick();
        Intent chooser = StartAndSignTest.nextStarted(screen);
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("CAFE2024") && text.contains("https://app-invites.example"));
        Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(CopyToClipboardActivity.class.getName(), ((Intent) extra[0]).getComponent().getClassName());
    }

    @Test
    public void inviteesAreListedOrTheReferScreenShows() {
        InviteesListActivity list = Robolectric.buildActivity(InviteesListActivity.class).setup().get();
        Backend.waitFor(() -> list.findViewById(R.id.inviteesRecyclerView) != null);
        RecyclerView rows = list.findViewById(R.id.inviteesRecyclerView);
        // Both the adapter count and the laid-out child count must reach 2, so that
        // findViewHolderForAdapterPosition(0) below finds a bound row.
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Luc Petit", ((android.widget.TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Joined on 05/10/2026", ((android.widget.TextView) first.findViewById(R.id.tv_date)).getText().toString());

        // With the invitees list emptied on the server, a new activity shows the referral code
        // panel and the no-data text instead of rows.
        signedIn.server.merchant("cafe@carlo.example").put("invitees", new ArrayList<>());
        InviteesListActivity none = Robolectric.buildActivity(InviteesListActivity.class).setup().get();
        Backend.waitFor(() -> none.findViewById(R.id.tv_referral_code) != null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.textView_nodata).getVisibility());

        // Starting the screen through createIntent, and not a bare intent, must also reach the
        // referral code panel, because the list is still empty.
        InviteesListActivity fromHome = Robolectric.buildActivity(InviteesListActivity.class, InviteesListActivity.createIntent(app)).setup().get();
        Backend.waitFor(() -> fromHome.findViewById(R.id.tv_referral_code) != null);
    }

    @Test
    public void theReferralReportShowsTheBalanceAndPayoutsOrTheInvitePanel() {
        ReferralReportActivity report = Robolectric.buildActivity(ReferralReportActivity.class).setup().get();
        RecyclerView rows = report.findViewById(R.id.referral_recyclerView);
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The balance text is checked exactly as the screen formats it, with its decimal comma and
        // currency sign.
        assertEquals("7,5 €", HomeTest.text(report, R.id.balance_textView));

        // Emptying the payouts switches a fresh report to the invite panel, whose message must
        // still mention the 5% reward.
        signedIn.server.merchant("cafe@carlo.example").put("referral_payouts", new ArrayList<>());
        ReferralReportActivity empty = Robolectric.buildActivity(ReferralReportActivity.class).setup().get();
        Backend.waitFor(() -> empty.findViewById(R.id.invite_panel).getVisibility() == View.VISIBLE);
        assertTrue(HomeTest.text(empty, R.id.no_invitations_yet).contains("5%"));
    }
}
