/*
 * First sign-up screen: its two controls move through the navigation graph to the second sign-up
 * step or to sign-in. Both navigations share the logo image as a transition element named "logo",
 * so a destination that gives its own image that transition name can animate the logo across.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.velrelin.carlobusiness.R

class SignUpFragment1 : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_sign_up1, container, false)
        val imageView = view.findViewById<ImageView>(R.id.logo)
        view.findViewById<Button>(R.id.signUpButton).setOnClickListener {
            // The extras are built inside each click handler, so every navigation gets its own
            // set. The two null arguments pass no bundle and no navigation options.
            val extras = FragmentNavigator.Extras.Builder()
                .addSharedElement(imageView, "logo")
                .build()
            NavHostFragment.findNavController(this).navigate(
                R.id.action_signUpFragment1_to_signUpFragment2,
                null,
                null,
                extras
            )
        }
        view.findViewById<TextView>(R.id.signInText).setOnClickListener {
            val extras = FragmentNavigator.Extras.Builder()
                .addSharedElement(imageView, "logo")
                .build()
            NavHostFragment.findNavController(this).navigate(
                R.id.action_signUpFragment1_to_signInFragment,
                null,
                null,
                extras
            )
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
