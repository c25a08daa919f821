/*
 * Lists sales transactions for paged loading. addTransactions appends a page and clear empties the
 * list. showLoading and hideLoading add and remove a null entry that draws a progress row. The
 * rows and the footer share the transactions list, so positions count the footer too.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.carlobusiness.R;
import com.velrelin.carlobusiness.masters.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.cashback.model.Transaction;

/**
 * Transaction rows with an optional loading footer (a null entry) at the end; a tap on a row goes
 * to clickListener.
 */
public class SalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTransactionClickListener {
        void onTransactionClick(Transaction transaction);
    }

    /**
     * Public, and read at the moment of each tap, so it may be set or replaced after rows are
     * bound. While it is null, taps do nothing.
     */
    public OnTransactionClickListener clickListener;
    private final Context context;
    private final ArrayList<Transaction> transactions = new ArrayList<>();

    public SalesAdapter(Context context) {
        this.context = context;
    }

    public void addTransactions(List<Transaction> items) {
        transactions.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        transactions.clear();
        notifyDataSetChanged();
    }

    public void showLoading() {
        // Each call adds another null, so two calls without hideLoading show two progress rows,
        // and hideLoading removes them one at a time.
        transactions.add(null);
        notifyItemInserted(transactions.size() - 1);
    }

    public void hideLoading() {
        // remove(null) takes out the first null and reports whether it found one. The whole list
        // is redrawn because the footer's position is not tracked.
        if (transactions.remove(null)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1 is the footer type and 0 a transaction row; onCreateViewHolder picks the layout by
        // this number.
        return transactions.get(position) == null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.partial_progress_small : R.layout.item_transaction, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Transaction transaction = transactions.get(position);
        // Footer rows carry no data and get no click handler.
        if (transaction == null) return;
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(transaction.getCustomerName());
        ((TextView) holder.itemView.findViewById(R.id.tv_date)).setText(transaction.getFormattedDate());
        ((TextView) holder.itemView.findViewById(R.id.tv_amount)).setText(BaseActivity.formatAmount(transaction.getAmount().toPlainString()));
        // The lambda captures this row's transaction rather than its position, so a tap reports
        // the sale shown even if rows shift later.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) clickListener.onTransactionClick(transaction);
        });
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}
