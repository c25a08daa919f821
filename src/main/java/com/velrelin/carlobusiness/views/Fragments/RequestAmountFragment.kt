/*
 * Collects the amount for a payment request and shows the account currency as a suffix. On submit,
 * it writes the amount into the activity-scoped PaymentViewModel and moves the flow to step 4.
 * AmountTextWatcher cuts input to at most two decimal places while the user types. Empty, zero and
 * non-numeric amounts are rejected with a debug toast.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.cashback.model.PaymentViewModel
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.views.Utils.AccountUtils
import com.google.android.material.textfield.TextInputLayout
import java.math.BigDecimal

class RequestAmountFragment : BaseInputFragment() {
    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_request_amount, container, false)

        val amountHeader = view.findViewById<TextView>(R.id.enterPrice_textView)
        val amountChargeET = view.findViewById<EditText>(R.id.et_amount)
        val btnSubmit = view.findViewById<Button>(R.id.button_submit)
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists from API 24; older versions
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            @Suppress("DEPRECATION")
            amountHeader.text = Html.fromHtml(context?.getString(R.string.enter_amount), Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            amountHeader.text = Html.fromHtml(context?.getString(R.string.enter_amount))
        }

        (view.findViewById<TextInputLayout>(R.id.amountInputLayout))
                .apply {
                    suffixText = AccountUtils.getInstance(requireContext()).currency
                }

        btnSubmit.text = getString(R.string.next)

        bindFocusListener(amountChargeET)

        amountChargeET.addTextChangedListener(AmountTextWatcher(amountChargeET))

        btnSubmit.setOnClickListener {
            try {
                val amountCharge = amountChargeET.text.toString()
                // compareTo ignores scale, so "0", "0.00" and "00" all count as zero. Text such as
                // a lone "." makes the BigDecimal constructor throw and lands in the catch below.
                if (amountCharge.isNullOrEmpty() || (BigDecimal(amountCharge)).compareTo(BigDecimal(0)) == 0) { // check if amount field is empty
                    showDebugToast(getString(R.string.invalid_amount))
                } else {
                    // The ViewModel is scoped to the activity, so later steps of the flow see the
                    // same paymentRequest.
                    val flowViewModel = ViewModelProvider(requireActivity()).get(PaymentViewModel::class.java)
                    flowViewModel.paymentRequest.amount = amountCharge
                    flowViewModel.setStep(4)
                }
            } catch (e: NumberFormatException) {
                showDebugToast(getString(R.string.error_numbers_only))
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Keeps the edited field itself, because onTextChanged rereads editText.text and writes the
     * cut value back into it.
     */
    class AmountTextWatcher(private val editText: EditText) : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        /**
         * Example: typing "12.345" gives parts ["12", "345"], and the text is reset to
         * substring(0, 2 + 3) = "12.34". The setText and append calls run this listener again. The
         * empty pass yields "0", and the "12.34" pass has two decimals, so both stop there.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            val res = when {
                editText.text.toString().isEmpty() -> "0"
                else -> editText.text.toString()
            }

            val parts = res.split(".")

            // Text with no dot, or with more than one dot, does not split into exactly two parts
            // and is left unchanged.
            if (parts.size == 2) {
                if (parts[1].length > 2) {
                    editText.setText("")
                    val tmp = res.substring(0, res.indexOf(".") + 3)
                    editText.append(tmp)
                }
            }
        }

    }
}
