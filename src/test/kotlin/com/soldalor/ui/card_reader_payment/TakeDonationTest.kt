package com.soldalor.ui.card_reader_payment

import com.soldalor.utils.Constants
import com.stripe.stripeterminal.Terminal
import host.DonationBackend
import host.Kiosk
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Donations taken through the launcher activity, the SDK's and the backend's stand-ins. */
@RunWith(RobolectricTestRunner::class)
class TakeDonationTest {
    private val backend = DonationBackend()
    private val messages = mutableListOf<String>()

    @Before
    fun setUp() {
        Terminal.clearInstance()
        CardReaderState.message.value = ""
        // Set before Kiosk.configure and before any request; ApiEndPoints reads this property
        // again on every access.
        System.setProperty("kiosk.backend.url", backend.baseUrl)
        System.setProperty("stub.reader.serials", "CHB204910001")
        System.setProperty("stub.reader.card", "4242424242424242")
        Kiosk.configure()
    }

    @After
    fun tearDown() {
        backend.close()
    }

    /**
     * Runs until the message has stayed the same for quiet, two seconds by default, and returns
     * the activity for tests that click on it.
     */
    private fun donate(amount: String = "12.50", quiet: Duration = Duration.ofSeconds(2)) =
        Kiosk.start(amount) { messages += it }.also { Kiosk.runUntilRest(quiet) }

    /**
     * The amounts, in pence, of the intents that the backend marked as captured, in the map's
     * iteration order; the test that compares two amounts sorts them first.
     */
    private fun captured() = backend.intents.values.filter { it.captured }.map { it.amount }

    private fun assertPaid(vararg pence: Long) {
        assertEquals("Payment successful", CardReaderState.message.value)
        assertEquals(0, CardReaderState.error.intValue)
        assertEquals(pence.toList(), captured())
    }

    @Test
    fun aBluetoothReaderTakesTheDonation() {
        donate()
        assertEquals(listOf("Discovering readers", "Connecting Reader", "Connecting to terminal: CHB204910001"), messages.take(3))
        assertPaid(1250)
    }

    @Test
    fun aSecondReaderFoundDuringDiscoveryTakesNoSecondPayment() {
        System.setProperty("stub.reader.serials", "CHB204910001,CHB204910002")
        donate()
        assertPaid(1250)
    }

    @Test
    fun tapToPayUsesTheDevicesOwnReader() {
        System.clearProperty("stub.reader.serials")
        Kiosk.configure(connectivity = Constants.TAPTOPAY)
        donate()
        assertPaid(1250)
    }

    @Test
    fun aUsbReaderTakesTheDonation() {
        Kiosk.configure(usb = true)
        donate()
        assertPaid(1250)
    }

    @Test
    fun aSecondDonationReusesTheConnectedReader() {
        donate()
        messages.clear()
        // The amount "3" is whole pounds, so the backend records 300 pence; no "Discovering
        // readers" in the second run's messages shows the reader was reused.
        donate("3")
        assertFalse("Discovering readers" in messages)
        assertEquals(listOf(300L, 1250L), captured().sorted())
        assertEquals("Payment successful", CardReaderState.message.value)
    }

    @Test
    fun cancelWhileTheReaderWaitsForACardCancelsThePayment() {
        // With no card property, the payment waits at "Please present card", which the test checks
        // before it clicks Cancel.
        System.clearProperty("stub.reader.card")
        val activity = donate()
        assertEquals("Please present card", CardReaderState.message.value)
        Kiosk.click(activity, "Cancel")
        Kiosk.runUntilRest()
        assertTrue(activity.isFinishing)
        assertEquals("Error while processing payment", CardReaderState.message.value)
        assertEquals(emptyList<Long>(), captured())
    }

    @Test
    fun noReaderInRangeAsksToRetryOnceTheScanTimesOut() {
        System.clearProperty("stub.reader.serials")
        // A quiet of 31 seconds on the looper's clock is 310 steps of 100 ms, each sleeping 10 ms
        // of real time, so about 3 real seconds.
        donate(quiet = Duration.ofSeconds(31))
        assertEquals("Discovering readers taking more time than expected, Please Retry.", CardReaderState.message.value)
        assertEquals(1, CardReaderState.error.intValue)
    }

    @Test
    fun aBlankLocationIdFailsTheConnection() {
        Kiosk.configure(location = "")
        donate()
        assertTrue(CardReaderState.message.value.startsWith("Terminal Exception\nCode:INVALID_REQUIRED_PARAMETER"))
        assertEquals(1, CardReaderState.error.intValue)
    }

    @Test
    fun noAmountFailsThePaymentIntent() {
        // The backend records no intent when the amount gives no positive number of pence, and the
        // message ends at the colon.
        donate("")
        assertEquals("Payment Failed:", CardReaderState.message.value)
        assertEquals(1, CardReaderState.error.intValue)
        assertTrue(backend.intents.isEmpty())
    }

    @Test
    fun aCaptureThatChargedNothingFailsThePayment() {
        backend.captureAnswer = 200 to mapOf("success" to true, "charges" to mapOf("data" to emptyList<Any>()))
        donate()
        assertEquals("Payment Failed", CardReaderState.message.value)
        assertEquals(1, CardReaderState.error.intValue)
    }

    @Test
    fun aCaptureFailingWithABodyThatIsNoErrorFailsThePayment() {
        backend.captureAnswer = 502 to "Bad Gateway"
        donate()
        assertEquals("Payment Failed: ", CardReaderState.message.value)
        assertEquals(1, CardReaderState.error.intValue)
    }

    @Test
    fun aCardFailingTheLuhnCheckIsDeclined() {
        // Only the last digit differs from the other tests' card, which makes the number fail the
        // Luhn check; nothing is captured.
        System.setProperty("stub.reader.card", "4242424242424241")
        donate()
        assertEquals("Something went wrong Your card was declined", CardReaderState.message.value)
        assertEquals(1, CardReaderState.error.intValue)
        assertEquals(emptyList<Long>(), captured())
    }
}
