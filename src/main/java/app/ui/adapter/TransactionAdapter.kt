/*
 * Appends pages of transactions and shows each one in the shared transaction row. There is no
 * clear and no footer here, so the list only grows. Taps are passed to the onClick function given
 * at construction.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cashback.model.Transaction
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.masters.BaseActivity

/**
 * Rows of transactions (customer, amount, date); a tap hands the transaction and its position on.
 */
class TransactionAdapter(private val onClick: (Transaction, Int) -> Unit) :
    RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>() {

    private val transactions = ArrayList<Transaction>()

    fun addTransactions(items: List<Transaction>) {
        transactions.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Inflates with the parent's context, so the adapter holds no context of its own.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TransactionViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_transaction, parent, false)
    )

    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val transaction = transactions[position]
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = transaction.customerName
        holder.itemView.findViewById<TextView>(R.id.tv_amount).text = BaseActivity.formatAmount(transaction.amount.toPlainString())
        holder.itemView.findViewById<TextView>(R.id.tv_date).text = transaction.formattedDate
        // adapterPosition is read when the row is tapped, not when it is bound, so it reflects
        // later inserts. It is RecyclerView.NO_POSITION (-1) while the row is being removed or the
        // data is waiting for a layout pass.
        holder.itemView.setOnClickListener { onClick(transaction, holder.adapterPosition) }
    }

    override fun getItemCount() = transactions.size

    class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
