/*
 * Watches the dialog's search field and forwards each change to CompanyOneFragment: non-empty text
 * triggers a trimmed searchMember call when online, and empty text falls back to the fragment's
 * Search.
 */
package com.tech.niwac.fragment.PartcipantFragments

import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.google.android.material.textfield.TextInputEditText
import com.tech.niwac.R
import com.tech.niwac.helper.Helper

internal class SearchTextWatcher(
    private val search: TextInputEditText?,
    private val fragment: CompanyOneFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * The length check uses untrimmed text, so typing "  " counts as non-empty and searches with
     * "" after trim. Exceptions, such as requireContext on a detached fragment, are caught and
     * printed.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        try {
            if (search?.text.toString().length > 0) {
                if (Helper().isNetworkAvailable(fragment.requireContext())) {
                    fragment.searchMember(search?.text.toString().trim())
                } else {
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.resources.getString(R.string.internet),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                fragment.Search()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun afterTextChanged(s: Editable?) {


    }
}
