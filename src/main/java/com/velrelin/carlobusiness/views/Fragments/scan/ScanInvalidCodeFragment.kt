/*
 * Inflates the invalid-code screen, fills its text from the shared ScanViewModel's searchText and
 * wires the close button.
 */
package com.velrelin.carlobusiness.views.Fragments.scan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.cashback.model.ScanViewModel
import com.velrelin.carlobusiness.R
import com.velrelin.carlobusiness.masters.BaseActivity

class ScanInvalidCodeFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_scan_invalid_code, container, false)
        // Scoping to requireActivity() yields the same ScanViewModel the activity's other
        // fragments use, so searchText holds whatever they stored. It throws if the fragment is
        // not attached.
        val viewModel = ViewModelProvider(requireActivity())[ScanViewModel::class.java]

        view.findViewById<TextView>(R.id.invalid_code_text).text = viewModel.searchText

        // Closing ends the whole host activity; the cast throws if the host is not a
        // BaseActivity.
        view.findViewById<Button>(R.id.close_button).setOnClickListener {
            (activity as BaseActivity).finish()
        }

        return view
    }
}
