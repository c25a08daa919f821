/*
 * SearchView that turns any editor action in its text field into a query submit, sent to the
 * listener most recently passed to setOnQueryTextListener.
 */
package com.velrelin.carlobusiness.views.Utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SearchView

class CustomSearchView(context: Context, attrs: AttributeSet) :
    SearchView(context, attrs) {

    lateinit var mSearchSrcTextView: SearchAutoComplete

    internal var listener: OnQueryTextListener? = null

    override fun setOnQueryTextListener(l: OnQueryTextListener?) {
        super.setOnQueryTextListener(l)
        listener = l
        // The lookup happens only here, so reading mSearchSrcTextView before any listener is set
        // throws.
        mSearchSrcTextView = findViewById(androidx.appcompat.R.id.search_src_text)
        mSearchSrcTextView.setOnEditorActionListener { _, _, _ ->
            // any editor action submits the current query
            l?.onQueryTextSubmit(query.toString())
            // Returning true consumes the action.
            true
        }

    }


}
