/*
 * Puts a fixed "Total" caption over the amount text, both centred and sized by the design scale; a
 * scale of 0.5 gives 20 sp and 36 sp.
 */
package com.soldalor.ui.card_reader_payment

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.sp
import com.soldalor.ui.utils.montSerratBold
import com.soldalor.ui.utils.montSerratSemiBold600

/** The donation's total, shown under the card reader prompt. */
@Composable
fun TotalAmountCardReader(scale: Float, amountText: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Total", fontSize = 40.sp * scale, fontFamily = montSerratSemiBold600)
        Text(amountText, fontSize = 72.sp * scale, fontFamily = montSerratBold)
    }
}
