// Stand-in for the card-terminal SDK's Terminal (no registry here serves its 3.x API), with the card
// reader and the payment service behind it. Its settings, as system properties:
//   stub.reader.serials  serial numbers of the Bluetooth or USB readers in range, comma-separated;
//   stub.reader.card     the number of the card presented to the reader (none: it waits).
// Payment intents live in memory, where the backend captures them; every callback arrives on the
// main looper.
package com.stripe.stripeterminal

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.ConnectionTokenCallback
import com.stripe.stripeterminal.external.callable.ConnectionTokenProvider
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.ReaderListener
import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.CollectConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentStatus
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.SimulatorConfiguration
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.log.LogLevel
import java.util.concurrent.ConcurrentHashMap

class Terminal private constructor(
    private val tokenProvider: ConnectionTokenProvider,
    private val listener: TerminalListener,
) {
    private val main = Handler(Looper.getMainLooper())
    private val cards = HashMap<String, String>()
    private var waitingCollect: Pair<PaymentIntent, PaymentIntentCallback>? = null
    private var simulatedCard: String? = null

    var connectedReader: Reader? = null
        private set

    fun setSimulatorConfiguration(configuration: SimulatorConfiguration) {
        simulatedCard = configuration.simulatedCard.number
    }

    /** Finds the readers in range, or the device's own one for tap to pay, reporting the list as each is found. */
    fun discoverReaders(config: DiscoveryConfiguration, discoveryListener: DiscoveryListener, callback: Callback) {
        val readers = if (config is DiscoveryConfiguration.LocalMobileDiscoveryConfiguration) {
            listOf(Reader(Build.MODEL))
        } else {
            System.getProperty("stub.reader.serials").orEmpty().split(',').filter { it.isNotBlank() }.map { Reader(it.trim()) }
        }
        if (readers.isEmpty()) {
            main.postDelayed({
                callback.onFailure(TerminalException(TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT, "No reader found within ${config.timeout} s"))
            }, config.timeout * 1000L)
            return
        }
        main.post {
            readers.indices.forEach { discoveryListener.onUpdateDiscoveredReaders(readers.take(it + 1)) }
            callback.onSuccess()
        }
    }

    fun connectBluetoothReader(
        reader: Reader,
        config: ConnectionConfiguration.BluetoothConnectionConfiguration,
        readerListener: ReaderListener,
        callback: ReaderCallback,
    ) = connect(reader, config, callback)

    fun connectUsbReader(
        reader: Reader,
        config: ConnectionConfiguration.UsbConnectionConfiguration,
        readerListener: ReaderListener,
        callback: ReaderCallback,
    ) = connect(reader, config, callback)

    fun connectLocalMobileReader(
        reader: Reader,
        config: ConnectionConfiguration.LocalMobileConnectionConfiguration,
        callback: ReaderCallback,
    ) = connect(reader, config, callback)

    private fun connect(reader: Reader, config: ConnectionConfiguration, callback: ReaderCallback) {
        if (config.locationId.isBlank()) {
            fail(callback::onFailure, TerminalErrorCode.INVALID_REQUIRED_PARAMETER, "A location id is required to connect a reader")
            return
        }
        tokenProvider.fetchConnectionToken(object : ConnectionTokenCallback {
            override fun onSuccess(token: String) {
                main.post {
                    reader.id = "tmr_${reader.serialNumber}"
                    connectedReader = reader
                    // The status goes straight to CONNECTED, with no CONNECTING step as in the
                    // SDK.
                    listener.onConnectionStatusChange(ConnectionStatus.CONNECTED)
                    callback.onSuccess(reader)
                }
            }

            override fun onFailure(e: ConnectionTokenException) =
                fail(callback::onFailure, TerminalErrorCode.CONNECTION_TOKEN_PROVIDER_ERROR, e.message.orEmpty(), e)
        })
    }

    /** The intent that the secret names: the id before "_secret_". */
    fun retrievePaymentIntent(clientSecret: String, callback: PaymentIntentCallback) {
        val id = clientSecret.substringBefore("_secret_", "")
        if (id.isEmpty()) {
            fail(callback::onFailure, TerminalErrorCode.INVALID_CLIENT_SECRET, "Invalid client secret")
            return
        }
        // Any secret shaped as an id followed by "_secret_" yields an intent, made on first sight,
        // where the SDK fetches it and fails for an unknown one.
        val intent = intents.getOrPut(id) { PaymentIntent(id) }
        main.post { callback.onSuccess(intent) }
    }

    /** The reader reads the card presented; with none it waits until the intent is canceled. */
    fun collectPaymentMethod(paymentIntent: PaymentIntent, callback: PaymentIntentCallback, config: CollectConfiguration) {
        if (connectedReader == null) {
            fail(callback::onFailure, TerminalErrorCode.NOT_CONNECTED_TO_READER, "No reader is connected")
            return
        }
        listener.onPaymentStatusChange(PaymentStatus.WAITING_FOR_INPUT)
        val card = simulatedCard ?: System.getProperty("stub.reader.card")
        if (card.isNullOrBlank()) {
            waitingCollect = paymentIntent to callback
            return
        }
        cards[paymentIntent.id!!] = card
        paymentIntent.status = PaymentIntentStatus.REQUIRES_CONFIRMATION
        listener.onPaymentStatusChange(PaymentStatus.READY)
        main.post { callback.onSuccess(paymentIntent) }
    }

    /** The payment service authorises the collected card, for the backend to capture; one failing the Luhn check is declined. */
    fun confirmPaymentIntent(paymentIntent: PaymentIntent, callback: PaymentIntentCallback) {
        val card = cards[paymentIntent.id]
        when {
            card == null -> fail(callback::onFailure, TerminalErrorCode.UNEXPECTED_OPERATION, "No payment method was collected")
            // Only the Luhn check declines, not the SDK's test card numbers: 4000000000000002
            // doubles its leading 4 to 8, sums to 10 and is approved here.
            !passesLuhn(card) -> {
                paymentIntent.status = PaymentIntentStatus.REQUIRES_PAYMENT_METHOD
                fail(callback::onFailure, TerminalErrorCode.DECLINED_BY_STRIPE_API, "Your card was declined")
            }
            else -> {
                paymentIntent.status = PaymentIntentStatus.REQUIRES_CAPTURE
                main.post { callback.onSuccess(paymentIntent) }
            }
        }
    }

    fun cancelPaymentIntent(paymentIntent: PaymentIntent, callback: PaymentIntentCallback) {
        if (paymentIntent.status == PaymentIntentStatus.SUCCEEDED) {
            fail(callback::onFailure, TerminalErrorCode.UNEXPECTED_OPERATION, "A payment that succeeded can't be canceled")
            return
        }
        waitingCollect?.takeIf { it.first.id == paymentIntent.id }?.let { (_, collect) ->
            waitingCollect = null
            fail(collect::onFailure, TerminalErrorCode.CANCELED, "The payment was canceled")
        }
        paymentIntent.status = PaymentIntentStatus.CANCELED
        listener.onPaymentStatusChange(PaymentStatus.READY)
        main.post { callback.onSuccess(paymentIntent) }
    }

    private fun fail(onFailure: (TerminalException) -> Unit, code: TerminalErrorCode, message: String, cause: Throwable? = null) {
        main.post { onFailure(TerminalException(code, message, cause)) }
    }

    private fun passesLuhn(number: String): Boolean {
        val digits = number.filter { it.isDigit() }.map { it - '0' }.reversed()
        if (digits.size < 12) return false
        return digits.mapIndexed { i, d -> if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d }.sum() % 10 == 0
    }

    companion object {
        private var instance: Terminal? = null

        /** The payment service's intents, which outlive the terminal. */
        private val intents = ConcurrentHashMap<String, PaymentIntent>()

        /** The payment service captures an authorised intent, as the backend asks it to; false when it can't. */
        @JvmStatic
        fun capturePaymentIntent(id: String): Boolean {
            val intent = intents[id]?.takeIf { it.status == PaymentIntentStatus.REQUIRES_CAPTURE } ?: return false
            intent.status = PaymentIntentStatus.SUCCEEDED
            return true
        }

        @JvmStatic
        fun initTerminal(context: Context, logLevel: LogLevel, tokenProvider: ConnectionTokenProvider, listener: TerminalListener) {
            // Context and log level are ignored.
            instance = Terminal(tokenProvider, listener)
        }

        @JvmStatic
        fun isInitialized() = instance != null

        @JvmStatic
        fun getInstance(): Terminal = checkNotNull(instance) { "initTerminal must be called first" }

        /** Drops the terminal and its reader, as a new process would (the tests' reset). */
        @JvmStatic
        fun clearInstance() {
            instance = null
        }
    }
}
