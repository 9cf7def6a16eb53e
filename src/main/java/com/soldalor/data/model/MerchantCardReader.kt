package com.soldalor.data.model

/** The kiosk's card reader; connectivity is Constants.TAPTOPAY for the device's own reader. */
data class MerchantCardReader(
    val id: String? = null,
    val connectivity: String? = null,
    val s_location_id: String? = null,
    var s_terminal_id: String? = null,
)
