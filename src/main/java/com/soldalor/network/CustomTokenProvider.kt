/*
 * Supplies the terminal SDK with connection tokens by posting the business and location ids to the
 * backend's connection-token endpoint and handing the answer's secret to the callback. An answer
 * without a secret, or a request the networking library reports as failed, calls onFailure
 * instead, so each path ends in one callback call.
 */
package com.soldalor.network

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import org.json.JSONObject

/** Asks the backend for the card terminal's connection token, for this business and location. */
class CustomTokenProvider(private val businessId: String, private val locationId: String) : ConnectionTokenProvider {
    override fun fetchConnectionToken(callback: ConnectionTokenCallback) {
        AndroidNetworking.post(ApiEndPoints.CONNECTION_TOKEN)
            .addBodyParameter(mapOf("business_id" to businessId, "location_id" to locationId))
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    val secret = response.optString("secret")
                    // optString gives "" when the key is absent, so a body that carries no secret
                    // fails here instead of passing an empty token on.
                    if (secret.isEmpty()) {
                        callback.onFailure(ConnectionTokenException("No connection token in the answer"))
                    } else {
                        callback.onSuccess(secret)
                    }
                }

                override fun onError(anError: ANError) {
                    // The error code is put in the message and the ANError is kept as the cause.
                    callback.onFailure(ConnectionTokenException("Failed to fetch a connection token (${anError.errorCode})", anError))
                }
            })
    }
}
