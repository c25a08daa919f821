/*
 * Shows period summaries as selectable rows. Each row is labelled with its title, followed by a
 * bold total and the currency symbol for the account's country. One position is selected at a
 * time. The constructor copies the given list and takes a starting selection. A tap moves the
 * selection, refreshes every row to repaint the highlight, and passes the new summary to an
 * optional listener. getSelectedFilter returns null whenever the stored index lies outside the
 * current list, for example after clearFilters.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;
import com.velrelin.carlobusiness.views.Utils.AccountUtils;
import com.velrelin.carlobusiness.views.Utils.RegionConfig;

import app.cashback.model.PeriodSummary;

import java.util.ArrayList;
import java.util.List;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {
    private OnFilterSelectedListener listener;
    private final ArrayList<PeriodSummary> filters;
    /**
     * Index into filters of the highlighted row. It defaults to 0 and is not adjusted when the
     * list is cleared or appended to.
     */
    private int selectedPosition = 0;

    /**
     * A negative position keeps the default of 0. A position past the end is stored as given, and
     * getSelectedFilter returns null until a tap.
     */
    public FilterListAdapter(ArrayList<PeriodSummary> filters, int position) {
        this.filters = new ArrayList<>();
        this.filters.addAll(filters);

        if (position >= 0) {
            selectedPosition = position;
        }
    }

    public void addFilters(List<PeriodSummary> list) {
        filters.addAll(list);
        notifyDataSetChanged();
    }

    public void clearFilters() {
        filters.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so a caller that changes it skips the notify calls made by
     * addFilters and clearFilters.
     */
    public ArrayList<PeriodSummary> getFilters() {
        return filters;
    }

    @Nullable
    public PeriodSummary getSelectedFilter() {

        // Example: with 3 filters, a stored selection of 3 returns null, while 2 returns the last
        // summary.
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            return filters.get(selectedPosition);
        }

        return null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        PeriodSummary filter = filters.get(position);
        String title = filter.getTitle();
        // Produces HTML such as title<b> | amount symbol</b>, so only the total and the symbol
        // render bold.
        String text = title + "<b> | " + BaseActivity.formatAmount(filter.getTotal()) + " "
                + RegionConfig.getCurrencySymbols().get(AccountUtils.getInstance(context).getCountryCode()) + "</b>";
        holder.filterName.setText(Html.fromHtml(text));

        // Both branches set the background and the text colour, because holders are reused between
        // selected and unselected rows.
        if (position == selectedPosition) {
            holder.container.setBackgroundResource(R.drawable.bg_rounded_primary_18);
            holder.filterName.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.container.setBackgroundResource(R.drawable.bg_card_rounded_18);
            holder.filterName.setTextColor(context.getResources().getColor(R.color.general_text));
        }
    }

    /**
     * Each position reports its own view type, so a holder is only reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    /**
     * Called after a tap has moved the selection, with the newly selected summary.
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(PeriodSummary filter);
    }

    /**
     * The whole row is the click target, and its listener is set once when the holder is created.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView filterName;
        final View container;

        FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            filterName = itemView.findViewById(R.id.filterName_textView);
            itemView.setOnClickListener(this);
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onClick(View v) {
            // The clicked holder's position becomes the selection, and a full refresh repaints the
            // old and new highlight. Until that refresh is laid out the holder has no position, and
            // a tap then is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            selectedPosition = getAdapterPosition();
            notifyDataSetChanged();

            // The listener is optional; without one, a tap only moves the highlight.
            if (listener != null) {
                listener.onFilterSelected(filters.get(selectedPosition));
            }
        }
    }
}
