/*
 * Shows one row per customer: the customer's name, a phrase with the number of sales, and the
 * summed total, reusing the transaction row layout. addGroups appends, clear empties, and
 * getGroupAt lets callers read the group behind a position. There is no loading footer here, so
 * every position holds a group.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.cashback.model.CustomerStats;

/**
 * Sales grouped by customer: name, number of sales and total; a tap on a row goes to clickListener.
 */
public class SalesGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnGroupClickListener {
        void onGroupClick(CustomerStats group);
    }

    /**
     * Can be set directly or through setClickListener. It is read at tap time, so while it is
     * null, taps do nothing.
     */
    public OnGroupClickListener clickListener;
    private final Context context;
    private final ArrayList<CustomerStats> groups = new ArrayList<>();

    public SalesGroupAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(OnGroupClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addGroups(List<CustomerStats> items) {
        groups.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        groups.clear();
        notifyDataSetChanged();
    }

    public CustomerStats getGroupAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
        return groups.get(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The date field carries the count. A count of exactly 1 uses the singular string; any
        // other count, 0 included, uses the plural. Both strings take the count as their format
        // argument. The name is the first and last name joined by one space.
        CustomerStats group = groups.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(group.getFirstName() + " " + group.getLastName());
        ((TextView) holder.itemView.findViewById(R.id.tv_date)).setText(
                context.getString(group.getCount() == 1 ? R.string.transaction_parameter : R.string.transactions_parameter, group.getCount()));
        ((TextView) holder.itemView.findViewById(R.id.tv_amount)).setText(BaseActivity.formatAmount(group.getTotal().toPlainString()));
        // The lambda captures the group rather than the position, so a tap reports the customer
        // shown even if the list changes after binding.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onGroupClick(group);
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
