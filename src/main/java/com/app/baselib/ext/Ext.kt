/*
 * Two small helpers: a null string reads as empty, and an edit box runs a no-argument callback
 * after each text change.
 */
package com.app.baselib.ext

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged

fun String?.value() = this ?: ""

fun EditText.setOnTextChangeSimpleListener(listener: () -> Unit) = doAfterTextChanged { listener() }
