/*
 * Shows CardReaderPayment on its own in a Robolectric ComponentActivity for a given
 * CardReaderState message and error. It then reads back the screen's texts, whether a progress
 * indicator is present, and which images Coil was asked to load. The shared state is set and the
 * business stored before composition starts. Each test changes only the message and the error and
 * checks what the screen makes of them.
 */
package com.soldalor.ui.card_reader_payment

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import coil.Coil
import coil.EventListener
import coil.ImageLoader
import coil.request.ImageRequest
import com.soldalor.data.model.MerchantBusinesses
import com.soldalor.ui.base.MyApp
import host.Kiosk
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardReaderPaymentTest {
    private val requested = mutableListOf<Any?>()
    private var cancelled = false

    private fun show(message: String, error: Int): ComponentActivity {
        CardReaderState.message.value = message
        CardReaderState.error.intValue = error
        val app = MyApp.instance
        // The two distinct image names let the tests tell the logo's load from the reader
        // picture's load in the requested list.
        app.myPreferences.merchantBusinesses = MerchantBusinesses(id = "biz_1", image_url = "logo.png", card_reader_image = "reader.png")
        // onStart records each request's data when the request starts, so a name is listed even
        // though no such file exists.
        Coil.setImageLoader(ImageLoader.Builder(app).eventListener(object : EventListener {
            override fun onStart(request: ImageRequest) {
                requested += request.data
            }
        }).build())
        val activity = Kiosk.launch(ComponentActivity::class.java)
        activity.setContent { CardReaderPayment(app, "12.50") { cancelled = true } }
        Kiosk.runUntilRest(Duration.ofMillis(300))
        return activity
    }

    @Test
    fun aPostedMessageShowsWithTheTotalTheReaderImageAndTheSpinner() {
        val (texts, spinner) = Kiosk.screen(show("Please present card", 0))
        assertTrue(texts.containsAll(listOf("£12.50", "Please present card")))
        assertTrue(spinner)
        assertTrue("reader.png" in requested)
    }

    @Test
    fun anErrorShowsTheMessageWithoutTheSpinner() {
        val (texts, spinner) = Kiosk.screen(show("Payment Failed", 1))
        assertTrue("Payment Failed" in texts)
        assertFalse(spinner)
    }

    @Test
    fun noMessageShowsNoReaderImageAndNoSpinner() {
        val (texts, spinner) = Kiosk.screen(show("", 0))
        // With no message, exactly these four texts show, in this order; the total adds a pound
        // sign to the "12.50" passed in.
        assertEquals(listOf("Please insert or tap your\ncard on the card reader.", "Total", "£12.50", "Cancel"), texts)
        assertFalse(spinner)
        assertFalse("reader.png" in requested)
        assertTrue("logo.png" in requested)
    }

    @Test
    fun cancelCallsOnCancelClicked() {
        Kiosk.click(show("Please present card", 0), "Cancel")
        assertTrue(cancelled)
    }
}
