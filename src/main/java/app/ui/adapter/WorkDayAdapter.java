/*
 * Shows one row per opening day: the weekday's name, then that day's time ranges, each inflated
 * into a nested LinearLayout. The adapter keeps the caller's list itself, so the caller changes
 * that list and then notifies the adapter. In editable mode, each range's from and to fields and
 * its remove button call ReportPageListener with the day's position and the range's index, and
 * each day's add button calls it with the day's position. The listener must be set before any tap
 * arrives.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.views.CarloAdmin.ReportPageListener;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

import app.cashback.model.OpeningDay;
import app.cashback.model.OpeningHour;

/**
 * The week's days with their opening ranges. When editable, a day's add button, a range's from and
 * to times and its remove button report to the listener.
 */
public class WorkDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, which getItemCount treats as no rows.
     */
    private final ArrayList<OpeningDay> days;
    private final boolean editable;
    private ReportPageListener listener;

    public WorkDayAdapter(ArrayList<OpeningDay> days, boolean editable) {
        this.days = days;
        this.editable = editable;
    }

    public void setListener(ReportPageListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_day, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getWeekdays() is indexed by the Calendar day constants, 1 for Sunday through 7 for
        // Saturday, and index 0 is unused. getCalendarDay must therefore return one of those
        // constants. The names follow the default locale.
        OpeningDay day = days.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_day)).setText(new DateFormatSymbols().getWeekdays()[day.getCalendarDay()]);
        LinearLayout ranges = holder.itemView.findViewById(R.id.ranges);
        // A recycled row still holds the previous day's ranges, so they are cleared before this
        // day's are added.
        ranges.removeAllViews();
        for (int i = 0; i < day.getOpeningHours().size(); i++) {
            OpeningHour hour = day.getOpeningHours().get(i);
            View range = LayoutInflater.from(ranges.getContext()).inflate(R.layout.item_time_range, ranges, false);
            ((TextView) range.findViewById(R.id.tv_from)).setText(hour.getFrom());
            ((TextView) range.findViewById(R.id.tv_to)).setText(hour.getTo());
            range.findViewById(R.id.remove_range).setVisibility(editable ? View.VISIBLE : View.GONE);
            if (editable) {
                // The loop counter is copied into an effectively final local, so each lambda keeps
                // its own range index.
                int index = i;
                // true marks the range's start time and false its end time.
                range.findViewById(R.id.tv_from).setOnClickListener(v -> listener.onTimeClicked(position, index, true));
                range.findViewById(R.id.tv_to).setOnClickListener(v -> listener.onTimeClicked(position, index, false));
                range.findViewById(R.id.remove_range).setOnClickListener(v -> listener.onRemoveRange(position, index));
            }
            ranges.addView(range);
        }
        View add = holder.itemView.findViewById(R.id.add_range);
        add.setVisibility(editable ? View.VISIBLE : View.GONE);
        // position is captured at bind time, so the rows must be rebound after the order of the
        // days changes.
        add.setOnClickListener(v -> listener.onAddRange(position));
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }
}
