/*
 * Lists payouts page by page. addItems appends a page, addLoadingFooter adds a progress row while
 * the next page is fetched, and removeLoadingFooter drops it again. Binding the last payout row
 * asks LoadingPageListener for another page, so scrolling to the end drives the paging. The footer
 * is a null entry in the same list, so positions count it too.
 */
package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cashback.model.MoneyOutItem
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.masters.BaseActivity
import com.velrelin.carlobusiness.views.Other.LoadingPageListener
import com.velrelin.carlobusiness.views.Utils.AccountUtils

/**
 * Payout rows with an optional loading footer (a null entry); binding the last payout asks the
 * listener for the next page.
 */
class MoneyOutReportAdapter(private val context: Context, private val loadMore: LoadingPageListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<MoneyOutItem?>()

    fun addItems(list: List<MoneyOutItem>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addLoadingFooter() {
        items.add(null)
        // Only the new last row is announced, so the rows above keep their views.
        notifyItemInserted(items.size - 1)
    }

    fun removeLoadingFooter() {
        // remove(null) drops the first null only and reports whether there was one. With no footer
        // present, nothing is redrawn.
        if (items.remove(null)) notifyDataSetChanged()
    }

    /**
     * View type 1 is the footer and 0 is a payout; onCreateViewHolder picks the layout by this
     * number.
     */
    override fun getItemViewType(position: Int) = if (items[position] == null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(
            if (viewType == 1) R.layout.partial_progress_small else R.layout.item_transaction, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer has nothing to bind. While a footer is shown it holds the last position, so
        // paging is asked for only when no footer is present.
        val item = items[position] ?: return
        holder.itemView.findViewById<TextView>(R.id.tv_date).text = item.date
        // toPlainString avoids exponent notation: a value that would print as 1E+3 gives 1000
        // instead. The result is then formatted, and the account's currency is appended.
        holder.itemView.findViewById<TextView>(R.id.tv_amount).text =
            BaseActivity.formatAmount(item.amount.toPlainString()) + AccountUtils.getInstance(context).currency
        // The shared transaction row has a name field that a payout does not use, so it is hidden.
        holder.itemView.findViewById<View>(R.id.tv_name).visibility = View.GONE
        // Posted: the next page changes the list, which it may not do while binding.
        if (position == items.size - 1) holder.itemView.post { loadMore.onAction() }
    }

    override fun getItemCount() = items.size
}
