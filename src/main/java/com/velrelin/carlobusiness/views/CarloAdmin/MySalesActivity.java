/*
 * Shows daily or monthly sales totals for a chosen period as a line chart. initData binds the
 * views and sets up the chart and its ChartMarkerView, and initViews wires a ResultsViewModel and
 * the search box. Each CashbackSummary published with its date-changed flag set cancels the
 * "get_graph" requests and calls loadSalesChart. That method fetches the totals, turns each date
 * into hours since the epoch, and rebuilds the axes, formatters and gradient. Search submits and
 * clears publish with the flag off, so they never refetch the chart.
 */
package com.velrelin.carlobusiness.views.CarloAdmin;

import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.caltavan.network.ErrorCallback;
import com.caltavan.network.ErrorType;
import com.caltavan.network.RequestQueueManager;
import com.caltavan.network.SuccessCallback;
import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.AnalyticsTracker;
import com.velrelin.carlobusiness.views.Utils.ChartMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.GsonBuilder;

import app.api.BaseApi;
import app.api.SalesApi;
import app.cashback.model.CashbackSummary;
import app.cashback.model.DailyStats;
import app.cashback.model.PeriodSummary;
import app.cashback.model.ResultsViewModel;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MySalesActivity extends BaseActivity {

    private ResultsViewModel salesViewModel;
    private LineChart chart;
    private ProgressBar progressBar;
    private SearchView searchView;

    /**
     * Fetches the period's totals and redraws the chart in place. Both arguments "0" selects
     * month-level "MM/yyyy" dates; any other pair selects day-level "dd/MM" dates read in the
     * given year.
     */
    private void loadSalesChart(String year, String month) {
        progressBar.setVisibility(View.VISIBLE);
        // On any error the spinner is hidden and the message is shown. An authentication error
        // also clears the stored session and restarts at SplashScreenActivity in a fresh task, so
        // the user cannot navigate back to this screen.
        SalesApi.create(new BaseApi(getContext(), new ErrorCallback() {
            @Override
            public void onError(ErrorType errorType, String message) {
                progressBar.setVisibility(View.GONE);
                if (errorType == ErrorType.AuthenticationError) {
                    AccountUtils.getInstance(getContext()).clearSession();
                    Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                showErrorToast(message);
            }
        })).getMySalesGraph(month, year, new SuccessCallback<String, String>() {
            @Override
            public void onSuccess(String json, String message) {
                // Every '-' in the raw JSON becomes '/', so the dates match the slash patterns
                // parsed below.
                json = json.replace("-", "/");
                progressBar.setVisibility(View.GONE);
                DailyStats[] dailyStats = new GsonBuilder().create().fromJson(json, DailyStats[].class);
                // An empty response clears the chart, which then shows the no-data text set in
                // initData.
                if (dailyStats.length == 0) {
                    chart.clear();
                } else {
                    // Axis limits left by an earlier period are reset, and the value axis is
                    // pinned to start at zero.
                    chart.getXAxis().resetAxisMinimum();
                    chart.getXAxis().resetAxisMaximum();
                    chart.getAxisLeft().resetAxisMaximum();
                    chart.getAxisLeft().setAxisMinimum(0.0f);
                    chart.setExtraRightOffset(20f);

                    // A short series gets exactly one forced label per point and no zoom. For
                    // example, 3 days give 3 labels. Six or more points get up to 6 unforced
                    // labels, with pinch zoom and scaling enabled.
                    if (dailyStats.length < 6) {
                        chart.getXAxis().setLabelCount(dailyStats.length, true);
                        chart.setPinchZoom(false);
                        chart.setScaleEnabled(false);
                    } else {
                        chart.getXAxis().setLabelCount(6, false);
                        chart.setPinchZoom(true);
                        chart.setScaleEnabled(true);
                    }

                    List<Entry> chartEntries = new ArrayList<>();

                    SimpleDateFormat dateFormat;
                    int xAxisLabelCount;
                    // xAxisLabelCount becomes the x granularity in hours: 24 is one label per day,
                    // and 31 * 24 = 744 keeps month labels at least about a month apart. Its value
                    // also picks the parse path below.
                    if (year.equals("0") && month.equals("0")) {
                        dateFormat = new SimpleDateFormat("MM/yyyy", Locale.ENGLISH);
                        xAxisLabelCount = 31 * 24;
                    } else {
                        dateFormat = new SimpleDateFormat("dd/MM", Locale.ENGLISH);
                        xAxisLabelCount = 24;
                    }

                    // x values are hours since the epoch
                    ((ChartMarkerView) chart.getMarker()).setDateFormat(dateFormat);
                    ((ChartMarkerView) chart.getMarker()).setConvertFactor(DateUtils.HOUR_IN_MILLIS);
                    for (DailyStats stats : dailyStats) {
                        try {
                            // A date that fails to parse is logged and skipped, so the chart can
                            // have fewer points than the response. "dd/MM" dates are read in the
                            // shown year, so the 29th of a leap February stays in February.
                            Date date = xAxisLabelCount == 24
                                    ? new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(stats.getDate() + "/" + year)
                                    : dateFormat.parse(stats.getDate());
                            // Epoch milliseconds are around 1.7e12, beyond the exact range of a
                            // float's 24-bit mantissa, so neighbouring days would blur. Hours
                            // since the epoch are near 4.7e5 and stay exact. The DailyStats object
                            // rides along as the entry's data.
                            long dateValue = date.getTime() / DateUtils.HOUR_IN_MILLIS;
                            chartEntries.add(new Entry(Float.parseFloat(dateValue + ""), stats.getTotal().floatValue(), stats));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // The dataset label is left empty because initData disables the legend.
                    LineDataSet set = new LineDataSet(chartEntries, "");
                    set.setDrawCircles(false);
                    set.setDrawValues(false);

                    set.setLineWidth(2.5f);
                    set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

                    LineData data = new LineData(set);
                    // The old data is cleared before the new set is attached, and
                    // notifyDataSetChanged recomputes the axis ranges from the new entries.
                    chart.clear();
                    chart.invalidate();
                    chart.setData(data);
                    chart.notifyDataSetChanged();

                    AxisBase xAxis = chart.getXAxis();
                    xAxis.setGranularity(xAxisLabelCount);
                    xAxis.setGranularityEnabled(true);
                    SimpleDateFormat finalDateFormat = dateFormat;
                    xAxis.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {
                            // Turns the hour-based x value back into milliseconds. The factor must
                            // match the HOUR_IN_MILLIS used when building entries and the marker's
                            // convert factor.
                            Date date = new Date((long) value * DateUtils.HOUR_IN_MILLIS);
                            return finalDateFormat.format(date);
                        }
                    });

                    // The variable is reused for the left value axis. A granularity of 1 plus an
                    // int cast shows totals as whole numbers, so 12.7 is labelled "12".
                    xAxis = chart.getAxisLeft();
                    xAxis.setGranularity(1.0f);
                    xAxis.setGranularityEnabled(true);
                    xAxis.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value) {
                            return String.valueOf((int) value);
                        }
                    });
                    applyChartGradient();
                }
            }
        });
    }

    /**
     * Paints the line with a horizontal gradient from colorPrimary at x = 0 to pink at the chart's
     * current width. The shader goes on the renderer's line paint, so it carries over to later
     * redraws, and CLAMP holds the end colours past the gradient's span.
     */
    private void applyChartGradient() {
        Paint paint = chart.getRenderer().getPaintRender();
        int width = chart.getWidth();

        Shader shader = new LinearGradient(0, 0, width, 0,
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.pink),
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        chart.invalidate();
    }

    /**
     * Hides the progress indicator and shows the content view.
     */
    protected void showChart() {
        // This swaps the page-level indicator for contentView, which initData binds. The chart's
        // own loading state uses the separate progressBar.
        progressIndicator.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup that super.onCreate triggers
        // finds these views.
        setContentView(R.layout.activity_my_sales);

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.transactions_history));

        AnalyticsTracker.forActivity(this, getString(R.string.transactions_history));

        showChart();
    }

    @Override
    protected void initViews() {
        // The view model is scoped to this activity, so its summary outlives configuration changes
        // and is shared by the observer and the search handlers.
        salesViewModel = new ViewModelProvider(this).get(ResultsViewModel.class);
        salesViewModel.getResults().observe(this, new Observer<CashbackSummary>() {
            @Override
            public void onChanged(CashbackSummary summary) {
                // Only summaries flagged as a date change reach the network. Query-only updates
                // leave the chart as it is.
                if (summary.isDateChanged()) {
                    RequestQueueManager.getInstance(getContext()).cancelRequests("get_graph");
                    chart.clear();
                    loadSalesChart(summary.getPeriod().getYear(), summary.getPeriod().getMonth());
                }
            }
        });
        // The chart opens on the period chosen on the sales tab.
        ArrayList<PeriodSummary> dates = (ArrayList<PeriodSummary>) getIntent().getSerializableExtra("dates");
        // The "dates" extra seeds the first summary, and "selected_pos" picks its entry,
        // defaulting to index 0. Publishing it here runs the observer above. With a missing or
        // empty list, nothing is published and the chart stays empty.
        if (dates != null && !dates.isEmpty()) {
            salesViewModel.getResults().setValue(new CashbackSummary(dates.get(getIntent().getIntExtra("selected_pos", 0))));
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning false leaves typing to the SearchView's default handling; only a
                // submit publishes.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The current summary gets the query; if none exists yet, one is built from the
                // query alone. Clearing the date flag keeps the observer from reloading the chart.
                CashbackSummary results = salesViewModel.getResults().getValue();
                if (results != null) {
                    results.setQuery(query);
                } else {
                    results = new CashbackSummary(query);
                }
                results.setDateChanged(false);
                salesViewModel.getResults().setValue(results);
                searchView.clearFocus();
                return true;
            }
        });

        // This relies on searchView having already been bound by initData.
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the inner text field and the SearchView query are emptied. The summary is
                // republished only if it held a query, so an already-empty search triggers no
                // update.
                EditText txt = findViewById(R.id.search_src_text);
                txt.setText("");
                searchView.clearFocus();
                searchView.setQuery("", false);
                CashbackSummary results = salesViewModel.getResults().getValue();
                if (results != null && results.getQuery() != null) {
                    results.setQuery(null);
                    results.setDateChanged(false);
                    salesViewModel.getResults().setValue(results);
                }
            }
        });
    }

    @Override
    public void initData() {
        // contentView is the field that showChart reveals.
        contentView = findViewById(R.id.form_container);
        chart = findViewById(R.id.chart);
        progressBar = findViewById(R.id.progress_chart);
        searchView = findViewById(R.id.searchView);

        chart.getDescription().setText("");
        chart.getLegend().setEnabled(false);

        // The no-data message appears whenever the chart has no data, including after the clears
        // in loadSalesChart and the observer.
        chart.setNoDataText(getString(R.string.chart_empty));
        chart.setNoDataTextColor(ContextCompat.getColor(getContext(), R.color.orange));
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setDrawGridLines(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);

        // This marker must be set before any load, because loadSalesChart casts chart.getMarker()
        // to ChartMarkerView to pass it the date format and conversion factor.
        MarkerView mv = new ChartMarkerView(this);
        mv.setChartView(chart);
        chart.setMarker(mv);

    }

    @Override
    public void onClick(View view) {

    }

}
