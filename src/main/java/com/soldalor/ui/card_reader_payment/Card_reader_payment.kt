/*
 * Draws the full-screen card-reader payment prompt: the merchant logo, an instruction to insert or
 * tap a card, the donation total and a Cancel button. Reader progress comes from the shared
 * CardReaderState object, and branding comes from MyApp.instance preferences. When the reader
 * message is not empty, a reader picture, an optional spinner and the message text appear between
 * weighted spacers; otherwise that block is skipped. Most sizes are multiplied by the scale that
 * WithDesignScale supplies, except in the message text, which uses fixed sizes.
 */
package com.soldalor.ui.card_reader_payment

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.soldalor.R
import com.soldalor.ui.base.MyApp
import com.soldalor.ui.utils.AppThemeButton
import com.soldalor.ui.utils.WithDesignScale
import com.soldalor.ui.utils.montSerratBold
import com.soldalor.ui.utils.montSerratSemiBold600
import com.soldalor.ui.utils.primaryColor
import com.soldalor.ui.utils.secondaryColor
import com.soldalor.utils.grey_F5F5F5
import com.soldalor.utils.toNonNullString

@Composable
fun CardReaderPayment(myApp: MyApp, donationAmount: String, onCancelClicked: () -> Unit) {


    // Both values come from the shared CardReaderState object, so whatever updates it decides
    // which branch below is drawn.
    val readerMessage = CardReaderState.message
    val isError = CardReaderState.error

    // The stored merchant record supplies the logo URL, the card reader image and the colours used
    // for the text and the button.
    val merchantBusinesses = MyApp.instance.myPreferences.merchantBusinesses

    // Logs both reader values each time this function runs.
    Log.e("isErrorisError","isError ${isError.intValue} readerMessage ${readerMessage.value}")

    WithDesignScale { scale ->

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 50.dp * scale, vertical = 50.dp * scale),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {


            // The logo has no content description, so screen readers treat it as decorative.
            AsyncImage(merchantBusinesses.image_url,null,Modifier.padding(top = 28.dp*scale).width(400.dp*scale).height(184.31.dp*scale).align(Alignment.CenterHorizontally))

            // This spacer and the one below the heading have the same height, so the heading sits
            // evenly between the logo and the total.
            Spacer(Modifier.height(117.63.dp * scale))
            Text(
                text = "Please insert or tap your\ncard on the card reader.",
                modifier = Modifier
                    .fillMaxWidth(),
                color = secondaryColor(merchantBusinesses),
                fontSize = 64.sp * scale,
                fontFamily = montSerratBold,
                letterSpacing = 0.02.em,
                textAlign = TextAlign.Center,
                lineHeight = 80.sp * scale
            )

            Spacer(Modifier.height(117.63.dp * scale))

            // The pound sign is prepended here, so "10.00" is shown as £10.00.
            TotalAmountCardReader(scale,"£"+donationAmount)

            // The reader block appears only when the message, after toNonNullString, is not empty.
            if (readerMessage.value.toNonNullString() != "") {
                // This spacer, the one after the message and the one above the divider each take
                // one third of the leftover height, which centres the block in the free space.
                Spacer(Modifier.weight(1f))
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.padding(horizontal = 55.dp*scale)
                ) {

                    // ImageRequest.Builder needs the current Android context.
                    val context = LocalContext.current
                    // The ic_loader_placeholder drawable is shown while loading and if loading
                    // fails; a loaded image fades in.
                    AsyncImage(
                        model = ImageRequest.Builder(context)
                            .data(merchantBusinesses.card_reader_image)
                            .crossfade(true)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(500.dp * scale)
                            .align(Alignment.CenterHorizontally),
                        placeholder = painterResource(id = R.drawable.ic_loader_placeholder),
                        error = painterResource(id = R.drawable.ic_loader_placeholder)
                    )

                }

                Spacer(Modifier.height(40.dp * scale))

                // The spinner shows only when the error value is exactly 0; any other value leaves
                // just the message.
                if (isError.intValue.equals(0)) {
                    CircularProgressIndicator()
                }
                // The font size and padding here are not scaled, unlike the rest of the screen.
                Text(
                    readerMessage.value,
                    modifier = Modifier
                        .padding(horizontal = 25.dp)
                        .padding(top = 10.dp)
                        .align(Alignment.CenterHorizontally),
                    style = TextStyle(color = secondaryColor(merchantBusinesses), fontSize = 30.sp, fontWeight = FontWeight.W700,),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.weight(1f))
            }



            // With no message this is the only weighted spacer, so it takes all the leftover
            // height and keeps the divider and Cancel button at the bottom.
            Spacer(Modifier.weight(1f))

            // A full-width 4dp grey bar separates the content from the button.
            Spacer(Modifier
                .fillMaxWidth()
                .height(4.dp * scale)
                .background(grey_F5F5F5))
            Spacer(Modifier.height(39.dp * scale))

            // Cancel only calls onCancelClicked; stopping the reader is left to the caller.
            AppThemeButton(
                onClick = { onCancelClicked() },
                title = "Cancel",
                padding = PaddingValues(horizontal = 142.5.dp*scale, vertical = 40.dp*scale),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                cornerRadius = RoundedCornerShape(95.dp*scale),
                textColor = secondaryColor(merchantBusinesses),
                fontSize = 40.sp*scale,
                backgroundColor = primaryColor(merchantBusinesses),
                fontFamily = montSerratSemiBold600
            )

        }
    }

}
