/*
 * Implements the Stripe Terminal TerminalListener by passing connection and payment status changes
 * to the interface's default methods and doing nothing more.
 */
package com.soldalor.ui.card_reader_payment

import com.stripe.stripeterminal.external.callable.TerminalListener
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.PaymentStatus

class CustomTerminalEventListener: TerminalListener {

    override fun onConnectionStatusChange(status: ConnectionStatus) {
        super.onConnectionStatusChange(status)

    }

    override fun onPaymentStatusChange(status: PaymentStatus) {
        super.onPaymentStatusChange(status)

    }
}
