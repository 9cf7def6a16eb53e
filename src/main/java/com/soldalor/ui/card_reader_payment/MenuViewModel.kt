/*
 * Runs one card-present payment on a card reader, from finding the reader to the final status
 * shown on screen. discoverReader sets up the Terminal SDK if needed. It then reuses a connected
 * reader, or discovers one by tap-to-pay, USB or Bluetooth and connects to the first found. Each
 * successful connection leads to createPaymentIntent, which posts the amount to the backend and
 * retrieves the returned intent by its client secret. The flow then collects a card, confirms it
 * and posts a capture request, then reads the intent back to judge the outcome. Progress and
 * failures go out through shared state (readerMessage, CardReaderState.error,
 * isCloseButtonVisible) rather than return values, and cardReader, selectedBusiness and
 * amountDonation must be set before discoverReader runs.
 */
package com.soldalor.ui.card_reader_payment

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.soldalor.data.model.ApiError
import com.soldalor.data.model.MerchantBusinesses
import com.soldalor.data.model.MerchantCardReader
import com.soldalor.network.ApiEndPoints
import com.soldalor.network.CustomTokenProvider
import com.soldalor.printer.Post80PrinterHelper
import com.soldalor.ui.base.MyApp
import com.soldalor.utils.Constants
import com.soldalor.utils.LogUtils
import com.soldalor.utils.toNonNullString
import com.stripe.stripeterminal.Terminal
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.ReaderListener
import com.stripe.stripeterminal.external.models.BatteryStatus
import com.stripe.stripeterminal.external.models.CollectConfiguration
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderInputOptions
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.SimulateReaderUpdate
import com.stripe.stripeterminal.external.models.SimulatedCard
import com.stripe.stripeterminal.external.models.SimulatorConfiguration
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.log.LogLevel
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * The SDK and network callbacks below write their results back into this class's fields, so the
 * fields hold the state of the payment in progress between asynchronous steps.
 */
class MenuViewModel @Inject constructor(
    private val post80PrinterHelper: Post80PrinterHelper,
) : ViewModel() {
    /**
     * Read once when the view model is built and never reassigned in this class, so every
     * discovery and connection in this instance uses the same USB-or-Bluetooth choice.
     */
    private var isCardReaderConnectedViaUsb =
        MyApp.getInstance().myPreferences.isCardReaderConnectedViaUsb()
    /**
     * Nothing in this class sets this to true, so the simulator setup and simulated discovery
     * apply only if the value is changed here.
     */
    private var isSimulated = false
    /**
     * Set to true on every failure path that shows a closing message and on an unsuccessful final
     * status; nothing in this class sets it back to false.
     */
    var isCloseButtonVisible = mutableStateOf(false)
    /**
     * Refers to the same state holder as CardReaderState.message, so each status text written here
     * is seen by anything else observing that holder.
     */
    var readerMessage = CardReaderState.message
    /**
     * Sent unchanged as the "amount" body field; no formatting or checking happens here, so the
     * caller supplies it in the form the backend expects.
     */
    var amountDonation: String = ""
    /**
     * Its connectivity picks tap-to-pay, its s_location_id goes to the token provider and the
     * connection, and its s_terminal_id is overwritten with the id of each reader that connects.
     */
    var cardReader: MerchantCardReader? = null
    private val _selectedBusiness = mutableStateOf(MerchantBusinesses())

    /**
     * Exposes the same MutableState object as _selectedBusiness, so a value assigned through
     * either name is seen through both.
     */
    var selectedBusiness: MutableState<MerchantBusinesses> =   _selectedBusiness
    /**
     * Last reader reported as connected, either already connected at discovery time or from a
     * connection callback.
     */
    var stripeReader: Reader? = null
    /**
     * Reader id stored when a payment intent is requested; the capture request sends it as
     * s_terminal_id.
     */
    var sTerminalId: String? = null
    /**
     * Cleared when a new intent is requested and set once card collection starts, so cancelPayment
     * only has something to cancel during or after collection.
     */
    var paymentIntentTemp: PaymentIntent? = null
    private var isTapToPay = false


    /**
     * Entry point of the flow; any earlier failure is cleared from the error flag, and every later
     * step continues from SDK callbacks, not from this method's return.
     */
    @Throws(TerminalException::class)
    fun discoverReader(context: Context) {
        Log.e("isCardReaderConnectedViaUsb","isCardReaderConnectedViaUsb $isCardReaderConnectedViaUsb")
        // Failure paths set this to 1, so zeroing it here lets a retry start without the previous
        // error showing.
        CardReaderState.error.intValue = 0
        // cardReader must be set before this is called, or the `!!` throws. isTapToPay follows
        // the reader in use at each discovery.
        isTapToPay = cardReader!!.connectivity.equals(Constants.TAPTOPAY, ignoreCase = true)
        // initTerminal runs only on the first call in the process, so the token provider keeps the
        // business id and location id from that moment even if selectedBusiness or cardReader
        // change later.
        if (!Terminal.isInitialized()) {
            Terminal.initTerminal(
                context,
                LogLevel.VERBOSE,
                CustomTokenProvider(
                    toNonNullString(selectedBusiness.value.id),
                    toNonNullString(cardReader?.s_location_id)
                ),
                CustomTerminalEventListener()
            )
        }

        // A reader still connected from an earlier payment skips discovery; its id replaces
        // s_terminal_id and a new intent is requested at once.
        if (Terminal.getInstance().connectedReader != null) {
            stripeReader = Terminal.getInstance().connectedReader
            cardReader?.s_terminal_id = toNonNullString(stripeReader?.id)
            createPaymentIntent(toNonNullString(stripeReader?.id))
            return
        }

        readerMessage.value = "Discovering readers"
        if (isSimulated) {
            Terminal.getInstance().setSimulatorConfiguration(
                SimulatorConfiguration(
                    SimulateReaderUpdate.RANDOM,
                    SimulatedCard("6011000990139424"),
                    0L
                )
            )
        }
        // Tap-to-pay takes precedence over the USB preference; for example, a reader whose
        // connectivity equals Constants.TAPTOPAY ignoring case uses local mobile discovery even
        // when the USB preference is on, and the other two options use a timeout of 30.
        val config = if (isTapToPay) {
            DiscoveryConfiguration.LocalMobileDiscoveryConfiguration(isSimulated)
        } else if (isCardReaderConnectedViaUsb) {
            DiscoveryConfiguration.UsbDiscoveryConfiguration(
                timeout = 30,
                isSimulated = isSimulated
            )
        } else {
            DiscoveryConfiguration.BluetoothDiscoveryConfiguration(
                timeout = 30,
                isSimulated = isSimulated
            )
        }
        // Found readers arrive in the listener, while the end of discovery, including timeout or
        // cancellation, is reported to the callback field below.
        Terminal.getInstance().discoverReaders(config, object : DiscoveryListener {
            // Held per listener object, and each discoverReader call creates a new listener, so a
            // later discovery can start a connection again.
            private var isConnecting = false

            override fun onUpdateDiscoveredReaders(readers: List<Reader>) {
                readerMessage.value = "Connecting Reader"
                // This may be called repeatedly as the reader list changes. The first non-empty
                // update connects to the first reader in the list; later ones start no second
                // connection. The status text changes to "Connecting Reader" even when the list is
                // empty.
                if (readers.isNotEmpty() && !isConnecting) {
                    isConnecting = true
                    connectReader(readers[0], toNonNullString(cardReader?.s_location_id))
                }
            }
        }, callback)
    }

    /**
     * Connects the chosen reader and, on success, continues to createPaymentIntent with the
     * reader's id; both connection paths handle success and failure the same way.
     */
    private fun connectReader(reader: Reader, locationId: String) {
        try {
            Log.e("locationId","locationIdlocationId $locationId")
            readerMessage.value = "Connecting to terminal: ${reader.serialNumber}"
            // A tap-to-pay connection takes only a ReaderCallback, while USB and Bluetooth
            // connections also need a ReaderListener for reader events.
            if (isTapToPay) {
                Terminal.getInstance().connectLocalMobileReader(
                    reader,
                    ConnectionConfiguration.LocalMobileConnectionConfiguration(locationId),
                    object : ReaderCallback {
                        // The id of the reader that connected becomes the terminal id for both the
                        // payment intent and the capture requests.
                        override fun onSuccess(reader: Reader) {
                            stripeReader = reader
                            cardReader?.s_terminal_id = reader.id
                            createPaymentIntent(reader.id)
                        }

                        // trimIndent removes the shared leading spaces, so the title, the code
                        // line and the message each show flush left on separate lines.
                        override fun onFailure(e: TerminalException) {
                            CardReaderState.error.intValue = 1
                            isCloseButtonVisible.value = true
                            e.printStackTrace()

                            readerMessage.value = """
                                Terminal Exception
                                Code:${e.errorCode}
                                ${e.errorMessage}
                                """.trimIndent()
                        }
                    }
                )
            } else {
                connectBluetoothOrUsbReader(
                    reader,
                    locationId,
                    object : ReaderListener {
                        // Every override in this listener only calls super, so reader events,
                        // updates and display requests get the interface's default handling.
                        override fun onDisconnect(reason: DisconnectReason) {
                            super.onDisconnect(reason)
                        }

                        override fun onBatteryLevelUpdate(batteryLevel: Float, status: BatteryStatus, isCharging: Boolean) {
                            super.onBatteryLevelUpdate(batteryLevel, status, isCharging)
                        }

                        override fun onReportReaderSoftwareUpdateProgress(progress: Float) {
                            super.onReportReaderSoftwareUpdateProgress(progress)
                        }

                        override fun onReportLowBatteryWarning() {
                            super.onReportLowBatteryWarning()
                        }

                        override fun onReportReaderEvent(event: ReaderEvent) {
                            super.onReportReaderEvent(event)
                        }

                        override fun onRequestReaderInput(options: ReaderInputOptions) {
                            super.onRequestReaderInput(options)
                        }

                        override fun onReportAvailableUpdate(update: ReaderSoftwareUpdate) {
                            super.onReportAvailableUpdate(update)
                        }

                        override fun onStartInstallingUpdate(update: ReaderSoftwareUpdate, cancelable: Cancelable) {
                            super.onStartInstallingUpdate(update, cancelable)
                        }

                        override fun onFinishInstallingUpdate(update: ReaderSoftwareUpdate?, e: TerminalException?) {
                            super.onFinishInstallingUpdate(update, e)
                        }

                        override fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) {
                            super.onRequestReaderDisplayMessage(message)
                        }
                    },
                    object : ReaderCallback {
                        // Same success handling as the tap-to-pay path: store the reader, record
                        // its id and request a payment intent.
                        override fun onSuccess(reader: Reader) {
                            stripeReader = reader
                            cardReader?.s_terminal_id = reader.id
                            createPaymentIntent(reader.id)
                        }

                        override fun onFailure(e: TerminalException) {
                            CardReaderState.error.intValue = 1
                            isCloseButtonVisible.value = true
                            e.printStackTrace()
                            readerMessage.value = """
                                Terminal Exception
                                Code:${e.errorCode}
                                ${e.errorMessage}
                                """.trimIndent()
                        }
                    }
                )
            }
        } catch (e: Exception) {
            // Exceptions thrown by the connect calls themselves are only printed, so the status
            // stays at "Connecting to terminal" and the error flag is not set.
            e.printStackTrace()
        }
    }

    /** Connects a reader found over USB or Bluetooth, as the kiosk is set; the caller handles the outcome. */
    private fun connectBluetoothOrUsbReader(reader: Reader, locationId: String, listener: ReaderListener, callback: ReaderCallback) {
        if (isCardReaderConnectedViaUsb) {
            Terminal.getInstance().connectUsbReader(reader, ConnectionConfiguration.UsbConnectionConfiguration(locationId), listener, callback)
        } else {
            Terminal.getInstance().connectBluetoothReader(reader, ConnectionConfiguration.BluetoothConnectionConfiguration(locationId,true), listener, callback)
        }
    }

    /**
     * Completion callback for discoverReaders; success is only logged, because connecting is
     * driven by the listener's reader updates.
     */
    private val callback: Callback = object : Callback {
        override fun onSuccess() {
            Log.e("On success", "")
        }
        override fun onFailure(e: TerminalException) {
            CardReaderState.error.intValue = 1
            Log.e("on failure: ", "" + e.errorMessage)
            // Any failure sets the error flag and shows the close button; a canceled discovery
            // shows the SDK's message, a Bluetooth scan timeout shows a retry prompt, and other
            // errors show the SDK's message.
            if (e.errorCode == TerminalException.TerminalErrorCode.CANCELED) {
                isCloseButtonVisible.value = true
                readerMessage.value = e.errorMessage
                Log.e("on CANCELED: ", "" + e.errorMessage)
            } else {
                isCloseButtonVisible.value = true
                if (e.errorCode == TerminalException.TerminalErrorCode.BLUETOOTH_SCAN_TIMED_OUT) {
                    readerMessage.value =
                        "Discovering readers taking more time than expected, Please Retry."
                } else {
                    readerMessage.value = e.errorMessage
                }
            }
        }
    }

    /**
     * Acts only when an intent has reached collection; the result is only logged, and no status
     * text or flag changes here.
     */
    fun cancelPayment() {
        if (paymentIntentTemp != null) {
            Terminal.getInstance().cancelPaymentIntent(paymentIntentTemp!!, object : PaymentIntentCallback {
                override fun onSuccess(paymentIntent: PaymentIntent) {
                    Log.d("Stripe", "PaymentIntent cancelled: " + paymentIntent.id)
                }

                override fun onFailure(e: TerminalException) {
                    e.printStackTrace()
                }
            })
        }
    }


    /**
     * Clearing the previous intent first stops cancelPayment from targeting an intent from an
     * earlier attempt; the network call itself completes through its listener, not through the
     * coroutine.
     */
    private fun createPaymentIntent(id: String?) {
        paymentIntentTemp = null
        sTerminalId = id
        viewModelScope.launch {
            createPaymentIntent()
        }

    }

    /**
     * Builds the form fields for the intent request; for example, a business with a null
     * s_account_id sends transaction_type "merchant", any other value sends "connect", and the
     * currency is always GBP.
     */
    private fun generatePaymentIntentParams(): HashMap<String, String?> {
        val params = HashMap<String, String?>()
        params["amount"] = amountDonation
        params["currency"] = "GBP"
        params["transaction_type"] =
            if (selectedBusiness.value.s_account_id == null) "merchant" else "connect"
        params["organization_id"] = selectedBusiness.value.id
        // After a connection, s_terminal_id already holds the connected reader's id, so
        // cardReader.id is sent only when that field is still null.
        if (cardReader!!.s_terminal_id != null) {
            params["s_terminal_id"] = cardReader!!.s_terminal_id
        } else {
            params["s_terminal_id"] = cardReader!!.id
        }
        return params
    }

    /**
     * Success needs both a true "success" field and a paymentIntentClientSecret; the secret is
     * then used to fetch the intent from the SDK and begin card collection.
     */
    private fun createPaymentIntent() {
        AndroidNetworking.post(ApiEndPoints.PAYMENT_INTENT)
            .addBodyParameter(generatePaymentIntentParams())
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    try {
                        // optBoolean logs false for a missing field without throwing, while
                        // getBoolean on the next line throws JSONException, which ends in
                        // "Something went wrong".
                        Log.e("responseresponse","responseresponse success=${response.optBoolean("success")}")
                        if (response.getBoolean("success")) {
                            if (response.has("paymentIntentClientSecret")) {
                                val paymentSecret = response.getString("paymentIntentClientSecret")
                                Terminal.getInstance().retrievePaymentIntent(paymentSecret, object :
                                    PaymentIntentCallback {
                                    override fun onSuccess(paymentIntent: PaymentIntent) {
                                        readerMessage.value = "Please present card"
                                        collectPaymentMethod(paymentIntent, paymentSecret)
                                    }

                                    override fun onFailure(exception: TerminalException) {
                                        // Every error code here ends with the same "Payment
                                        // Failed" text, and this path does not show the close
                                        // button.
                                        CardReaderState.error.intValue = 1
                                        LogUtils.e("Error while retriving intent")
                                        if (exception.errorCode == TerminalException.TerminalErrorCode.DECLINED_BY_STRIPE_API) {

                                        } else if (exception.errorCode == TerminalException.TerminalErrorCode.CANCELED) {

                                        } else {

                                        }
                                        exception.printStackTrace()
                                        readerMessage.value = "Payment Failed"
                                    }
                                })
                            } else {
                                CardReaderState.error.intValue = 1
                                readerMessage.value = "Something went wrong"
                            }
                        } else {
                            CardReaderState.error.intValue = 1
                            readerMessage.value = "Something went wrong"
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        CardReaderState.error.intValue = 1
                        readerMessage.value = "Something went wrong"
                    }
                }

                // A 500 status gets its own text and every other status shows "Payment Failed:";
                // this path does not show the close button.
                override fun onError(anError: ANError) {
                    CardReaderState.error.intValue = 1
                    anError.printStackTrace()
                    LogUtils.e("MOTO PAYMENT ERROR")
                    LogUtils.e(anError.errorBody)
                    if (anError.errorCode == 500) {
                        readerMessage.value = "Payment Failed: Error code 500:- Internal server error"
                    } else if (anError.errorCode > 400) {
                        val errorResponse = anError.getErrorAsObject(ApiError::class.java)
                        readerMessage.value = "Payment Failed:"
                    } else {
                        readerMessage.value = "Payment Failed:"
                    }
                }
            })
    }

    /**
     * Stores the intent in paymentIntentTemp before the SDK call, so cancelPayment can cancel
     * while the reader waits for a card.
     */
    fun collectPaymentMethod(paymentIntent: PaymentIntent, paymentSecret: String) {
        try {
            Log.e("Collecting Payment method", "")
            // For tap-to-pay this replaces the "Please present card" text set just before this
            // call, so "Processing payment" shows before a card is read.
            if (isTapToPay) {
                readerMessage.value = "Processing payment"
            }
            // Built with the builder's defaults; no collection options are set.
            val collectConfig = CollectConfiguration.Builder().build()
            paymentIntentTemp = paymentIntent
            Terminal.getInstance().collectPaymentMethod(paymentIntent, object : PaymentIntentCallback {
                override fun onSuccess(collectedPI: PaymentIntent) {
                    readerMessage.value = "Processing payment"
                    processPayment(collectedPI, paymentSecret)
                }

                override fun onFailure(e: TerminalException) {
                    CardReaderState.error.intValue = 1
                    isCloseButtonVisible.value = true
                    readerMessage.value = "Error while processing payment"
                    e.printStackTrace()
                }
            }, collectConfig)
        } catch (e: Exception) {
            isCloseButtonVisible.value = true
            CardReaderState.error.intValue = 1
            readerMessage.value = "Something went wrong ${e.message}"
            e.printStackTrace()
            return
        }
    }

    /**
     * Confirms the collected intent with the SDK; a confirmed intent goes on to the capture
     * request with the same client secret.
     */
    private fun processPayment(paymentIntent: PaymentIntent, paymentSecret: String) {
        try {
            Log.e("Process payment intent", "")
            Terminal.getInstance()
                .confirmPaymentIntent(paymentIntent, object : PaymentIntentCallback {
                    override fun onSuccess(confirmedPI: PaymentIntent) {
                        capturePaymentIntent(confirmedPI, paymentSecret)
                    }

                    override fun onFailure(e: TerminalException) {
                        CardReaderState.error.intValue = 1
                        isCloseButtonVisible.value = true
                        readerMessage.value = "Something went wrong ${e.message}"
                    }
                })
        } catch (e: Exception) {
            isCloseButtonVisible.value = true
            CardReaderState.error.intValue = 1
            readerMessage.value = "Something went wrong ${e.message}"
            e.printStackTrace()
        }
    }


    /**
     * Builds the capture form fields; the terminal id stored at intent creation is sent, and
     * cardReader.id is used only when that value converts to an empty string.
     */
    private fun getCapturePaymentIntentParams(payment_intent_id: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["payment_intent_id"] = payment_intent_id
        params["business_id"] = toNonNullString(selectedBusiness.value.id)
        if (toNonNullString(sTerminalId) != "") {
            params["s_terminal_id"] = toNonNullString(sTerminalId)
        } else params["s_terminal_id"] = toNonNullString(cardReader?.id)
        return params
    }


    /**
     * Any successful capture response first shows "Payment successful"; the final verdict comes
     * from reading the intent back and checking its status.
     */
    private fun capturePaymentIntent(paymentIntent: PaymentIntent, paymentSecret: String) {
        try {
            AndroidNetworking.post(ApiEndPoints.CAPTURE_PAYMENT_INTENT)
                .addBodyParameter(getCapturePaymentIntentParams(paymentIntent.id!!))
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(jsonObject: JSONObject) {
                    LogUtils.e("Response", " $jsonObject")
                    readerMessage.value = "Payment successful"
                    try {
                        // getJSONObject and getJSONArray throw when their key is missing, which
                        // shows "Something went wrong", but the status lookup below still runs and
                        // may replace that text.
                        val charges = jsonObject.getJSONObject("charges")
                        if (charges != null) {
                            val cardReaderDataArray = charges.getJSONArray("data")
                            if (cardReaderDataArray.length() == 0) {
                                // No charge data: the intent's status, retrieved below, decides
                            } else {
                                val cardReaderData = cardReaderDataArray.getJSONObject(0)
                            }
                        }
                    } catch (e: JSONException) {
                        CardReaderState.error.intValue = 1
                        readerMessage.value = "Something went wrong ${e.message}"
                        e.printStackTrace()
                    }
                    // Reading the intent back decides the outcome; for example, a status that
                    // prints as "SUCCEEDED" lowercases to "succeeded" and counts as success, while
                    // a null status prints as "null" and counts as failure.
                    Terminal.getInstance().retrievePaymentIntent(paymentSecret, object : PaymentIntentCallback {
                        override fun onSuccess(paymentIntent: PaymentIntent) {
                            Log.e("paymentIntentResponse", "paymentIntent " + paymentIntent.status)
                            manageStripeCardReaderResponse(
                                paymentIntent,
                                "${paymentIntent.status}".lowercase(Locale.ROOT)
                                    .contains("succeeded")
                            )
                        }

                        override fun onFailure(exception: TerminalException) {
                            CardReaderState.error.intValue = 1
                            Log.e("Error while retriving intent", "")
                            exception.printStackTrace()
                            isCloseButtonVisible.value = true
                            readerMessage.value = "Payment Failed"
                        }
                    })
                    return
                }


                // Every HTTP failure of the capture sets the error flag; unlike the other failure
                // paths, this one does not show the close button.
                override fun onError(anError: ANError) {
                    CardReaderState.error.intValue = 1
                    anError.printStackTrace()

                    // 500 gets a fixed text. Other codes above 400 show the message parsed from
                    // the error body as ApiError, or none when the body is no ApiError. Anything at
                    // 400 or below shows a bare "Payment Failed: ".
                    if (anError.errorCode == 500) {
                        readerMessage.value =
                            "Payment Failed: Error code 500:- Internal server error "
                    } else if (anError.errorCode > 400) {
                        val errorResponse = anError.getErrorAsObject(ApiError::class.java)
                        readerMessage.value = "Payment Failed: ${toNonNullString(errorResponse?.message)}"
                    } else {
                        readerMessage.value = "Payment Failed: "
                    }
                    LogUtils.e("MOTO PAYMENT ERROR")
                    LogUtils.e(anError.errorBody)
                }
            })
        } catch (e: Exception) {
            // A null intent id makes the !! in the request setup throw, which ends here with
            // "Something went wrong" followed by the exception message.
            CardReaderState.error.intValue = 1
            readerMessage.value = "Something went wrong ${e.message}"
            e.printStackTrace()
        }
    }

    /**
     * Only a failed status changes the UI; on success the "Payment successful" text set when the
     * capture response arrived stays in place.
     */
    fun manageStripeCardReaderResponse(paymentIntent: PaymentIntent, isSuccessful: Boolean) {

        if (!isSuccessful) {
            try {
                isCloseButtonVisible.value = true
                CardReaderState.error.intValue = 1
                readerMessage.value = "Payment Failed"
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
    }
}
