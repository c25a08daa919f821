/*
 * Chart marker that shows a text popup above a highlighted point. Candle entries show their high
 * value. Other entries show a date, an amount with the account currency, and a transaction count
 * taken from the DailyStats attached to the entry. setDateFormat and setConvertFactor must be
 * called first; until a date format is set, non-candle entries leave the text unchanged.
 */
package com.velrelin.carlobusiness.views.Utils;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;

import app.cashback.model.DailyStats;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ViewConstructor")
public class ChartMarkerView extends MarkerView {
    private final TextView textView;
    private final Context context;
    private SimpleDateFormat dateFormat;
    private long convertFactor;

    public ChartMarkerView(Context context) {
        super(context, R.layout.marker_view);

        this.context = context;
        this.textView = findViewById(R.id.textView);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if(e instanceof CandleEntry){
            CandleEntry ce = (CandleEntry) e;
            // Formatted with zero decimal places and thousands separators.
            textView.setText(Utils.formatNumber(ce.getHigh(), 0, true));
        } else if(dateFormat != null) {
            // The x value is cut to a long and multiplied by convertFactor to get epoch
            // milliseconds; with x = 19000 and a factor of 86400000 this gives 1641600000000 ms.
            String date = dateFormat.format(new Date((long) e.getX() * convertFactor));
            // A count of exactly 1 picks the singular string; every other count, zero included,
            // picks the plural.
            String transactionsString = context.getString(((DailyStats) e.getData()).getCount() == 1 ?
                    R.string.transaction_parameter : R.string.transactions_parameter, ((DailyStats) e.getData()).getCount());
            // This cast needs the context to be a BaseActivity.
            String amount = ((BaseActivity) context).formatDecimal(((DailyStats) e.getData()).getTotal());
            String dayText = date.concat("\n").concat(amount).concat(AccountUtils.getInstance(context).getCurrency())
                    .concat("\n").concat(transactionsString);
            textView.setText(dayText);
        }

        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moving left by half the width and up by the full height centres the marker above the
        // point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setConvertFactor(long convertFactor) {
        this.convertFactor = convertFactor;
    }
}
