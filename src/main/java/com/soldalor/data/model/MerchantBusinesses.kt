package com.soldalor.data.model

/** A business that the kiosk takes donations for; primary_color and secondary_color are "#RRGGBB". */
data class MerchantBusinesses(
    val id: String? = null,
    val s_account_id: String? = null,
    val image_url: String? = null,
    val card_reader_image: String? = null,
    val primary_color: String? = null,
    val secondary_color: String? = null,
)
