// Stand-in for the card-terminal SDK (no registry here serves its 3.x API): the models that the
// app's code passes to it and gets back.
package com.stripe.stripeterminal.external.models

class Reader(val serialNumber: String?) {
    /** Given when the reader connects. */
    var id: String? = null
}

enum class PaymentIntentStatus { REQUIRES_PAYMENT_METHOD, REQUIRES_CONFIRMATION, REQUIRES_CAPTURE, SUCCEEDED, CANCELED }

class PaymentIntent(val id: String?) {
    @Volatile
    var status: PaymentIntentStatus? = PaymentIntentStatus.REQUIRES_PAYMENT_METHOD
}

/**
 * Only CONNECTED exists, where the SDK also has NOT_CONNECTED and CONNECTING.
 */
enum class ConnectionStatus { CONNECTED }

enum class PaymentStatus { READY, WAITING_FOR_INPUT }

sealed class DiscoveryConfiguration(val timeout: Int, val isSimulated: Boolean) {
    class BluetoothDiscoveryConfiguration(timeout: Int = 0, isSimulated: Boolean = false) :
        DiscoveryConfiguration(timeout, isSimulated)

    class UsbDiscoveryConfiguration(timeout: Int = 0, isSimulated: Boolean = false) :
        DiscoveryConfiguration(timeout, isSimulated)

    class LocalMobileDiscoveryConfiguration(isSimulated: Boolean = false) :
        DiscoveryConfiguration(0, isSimulated)
}

sealed class ConnectionConfiguration(val locationId: String) {
    class BluetoothConnectionConfiguration(locationId: String, val autoReconnect: Boolean = false) :
        ConnectionConfiguration(locationId)

    class UsbConnectionConfiguration(locationId: String) : ConnectionConfiguration(locationId)

    class LocalMobileConnectionConfiguration(locationId: String) : ConnectionConfiguration(locationId)
}

class CollectConfiguration private constructor() {
    class Builder {
        fun build() = CollectConfiguration()
    }
}

class SimulatedCard(val number: String)

enum class SimulateReaderUpdate { RANDOM }

class SimulatorConfiguration(
    val update: SimulateReaderUpdate,
    val simulatedCard: SimulatedCard,
    val tipAmount: Long,
)

class TerminalException(
    val errorCode: TerminalErrorCode,
    val errorMessage: String,
    cause: Throwable? = null,
) : Exception(errorMessage, cause) {
    enum class TerminalErrorCode {
        CANCELED,
        BLUETOOTH_SCAN_TIMED_OUT,
        DECLINED_BY_STRIPE_API,
        CONNECTION_TOKEN_PROVIDER_ERROR,
        INVALID_REQUIRED_PARAMETER,
        INVALID_CLIENT_SECRET,
        NOT_CONNECTED_TO_READER,
        UNEXPECTED_OPERATION,
    }
}

class ConnectionTokenException(message: String, cause: Throwable? = null) : Exception(message, cause)

// Named by the app's ReaderListener only; the stand-in reader never reports them.
class BatteryStatus
class DisconnectReason
class ReaderDisplayMessage
class ReaderEvent
class ReaderInputOptions
class ReaderSoftwareUpdate
