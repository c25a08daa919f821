/*
 * Feeds a spinner or dropdown from ApiResult items laid out with item_spinner's text view. The
 * displayed items can be narrowed by a case-insensitive substring match on getMessage. Each filter
 * pass searches the full copy kept by the constructor, so narrowing and then widening again both
 * start from the complete set. publishResults replaces the adapter's displayed contents with the
 * match.
 */
package app.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.velrelin.carlobusiness.R;

import app.cashback.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class FilterableSpinnerAdapter extends ArrayAdapter<ApiResult> {
    /**
     * The full, unfiltered set, or null when constructed with null; in that case performFiltering
     * returns empty results.
     */
    private List<ApiResult> items;

    public FilterableSpinnerAdapter(Context context, List<ApiResult> items) {
        super(context, R.layout.item_spinner, R.id.textView, items);
        // Separate copy, since clear() and addAll() change the list handed to the adapter
        this.items = items == null ? null : new ArrayList<>(items);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                if (items != null) {

                    // A null constraint returns the full copy unchanged.
                    if (constraint == null) {

                        filterResults.values = items;
                        filterResults.count = items.size();
                    } else {

                        List<ApiResult> tempList = new ArrayList<>();

                        for (ApiResult filterableString : items) {

                            // Both sides are lower-cased, so the constraint "Ban" matches the
                            // messages "bank" and "URBAN".
                            if (filterableString.getMessage().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                tempList.add(filterableString);
                            }
                        }

                        filterResults.values = tempList;
                        filterResults.count = tempList.size();
                    }
                }

                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread with the results that performFiltering
                // produced on a worker thread.
                clear();
                addAll((List) results.values);
            }
        };
    }
}
