// Stand-in for the card-terminal SDK (no registry here serves its 3.x API): the callbacks and
// listeners through which it answers the app, always on the main looper.
package com.stripe.stripeterminal.external.callable

import com.stripe.stripeterminal.external.models.BatteryStatus
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.ConnectionTokenException
import com.stripe.stripeterminal.external.models.DisconnectReason
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderDisplayMessage
import com.stripe.stripeterminal.external.models.ReaderEvent
import com.stripe.stripeterminal.external.models.ReaderInputOptions
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.TerminalException

interface Callback {
    fun onSuccess()
    fun onFailure(e: TerminalException)
}

interface PaymentIntentCallback {
    fun onSuccess(paymentIntent: PaymentIntent)
    fun onFailure(e: TerminalException)
}

interface ReaderCallback {
    fun onSuccess(reader: Reader)
    fun onFailure(e: TerminalException)
}

interface DiscoveryListener {
    fun onUpdateDiscoveredReaders(readers: List<Reader>)
}

/** An operation that can be stopped; the stand-in hands none out. */
interface Cancelable

interface ConnectionTokenCallback {
    fun onSuccess(token: String)
    fun onFailure(e: ConnectionTokenException)
}

/** The app's source of connection tokens, asked each time a reader connects. */
interface ConnectionTokenProvider {
    fun fetchConnectionToken(callback: ConnectionTokenCallback)
}

interface TerminalListener {
    fun onConnectionStatusChange(status: ConnectionStatus) {}
    fun onPaymentStatusChange(status: PaymentStatus) {}
}

/** What a connected reader reports; the stand-in reader reports none of these. */
interface ReaderListener {
    fun onDisconnect(reason: DisconnectReason) {}
    fun onBatteryLevelUpdate(batteryLevel: Float, status: BatteryStatus, isCharging: Boolean) {}
    fun onReportReaderSoftwareUpdateProgress(progress: Float) {}
    fun onReportLowBatteryWarning() {}
    fun onReportReaderEvent(event: ReaderEvent) {}
    fun onRequestReaderInput(options: ReaderInputOptions) {}
    fun onReportAvailableUpdate(update: ReaderSoftwareUpdate) {}
    fun onStartInstallingUpdate(update: ReaderSoftwareUpdate, cancelable: Cancelable) {}
    fun onFinishInstallingUpdate(update: ReaderSoftwareUpdate?, e: TerminalException?) {}
    fun onRequestReaderDisplayMessage(message: ReaderDisplayMessage) {}
}
