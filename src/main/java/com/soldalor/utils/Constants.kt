package com.soldalor.utils

import androidx.compose.ui.graphics.Color

object Constants {
    /** MerchantCardReader.connectivity of a tap-to-pay reader (compared ignoring case). */
    const val TAPTOPAY = "tap_to_pay"
}

val grey_F5F5F5 = Color(0xFFF5F5F5)
