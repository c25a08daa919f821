/*
 * Collects a referral code and an amount for a payment request. A submit comes from the button or
 * from the keyboard action on the amount field. It checks both values, writes them into the
 * activity-scoped PaymentViewModel and moves the flow to step 3. If the ViewModel already holds a
 * selectedMethod, that value fills the code field and focus starts on the amount instead.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.cashback.model.PaymentViewModel
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.views.Utils.AccountUtils
import com.google.android.material.textfield.TextInputLayout
import java.math.BigDecimal

class RequestReferralCodeFragment : BaseInputFragment() {

    private lateinit var flowVM: PaymentViewModel

    @JvmField
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * The code is checked first. An empty code sets an inline error and moves focus back to that
     * field without looking at the amount.
     */
    private fun onSubmitReferralCode(referralCodeTI: EditText) {
        val referralCode = referralCodeTI.text.toString()
        // The amount field is reached through findCachedView, so this works only while the
        // fragment's view exists.
        val amount = (findCachedView(R.id.et_amount) as EditText).text.toString()

        try {
        when {
            referralCode.isEmpty() -> {
                referralCodeTI.error = getString(R.string.error_field_required)
                referralCodeTI.requestFocus()
            }

            // Any zero such as "0.0" is rejected. Text that is not a number makes the BigDecimal
            // constructor throw NumberFormatException, caught below as in RequestAmountFragment.
            amount.isEmpty() || (BigDecimal(amount)).compareTo(BigDecimal(0)) == 0 -> {
                showDebugToast(
                        getString(R.string.invalid_amount)
                )
            }

            else -> {
                // Both values are written before setStep, so whatever reacts to step 3 finds them
                // already set.
                flowVM.paymentRequest.referralCode = referralCode
                flowVM.paymentRequest.amount = amount
                flowVM.setStep(3)
            }
        }
        } catch (e: NumberFormatException) {
            showDebugToast(getString(R.string.error_numbers_only))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_request_referral_code, container, false)

        flowVM = ViewModelProvider(requireActivity()).get(PaymentViewModel::class.java)

        val referralCodeET = view.findViewById<EditText>(R.id.et_referral_code)
        val amountET = view.findViewById<EditText>(R.id.et_amount)
        val btnSubmit = view.findViewById<Button>(R.id.button_submit)

        (view.findViewById<TextInputLayout>(R.id.referralAmountInputLayout))
                .apply {
                    suffixText = AccountUtils.getInstance(requireContext()).currency
                }

        btnSubmit.text = getString(R.string.next)

        if(flowVM.selectedMethod != null) {
            referralCodeET.setText(flowVM.selectedMethod)
            bindFocusListener(amountET)
        } else {
            bindFocusListener(referralCodeET)
        }

        btnSubmit.setOnClickListener {
            onSubmitReferralCode(referralCodeET)
        }

        amountET.setOnEditorActionListener { _, i, _ ->
            if (i == 6) {
                onSubmitReferralCode(referralCodeET)
                true
            } else {
                false
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        // Emptied together with the view, so findCachedView does not return views from a destroyed
        // layout.
        viewCache.clear()
    }

    // Looks a view of the current layout up by id once and keeps it in the cache.
    fun findCachedView(id: Int): View? {
        // On a cache miss it falls back to findViewById. A null result, when there is no view or
        // no such id, is returned without being stored, so a later call tries again.
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById<View>(id)
            if (cachedView == null) {
                return null
            }
            viewCache[id] = cachedView
        }
        return cachedView
    }
}
