package com.soldalor.network

/** The donation backend's endpoints, on the base URL that the kiosk.backend.url setting gives. */
object ApiEndPoints {
    private val BASE_URL: String
        get() = System.getProperty("kiosk.backend.url", "http://localhost:8080/").trimEnd('/')

    val CONNECTION_TOKEN: String get() = "$BASE_URL/connection_token"
    val PAYMENT_INTENT: String get() = "$BASE_URL/payment_intent"
    val CAPTURE_PAYMENT_INTENT: String get() = "$BASE_URL/capture_payment_intent"
}
