/*
 * Shows the customer, cashback balance and today's date for a scanned transaction and takes an
 * amount to redeem. The ScanViewModel comes from the activity, so the values read here and the
 * amount written back are shared with the activity and its other fragments. On submit the amount
 * is checked against the balance and its format. A valid amount is stored in the view model's
 * filter, and the selected tab is switched.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.masters.BaseActivity
import com.velrelin.carlobusiness.views.Utils.AccountUtils
import com.velrelin.carlobusiness.views.Utils.RegionConfig
import com.google.android.material.textfield.TextInputLayout
import app.cashback.model.ScanViewModel
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScanCashbackFragment : BaseInputFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_scan_cashback, container, false)

        val viewModel = ViewModelProvider(requireActivity()).get(ScanViewModel::class.java)

        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Hides the keyboard using the token of whichever view in the activity currently has
        // focus.
        val focused = requireActivity().currentFocus
        imm.hideSoftInputFromWindow(focused?.windowToken, 0)

        view.findViewById<TextView>(R.id.textView_customer).text = viewModel.transaction?.customerName ?: ""
        // The cast requires the host activity to be a BaseActivity, which supplies the decimal
        // formatting.
        view.findViewById<TextView>(R.id.textView_balance).text =
            "${AccountUtils.getInstance(requireContext()).currency} ${(activity as BaseActivity).formatDecimal(viewModel.qrResult.cashback)}"
        // A fixed locale keeps the date's digits and format independent of the device language.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        view.findViewById<TextView>(R.id.textView_date).text = dateFormat.format(Date())
        view.findViewById<EditText>(R.id.editText_amount).setOnFocusChangeListener { focusedView, hasFocus: Boolean ->
            onAmountFocusChanged(
                view, focusedView, hasFocus
            )
        }
        view.findViewById<TextInputLayout>(R.id.inputLayout_amount).suffixText =
            RegionConfig.getCurrencySymbols()[AccountUtils.getInstance(requireContext()).countryCode]
        view.findViewById<Button>(R.id.button_submit).setOnClickListener {
            onSubmitBalance(view, viewModel, this, it)
        }

        return view
    }

    private fun onAmountFocusChanged(view: View, focusedView: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Clears a lone "0" so a fresh amount can be typed
            val amountInput = view.findViewById<EditText>(R.id.editText_amount)
            if (amountInput.text.toString() == "0") {
                amountInput.setText("")
            }
        }
    }

    /**
     * Parsing is left to BigDecimal. Text it cannot read, such as "1,5" or "abc", throws
     * NumberFormatException and ends in the numbers-only message.
     */
    private fun onSubmitBalance(
        view: View,
        scanViewModel: ScanViewModel,
        fragment: ScanCashbackFragment,
        it: View?
    ) {
        try {
            var amount = view.findViewById<EditText>(R.id.editText_amount).text.toString()
            // An empty field becomes "0", so it parses and falls into one of the validation
            // messages rather than the numbers-only one.
            if (amount.isEmpty()) {
                amount = "0"
            }
            if (BigDecimal(amount) > scanViewModel.qrResult.cashback) {
                fragment.showDebugToast(
                    getString(R.string.balance_validation_1) + " " + scanViewModel.qrResult.cashback + " " +
                            RegionConfig.getCurrencySymbols()[AccountUtils.getInstance(fragment.requireContext()).countryCode] + " " +
                            getString(R.string.balance_validation_2)
                )
            } else {
                val dp = amount.split("\\.".toRegex()).toTypedArray()
                // compareTo is used because BigDecimal equality counts scale: "0.00" is not equal
                // to 0 but compares as 0. More than two decimal places is rejected. For example,
                // "12.345" splits into "12" and "345", whose length of 3 fails, while "12.5"
                // passes.
                if (BigDecimal(amount).compareTo(BigDecimal(0)) == 0 || (dp.size == 2 && dp[1].length > 2)) {
                    fragment.showDebugToast(getString(R.string.balance_validation_3))
                } else {
                    scanViewModel.filter = amount
                    scanViewModel.setSelectedTab(6)
                }
            }
        } catch (ex: NumberFormatException) {
            fragment.showDebugToast(getString(R.string.error_numbers_only))

        }
    }
}
