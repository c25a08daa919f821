/*
 * Base fragment for input screens. It remembers one view given to bindFocusListener, moves focus
 * back to it each time the fragment resumes, and asks the input method to show the keyboard
 * whenever that view gains focus. It also gives subclasses toast helpers that show nothing once
 * the fragment has no context, and a clearViews hook that does nothing by default.
 */
package com.velrelin.carlobusiness.views.Fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.velrelin.carlobusiness.masters.BaseActivity

abstract class BaseInputFragment : Fragment() {
    private var focusedView: View? = null
    override fun onResume() {
        super.onResume()
        focusedView?.requestFocus()
    }

    /**
     * Only the last view passed here is refocused in onResume; views passed earlier keep their
     * keyboard listener but are no longer refocused.
     */
    protected fun bindFocusListener(editText: View) {
        focusedView = editText
        editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val imm = activity
                    ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 5)
            }
        }
    }

    /**
     * Open so subclasses can change how a message resource is shown.
     */
    protected open fun showToast(messageId: Int) {
        context?.let {
            Toast.makeText(it, messageId, Toast.LENGTH_SHORT).show()
        }
    }

    protected fun showDebugToast(text: String?) {
        // Text is shown only while BaseActivity.connected is true; null text or a missing
        // context shows nothing.
        if (BaseActivity.connected) {
            text?.let {
                context?.let {
                    Toast.makeText(it, HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Subclasses reset their input views here.
     */
    protected open fun clearViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
