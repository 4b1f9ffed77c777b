package com.tech.niwac.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * Visibility and keyboard helpers. Callers use both view.hide() and hide(view), so each has an
 * extension and a plain form (the plain ones carry their own JVM names).
 */
fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}

@JvmName("hideView")
fun hide(view: View?) = view.hide()

@JvmName("showView")
fun show(view: View?) = view.show()

fun Activity.showKeyBoard(view: View?) {
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    view?.requestFocus()
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun hideKeyBoard(editText: View, context: Context) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(editText.windowToken, 0)
}
