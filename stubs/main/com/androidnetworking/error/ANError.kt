// Stand-in for the networking library com.androidnetworking (no registry here serves it): a failed
// request, with the HTTP status (0 when no answer came) and the answer's body.
package com.androidnetworking.error

import com.google.gson.Gson

class ANError(val errorCode: Int, val errorBody: String?, cause: Throwable? = null) : Exception(cause) {
    fun <T> getErrorAsObject(type: Class<T>): T = Gson().fromJson(errorBody, type)
}
