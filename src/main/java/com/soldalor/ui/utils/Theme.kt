package com.soldalor.ui.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.soldalor.R
import com.soldalor.data.model.MerchantBusinesses

val montSerratBold = FontFamily(Font(R.font.montserrat_bold, FontWeight.Bold))
val montSerratSemiBold600 = FontFamily(Font(R.font.montserrat_semibold, FontWeight.SemiBold))

private val defaultPrimaryColor = Color(0xFFFFC857)
private val defaultSecondaryColor = Color(0xFF1B2A49)

/** The business's own primary colour (buttons), or the kiosk's default. */
fun primaryColor(business: MerchantBusinesses): Color = parse(business.primary_color) ?: defaultPrimaryColor

/** The business's own secondary colour (text), or the kiosk's default. */
fun secondaryColor(business: MerchantBusinesses): Color = parse(business.secondary_color) ?: defaultSecondaryColor

private fun parse(hex: String?): Color? =
    hex?.removePrefix("#")?.toLongOrNull(16)?.let { Color(0xFF000000 or it) }
