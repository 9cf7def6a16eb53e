/*
 * Logs errors under one shared tag, and logs a null message as empty text.
 */
package com.soldalor.utils

import android.util.Log

object LogUtils {
    private const val TAG = "Soldalor"

    fun e(message: String?) = e(TAG, message)

    fun e(tag: String, message: String?) {
        Log.e(tag, toNonNullString(message))
    }
}
