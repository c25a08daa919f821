/*
 * Builds the customers screen. It creates a RecyclerView adapter with two row actions, then makes
 * one BusinessApi request whose answer fills that adapter. The progress indicator is shown before
 * the request and hidden in both the success and the error callback. The first listener opens
 * RequestPaymentActivity for the chosen customer, and the second opens a mail app addressed to
 * them.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.BaseApi
import app.api.BusinessApi
import app.cashback.model.Customer
import app.ui.adapter.CustomerListAdapter
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.views.CarloAdmin.RequestPaymentActivity
import com.velrelin.carlobusiness.views.Other.ItemClickListener

/**
 * The merchant's customers; a row's menu requests a payment from the customer or writes them an
 * e-mail.
 */
class CustomersFragment : BaseInputFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_customers, container, false)
        val adapter = CustomerListAdapter(
            object : ItemClickListener<Customer> {
                override fun onPositionSelected(item: Customer, position: Int) {
                    // The customer's referral code travels under the extra key
                    // "referral_code_extra", and the customers test checks for that key.
                    startActivity(Intent(requireContext(), RequestPaymentActivity::class.java)
                        .putExtra("referral_code_extra", item.referralCode))
                }
            },
            object : ItemClickListener<Customer> {
                override fun onPositionSelected(item: Customer, position: Int) {
                    // ACTION_SENDTO with a mailto: URI sends the intent only to apps that handle
                    // that scheme, addressed to the customer's email.
                    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + item.email)))
                }
            })
        view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val progress = view.findViewById<View>(R.id.proccess_indicator)
        progress.visibility = View.VISIBLE
        BusinessApi.create(BaseApi(requireContext()) { _, message ->
            progress.visibility = View.GONE
            showDebugToast(message)
        }).getMyCustomers { page, _ ->
            progress.visibility = View.GONE
            // Rows are added through addCustomers, and then notifyDataSetChanged redraws the whole
            // list, since no positions are tracked.
            adapter.addCustomers(page.customers)
            adapter.notifyDataSetChanged()
            // The no-data label is shown only when the adapter holds zero rows after this page is
            // added. On the error path the label keeps its layout default.
            view.findViewById<View>(R.id.textView_nodata).visibility =
                if (adapter.itemCount == 0) View.VISIBLE else View.GONE
        }
        return view
    }
}
