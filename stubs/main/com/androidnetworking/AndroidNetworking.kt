// Stand-in for the networking library com.androidnetworking (no registry here serves it): a real
// form-encoded POST on a background thread, answered as JSON on the main looper.
package com.androidnetworking

import android.os.Handler
import android.os.Looper
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import org.json.JSONObject

object AndroidNetworking {
    internal val executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } } as ThreadPoolExecutor

    fun post(url: String) = PostRequestBuilder(url)
}

/**
 * Only a map of body parameters can be set, unlike the library's builder, which also takes
 * headers, tags and a priority.
 */
class PostRequestBuilder(private val url: String) {
    private val params = LinkedHashMap<String, String?>()

    fun addBodyParameter(params: Map<String, String?>) = apply { this.params.putAll(params) }

    fun build() = ANRequest(url, params)
}

class ANRequest(private val url: String, private val params: Map<String, String?>) {
    fun getAsJSONObject(listener: JSONObjectRequestListener) {
        AndroidNetworking.executor.execute {
            var response: JSONObject? = null
            val error = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                val form = params.filterValues { it != null }.entries
                    .joinToString("&") { "${encode(it.key)}=${encode(it.value!!)}" }
                connection.outputStream.use { it.write(form.toByteArray()) }
                val code = connection.responseCode
                val body = (if (code < 400) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()?.use { it.readText() }.orEmpty()
                if (code >= 400) {
                    ANError(code, body)
                } else {
                    response = JSONObject(body)
                    null
                }
            } catch (e: Exception) {
                ANError(0, null, e)
            }
            Handler(Looper.getMainLooper()).post {
                if (error == null) listener.onResponse(response!!) else listener.onError(error)
            }
        }
    }

    private fun encode(text: String) = URLEncoder.encode(text, "UTF-8")
}
