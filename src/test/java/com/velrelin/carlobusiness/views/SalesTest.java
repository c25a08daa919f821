/*
 * Exercises the merchant's sales screens in Robolectric against the stub server from the SignedIn
 * rule. These are the sales tab reached from home with its period filter, paging, search and
 * per-customer grouping, plus the sales chart, the transaction details with cancel and issue
 * reporting, and the leaderboard. stored reads a transaction back from the server's merchant
 * record by id, salesTab opens the tab from home, and byCustomer finds the grouped page among
 * nested fragments. Several tests change server data first and then read the screen, so assertions
 * wait for the asynchronous load instead of checking at once.
 */
package com.velrelin.carlobusiness.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.HomeActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.LeaderBoardActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.MySalesActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.SalesByActivity;
import com.velrelin.carlobusiness.views.CarloAdmin.TransactionDetailsActivity;
import com.velrelin.carlobusiness.views.Utils.ChartMarkerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.api.BaseApi;
import app.api.SalesApi;
import app.cashback.model.CustomerStats;
import app.cashback.model.PeriodSummary;
import app.cashback.model.Transaction;
import testsupport.Backend;
import testsupport.SignedIn;

/** The merchant's sales history: the sales tab, the chart, transaction details and the leaderboard. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final SignedIn signedIn = new SignedIn();

    /**
     * Scans the merchant's transactions for the one whose id equals the given value boxed as a
     * Long. The stub stores ids as Long and Long.equals never matches an Integer, so an int id
     * must be boxed this way. Returns null when no stored transaction has that id.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> stored(int id) {
        for (Map<String, Object> t : (List<Map<String, Object>>) signedIn.server.merchant("cafe@carlo.example").get("transactions")) {
            if (Long.valueOf(id).equals(t.get("id"))) return t;
        }
        return null;
    }

    /**
     * Opens home, waits for its all-sales link, clicks it and then waits for the period list.
     * Callers get the sales tab with its layout in place, though its data may still be loading.
     */
    private HomeActivity salesTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitFor(() -> home.findViewById(R.id.textViewAllSales) != null);
        home.findViewById(R.id.textViewAllSales).performClick();
        Backend.waitFor(() -> home.findViewById(R.id.dates_recyclerView) != null);
        return home;
    }

    @Test
    public void theSalesTabListsThePeriodsTransactionsSearchesAndGroupsThem() {
        // Adds 20 copies of stored transaction 6 with ids 100 to 119. Each copy is a new
        // LinkedHashMap, so the original entry keeps its own id.
        for (int i = 0; i < 20; i++) {
            Map<String, Object> t = new java.util.LinkedHashMap<>(stored(6));
            t.put("id", 100L + i);
            ((List<Map<String, Object>>) signedIn.server.merchant("cafe@carlo.example").get("transactions")).add(t);
        }
        HomeActivity home = salesTab();
        assertEquals(app.getString(R.string.transactions_history), ((androidx.appcompat.widget.Toolbar) home.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView periods = home.findViewById(R.id.dates_recyclerView);
        // The period list is expected to hold 3 periods, with the most recent one selected.
        Backend.waitFor(() -> periods.getAdapter() != null && periods.getAdapter().getItemCount() == 3);
        assertEquals("November 2026", ((app.ui.adapter.FilterListAdapter) periods.getAdapter()).getSelectedFilter().getTitle());

        RecyclerView rows = home.findViewById(R.id.recyclerView);
        // 21 rows are expected on the first page, so the later growth to 25 can only come from a
        // further page request.
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 21);
        // The scroll to the last row runs while the server refuses requests. The small scroll back
        // afterwards must still lead to the next page loading, taking the row count from 21 to 25.
        Backend.whileServerRefuses(signedIn.server, () -> rows.scrollToPosition(20));
        rows.scrollBy(0, -5);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 25);

        ((SearchView) home.findViewById(R.id.searchView)).setQuery("julie", true);
        // The submitted search query narrows the list to 2 rows.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 2);

        ((Spinner) home.findViewById(R.id.typeFilter_spinner)).setSelection(1);
        // Spinner position 1 switches to the per-customer page. That page is created later and
        // sits three fragment levels deep, so both the fragment and its view are polled.
        Backend.waitFor(() -> byCustomer(home) != null && byCustomer(home).getView() != null);
        RecyclerView groups = byCustomer(home).getView().findViewById(R.id.recyclerView);
        // Waiting for one laid-out child as well as one adapter item makes sure a view holder
        // exists before findViewHolderForAdapterPosition is used.
        Backend.waitFor(() -> groups.getAdapter().getItemCount() == 1 && groups.getChildCount() == 1);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A group click passes the customer's stats and the selected period to the per-customer
        // sales screen.
        Intent salesBy = StartAndSignTest.nextStarted(home);
        assertEquals(SalesByActivity.class.getName(), salesBy.getComponent().getClassName());
        assertEquals("Julie", ((CustomerStats) salesBy.getSerializableExtra("sales_group")).getFirstName());
        assertEquals("11", ((PeriodSummary) salesBy.getSerializableExtra("sales_date")).getMonth());

        org.robolectric.android.controller.ActivityController<SalesByActivity> by = Robolectric.buildActivity(SalesByActivity.class, salesBy).setup();
        by.recreate();
        // After a recreate the screen must still hold a single fragment, so restoring it must not
        // add a second copy.
        assertEquals(1, by.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * Walks the host fragments, their child tabs and those tabs' pages, returning the first
     * CustomerSalesListFragment. It returns null while none is attached yet, which lets callers
     * poll it.
     */
    private static androidx.fragment.app.Fragment byCustomer(HomeActivity home) {
        for (androidx.fragment.app.Fragment host : home.getSupportFragmentManager().getFragments())
            for (androidx.fragment.app.Fragment tab : host.getChildFragmentManager().getFragments())
                for (androidx.fragment.app.Fragment page : tab.getChildFragmentManager().getFragments())
                    if (page instanceof com.velrelin.carlobusiness.views.Fragments.CustomerSalesListFragment) return page;
        return null;
    }

    @Test
    public void theChartLoadsTheChosenPeriodOnePointADay() {
        // Position 0 holds a PeriodSummary built from 0 and 0, which is the entry the allTime
        // chart below is opened with; position 1 holds a single month.
        ArrayList<PeriodSummary> dates = new ArrayList<>();
        dates.add(new PeriodSummary(0, 0));
        dates.add(new PeriodSummary(11, 2026));
        MySalesActivity chart = Robolectric.buildActivity(MySalesActivity.class,
                new Intent(app, MySalesActivity.class).putExtra("dates", dates).putExtra("selected_pos", 1)).setup().get();
        LineChart line = chart.findViewById(R.id.chart);
        Backend.waitFor(() -> line.getData() != null);
        List<Entry> points = line.getData().getDataSetByIndex(0).getEntries();
        // For the single month the chart holds 4 points, with an x-axis granularity of 24.
        assertEquals(4, points.size());
        assertEquals(24f, line.getXAxis().getGranularity(), 0);
        // The marker builds its text in refreshContent, so calling it with the second point and no
        // highlight is enough to read it. The text starts with the point's date, shows the amount
        // with a comma decimal and ends with the transaction count.
        ChartMarkerView marker = (ChartMarkerView) line.getMarker();
        marker.refreshContent(points.get(1), null);
        String text = ((TextView) marker.findViewById(R.id.textView)).getText().toString();
        assertTrue(text, text.startsWith("09/11") && text.contains("24,9") && text.endsWith("2 transactions"));
        assertTrue(chart.findViewById(R.id.form_container).isShown());

        MySalesActivity allTime = Robolectric.buildActivity(MySalesActivity.class,
                new Intent(app, MySalesActivity.class).putExtra("dates", dates).putExtra("selected_pos", 0)).setup().get();
        LineChart months = allTime.findViewById(R.id.chart);
        Backend.waitFor(() -> months.getData() != null);
        assertEquals(2, months.getData().getDataSetByIndex(0).getEntries().size());
        // With position 0 there are 2 points and a granularity of 744, which is 31 times the 24
        // used for the single month.
        assertEquals(744f, months.getXAxis().getGranularity(), 0);
    }

    @Test
    public void aFreshTransactionIsCancelledAndIssuesAreReportedWithItsId() {
        // Holds the transaction created through the API before the UI opens; its id links the list
        // row, the stored record and the reported issue.
        AtomicReference<Transaction> paid = new AtomicReference<>();
        // The error callback is empty, so a failed creation shows up only as paid staying null.
        SalesApi.create(new BaseApi(app, (t, m) -> { })).generateTransaction("QR-MARC-2", "2.40", (t, m) -> paid.set(t));
        Backend.waitFor(() -> paid.get() != null);
        HomeActivity home = salesTab();
        RecyclerView rows = home.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(0) != null);
        // Counted before the cancel, so the reload afterwards can be checked to list one row
        // fewer.
        int listed = rows.getAdapter().getItemCount();
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row click starts the details screen for a result; the intent is kept so the result
        // can be fed back to home later.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        TransactionDetailsActivity details = Robolectric.buildActivity(TransactionDetailsActivity.class, open).setup().get();
        assertEquals("Marc Durand", HomeTest.text(details, R.id.tv_name));
        assertEquals(app.getString(R.string.completed), HomeTest.text(details, R.id.tv_status));
        details.findViewById(R.id.button_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_submit).performClick();
        Backend.waitFor(() -> app.getString(R.string.canceled).equals(HomeTest.text(details, R.id.tv_status)));
        // After the cancel, the stored transaction is flagged canceled and the customer's stored
        // balance is expected to read 12.40.
        assertEquals(1L, stored(paid.get().getId()).get("canceled"));
        assertEquals("12.40", signedIn.server.customerByQr("QR-MARC-2").get("balance"));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // The two activities were built separately, so the result is delivered to home by hand;
        // home then reloads the list and hides its progress indicator.
        shadowOf(home).receiveResult(open, Activity.RESULT_OK, null);
        // The progress indicator sits two parents above the list, in the same layout.
        View reloading = ((View) rows.getParent().getParent()).findViewById(R.id.proccess_indicator);
        Backend.waitFor(() -> reloading.getVisibility() == View.GONE);
        assertEquals(listed - 1, rows.getAdapter().getItemCount());

        shadowOf(details).clickMenuItem(R.id.action_reportIssue);
        Backend.waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Dialog report = ((DialogFragment) details.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // Submitting an empty issue only shows issue_validation. The text is then filled, and the
        // issue is stored with the transaction's id.
        report.findViewById(R.id.done_button).performClick();
        assertEquals(app.getString(R.string.issue_validation), ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.issue_editText)).setText("Charged twice");
        report.findViewById(R.id.done_button).performClick();
        Backend.waitFor(() -> signedIn.server.merchant("cafe@carlo.example").get("issues") != null);
        Map<?, ?> issue = (Map<?, ?>) ((List<?>) signedIn.server.merchant("cafe@carlo.example").get("issues")).get(0);
        assertEquals("Charged twice", issue.get("issue"));
        assertEquals((long) paid.get().getId(), issue.get("transaction_id"));

        // Opened with only the id, so the details are still loading when the menu is used.
        Intent byId = new Intent(app, TransactionDetailsActivity.class).putExtra("transaction_id", paid.get().getId());
        // Inside whileServerWaits the menu is clicked before the transaction arrives. Idling the
        // main looper runs the pending fragment commit, and the dialog's arguments must already
        // carry the id taken from the intent.
        Backend.whileServerWaits(signedIn.server, () -> {
            TransactionDetailsActivity loading = Robolectric.buildActivity(TransactionDetailsActivity.class, byId).setup().get();
            shadowOf(loading).clickMenuItem(R.id.action_reportIssue);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment early = (DialogFragment) loading.getSupportFragmentManager().findFragmentByTag("dialog");
            assertEquals(paid.get().getId(), early.requireArguments().getInt("transaction_id"));
        });
    }

    @Test
    public void theLeaderboardFilterReloadsTheTopCustomersAndPodium() {
        LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class).setup().get();
        RecyclerView rows = board.findViewById(R.id.recyclerView);
        Spinner filter = board.findViewById(R.id.typeFilter_spinner);
        // Spinner position 2 triggers a reload that is expected to give 3 rows, fill the first
        // podium place and show the third.
        filter.setSelection(2);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Ana Lopez", HomeTest.text(board, R.id.tv_first_name));
        assertTrue(board.findViewById(R.id.tv_third_name).isShown());
        assertNotNull(board);
        assertFalse(rows.getAdapter().getItemCount() == 0);
    }
}
