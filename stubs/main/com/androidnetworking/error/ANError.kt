// Stand-in for the networking library com.androidnetworking (no registry here serves it): a failed
// request, with the HTTP status (0 when no answer came) and the answer's body.
package com.androidnetworking.error

import com.google.gson.Gson
import com.google.gson.JsonParseException

class ANError(val errorCode: Int, val errorBody: String?, cause: Throwable? = null) : Exception(cause) {
    /** The body read as type, or null when it is empty or not such JSON. */
    fun <T> getErrorAsObject(type: Class<T>): T? = try {
        Gson().fromJson(errorBody, type)
    } catch (e: JsonParseException) {
        null
    }
}
