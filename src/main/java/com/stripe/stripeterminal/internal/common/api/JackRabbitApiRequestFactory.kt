/*
 * Turns the SDK's public models (readers, amounts, carts, payment and setup intents, refund
 * parameters, input prompts) into the proto request messages for the jackrabbit API. The only
 * shared state is the injected ApplicationInformation, which is read when activating a terminal.
 * Each method builds and returns a new request, so calls can come in any order. Amounts become
 * ChargeAmount values, offline details go through ProtoConverter, and SDK enums and input
 * subclasses map to their proto counterparts through `when` expressions.
 */
package com.stripe.stripeterminal.internal.common.api

import com.stripe.jvmcore.currency.Amount
import com.stripe.jvmcore.terminal.appinfo.ApplicationInformation
import com.stripe.jvmcore.transaction.OfflineDetails
import com.stripe.proto.api.sdk.ActivateTerminalRequest
import com.stripe.proto.api.sdk.CancelCollectPaymentMethodRequest
import com.stripe.proto.api.sdk.CancelPaymentIntentRequest
import com.stripe.proto.api.sdk.CancelSetupIntentPaymentMethodRequest
import com.stripe.proto.api.sdk.CancelSetupIntentRequest
import com.stripe.proto.api.sdk.ClearReaderDisplayRequest
import com.stripe.proto.api.sdk.CollectInputsRequest
import com.stripe.proto.api.sdk.CollectInteracRefundMethodRequest
import com.stripe.proto.api.sdk.CollectPaymentMethodRequest
import com.stripe.proto.api.sdk.CollectSetupIntentPaymentMethodRequest
import com.stripe.proto.api.sdk.ConfirmInteracRefundRequest
import com.stripe.proto.api.sdk.ConfirmPaymentRequest
import com.stripe.proto.api.sdk.ConfirmSetupIntentRequest
import com.stripe.proto.api.sdk.CreatePaymentIntentOptions
import com.stripe.proto.api.sdk.CreatePaymentIntentRequest
import com.stripe.proto.api.sdk.CreateSetupIntentRequest
import com.stripe.proto.api.sdk.DiscoverReadersRequest
import com.stripe.proto.api.sdk.ResumeCollectPaymentMethodRequest
import com.stripe.proto.api.sdk.SetReaderDisplayRequest
import com.stripe.proto.model.common.VersionInfoPb
import com.stripe.proto.model.rest.PaymentMethodOptions
import com.stripe.proto.model.sdk.ChargeAmount
import com.stripe.proto.model.sdk.LineItem
import com.stripe.proto.model.sdk.PaymentMethod
import com.stripe.proto.model.sdk.PosHardwareInfo
import com.stripe.proto.model.sdk.PosSoftwareInfo
import com.stripe.stripeterminal.external.models.Cart
import com.stripe.stripeterminal.external.models.CollectInputsEmailInput
import com.stripe.stripeterminal.external.models.CollectInputsNumericInput
import com.stripe.stripeterminal.external.models.CollectInputsParameters
import com.stripe.stripeterminal.external.models.CollectInputsPhoneInput
import com.stripe.stripeterminal.external.models.CollectInputsSelectionChoiceStyle
import com.stripe.stripeterminal.external.models.CollectInputsSelectionInput
import com.stripe.stripeterminal.external.models.CollectInputsSignatureInput
import com.stripe.stripeterminal.external.models.CollectInputsTextInput
import com.stripe.stripeterminal.external.models.CreateConfiguration
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentCancellationReason
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.makers.CreatePaymentIntentRequestMaker
import com.stripe.stripeterminal.internal.common.makers.CreateSetupIntentRequestMaker
import com.stripe.stripeterminal.internal.common.proto.ProtoConverter
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import com.stripe.proto.api.rest.CancelPaymentIntentRequest as RestCancelPaymentIntentRequest
import com.stripe.proto.api.rest.CancelSetupIntentRequest as RestCancelSetupIntentRequest
import com.stripe.proto.model.sdk.Cart as RabbitCart

/**
 * Factory for jackrabbit API models.
 */
@Singleton
internal class JackRabbitApiRequestFactory @Inject constructor(
    private val appInfo: ApplicationInformation
) {
    /**
     * Picks the request's constructor by whether a location was given, so a null location is left
     * out of the message rather than sent as a value.
     */
    fun discoverReaders(
        connectionToken: String,
        location: String?
    ): DiscoverReadersRequest {
        // A non-null location such as "tml_123" takes the two-argument form; null falls through
        // the elvis to the token-only form.
        return location?.let { DiscoverReadersRequest(connectionToken, location) }
            ?: DiscoverReadersRequest(connectionToken)
    }

    /**
     * Builds the activation request from the POS token, the device UUID, and the hardware and
     * software details held in appInfo; failIfInUse is passed through unchanged.
     */
    fun activateTerminal(
        posConnectionToken: String,
        failIfInUse: Boolean
    ): ActivateTerminalRequest {
        return ActivateTerminalRequest(
            posConnectionToken,
            appInfo.deviceUuid,
            PosHardwareInfo(deviceModel = appInfo.deviceModel),
            PosSoftwareInfo(
                deviceOsVersion = appInfo.deviceOsVersion,
                deviceId = appInfo.appId,
                deviceVersion = appInfo.appVersion,
                sdkVersion = appInfo.clientVersion
            ),
            failIfInUse,
            if (appInfo.embeddedWithinStripeReactNativeSdk) {
                // A React Native client version is attached only when the SDK is embedded in the
                // React Native SDK; otherwise this argument is null.
                VersionInfoPb(
                    client_type_ = VersionInfoPb.ClientType.RN_ANDROID_SDK,
                    client_version = appInfo.reactNativeSdkVersion
                )
            } else null
        )
    }

    /**
     * Both cancel requests built here carry no fields, so the message type alone identifies the
     * operation.
     */
    @Throws(TerminalException::class)
    fun cancelCollectPaymentMethod(): CancelCollectPaymentMethodRequest {
        return CancelCollectPaymentMethodRequest()
    }

    @Throws(TerminalException::class)
    fun cancelSetupIntentPaymentMethod(): CancelSetupIntentPaymentMethodRequest {
        return CancelSetupIntentPaymentMethodRequest()
    }

    /**
     * Copies the amount's value and currency code into a ChargeAmount and pairs it with the charge
     * id, so the reader gets the amount together with the charge it refunds.
     */
    @Throws(TerminalException::class)
    fun collectInteracRefundMethod(amount: Amount, chargeId: String): CollectInteracRefundMethodRequest {
        val chargeAmount = ChargeAmount(
            value = amount.value,
            currency = amount.currencyCode
        )

        return CollectInteracRefundMethodRequest(
            chargeId,
            chargeAmount
        )
    }

    /**
     * Every parameter after updatePaymentIntent defaults to null, so callers set only the options
     * they need. For the tip-eligible amount only the value is sent, so Amount(500, "usd") becomes
     * 500 and its currency is dropped.
     */
    @Throws(TerminalException::class, IOException::class)
    fun collectPaymentMethod(
        amount: Amount,
        skipTipping: Boolean,
        manualEntry: Boolean,
        updatePaymentIntent: Boolean,
        intentId: String? = null,
        tipEligibleAmount: Amount? = null,
        computedPriorities: List<PaymentMethodOptions.RoutingPriority>? = null,
        stripeAccountId: String? = null,
        offlineDetails: OfflineDetails? = null
    ): CollectPaymentMethodRequest {
        val chargeAmount = ChargeAmount(
            value = amount.value,
            currency = amount.currencyCode
        )
        // Builds the message, then reopens it as a builder so routing priorities can be added only
        // when present; a missing intentId is sent as an empty string.
        val builder = CollectPaymentMethodRequest(
            chargeAmount,
            intentId ?: "",
            skip_tipping = skipTipping,
            manual_entry = manualEntry,
            tip_eligible_amount = tipEligibleAmount?.value,
            update_payment_intent = updatePaymentIntent,
            on_stripe_account = stripeAccountId,
            offline_payment_details = offlineDetails?.let { ProtoConverter.toProtoOfflineDetails(it) }
        ).newBuilder()
        // When computedPriorities is null the setter is skipped, and the field keeps whatever the
        // constructor left in it.
        if (computedPriorities != null) {
            builder.computed_routing_priority(computedPriorities)
        }
        return builder.build()
    }

    @Throws(TerminalException::class)
    fun collectSetupIntentPaymentMethod(intentId: String): CollectSetupIntentPaymentMethodRequest {
        return CollectSetupIntentPaymentMethodRequest(intentId)
    }

    @Throws(TerminalException::class)
    fun confirmSetupIntentJackRabbit(setupIntent: SetupIntent): ConfirmSetupIntentRequest {
        return ConfirmSetupIntentRequest(setupIntent.id)
    }

    /**
     * Reads charge id, reverse-transfer and application-fee flags from the refund parameters; the
     * refund reason and payment method come from the caller rather than from refundParams.
     */
    @Throws(TerminalException::class)
    fun confirmInteracRefund(
        refundParams: RefundParameters,
        paymentMethod: PaymentMethod,
        refundReason: String
    ): ConfirmInteracRefundRequest {
        val chargeId = refundParams.chargeId
        val reverseTransfer = refundParams.reverseTransfer
        val refundApplicationFee = refundParams.refundApplicationFee
        // A null metadata map is sent as an empty map, so the request always carries a metadata
        // value.
        val metadata: Map<String, String> = refundParams.metadata ?: emptyMap()

        return ConfirmInteracRefundRequest(
            chargeId, refundReason, refundApplicationFee, reverseTransfer, paymentMethod, metadata
        )
    }

    /**
     * Sends the intent id and the IP payment method taken from paymentMethodData; if
     * paymentMethodData is null, that argument is null too, and offline details are converted only
     * when given.
     */
    @Throws(TerminalException::class, IOException::class)
    fun confirmPayment(paymentIntent: PaymentIntent, offlineDetails: OfflineDetails? = null): ConfirmPaymentRequest {
        return ConfirmPaymentRequest(
            paymentIntent.id,
            paymentIntent.paymentMethodData?.ipPaymentMethod,
            offline_payment_details = offlineDetails?.let { ProtoConverter.toProtoOfflineDetails(it) }
        )
    }

    /**
     * Copies the cart's currency, tax and total as they are, and maps each line item, in order, to
     * a proto LineItem with its quantity, description and amount.
     */
    fun setReaderDisplay(cart: Cart): SetReaderDisplayRequest {
        val cartData = cart.currency
        val tax = cart.tax
        val total = cart.total

        val currentLineItems = cart.lineItems.map { lineItemData ->
            LineItem(
                quantity = lineItemData.quantity,
                description = lineItemData.description,
                amount = lineItemData.amount
            )
        }

        // `cartData` holds the cart's currency string, despite its name.
        val rabbitCart = RabbitCart(currentLineItems, tax = tax, total = total, currency = cartData)

        // The display request is tagged with the literal type "cart" and carries the converted
        // cart.
        return SetReaderDisplayRequest("cart", rabbitCart)
    }

    /**
     * Resumes collection for the given intent id; offline details, when present, go through the
     * same ProtoConverter path used by collect and confirm.
     */
    @Throws(IOException::class)
    fun resumeCollectPaymentMethod(intentId: String, offlineDetails: OfflineDetails? = null): ResumeCollectPaymentMethodRequest {
        return ResumeCollectPaymentMethodRequest(
            intentId,
            offlineDetails?.let { ProtoConverter.toProtoOfflineDetails(it) }
        )
    }

    fun clearReaderDisplay(): ClearReaderDisplayRequest {
        return ClearReaderDisplayRequest()
    }

    /**
     * The request body comes from CreatePaymentIntentRequestMaker, and the offline behavior sent
     * is fixed at REQUIRE_ONLINE.
     */
    @Throws(IOException::class)
    fun createPaymentIntent(
        params: PaymentIntentParameters,
        @Suppress("UNUSED_PARAMETER")
        createConfig: CreateConfiguration
    ): CreatePaymentIntentRequest {
        val behavior = CreatePaymentIntentOptions.OfflineBehavior.REQUIRE_ONLINE
        return CreatePaymentIntentRequest(
            CreatePaymentIntentRequestMaker.fromPaymentIntentParameters(params),
            CreatePaymentIntentOptions(behavior)
        )
    }

    /**
     * All conversion of the setup intent parameters is left to CreateSetupIntentRequestMaker; this
     * method only wraps its result.
     */
    fun createSetupIntent(params: SetupIntentParameters): CreateSetupIntentRequest {
        return CreateSetupIntentRequest(
            CreateSetupIntentRequestMaker.fromSetupIntentParameters(params)
        )
    }

    /**
     * Wraps a REST cancel request that carries only the intent's id.
     */
    fun cancelPaymentIntent(intent: PaymentIntent): CancelPaymentIntentRequest {
        return CancelPaymentIntentRequest(RestCancelPaymentIntentRequest(id = intent.id))
    }

    /**
     * Maps the SDK cancellation reason onto the REST enum; the `when` covers every case, including
     * null.
     */
    fun cancelSetupIntent(
        intent: SetupIntent,
        params: SetupIntentCancellationParameters
    ): CancelSetupIntentRequest {
        return CancelSetupIntentRequest(
            RestCancelSetupIntentRequest(
                id = intent.id,
                reason = when (params.reason) {
                    SetupIntentCancellationReason.REQUESTED_BY_CUSTOMER ->
                        RestCancelSetupIntentRequest.Reason.requested_by_customer
                    SetupIntentCancellationReason.ABANDONED ->
                        RestCancelSetupIntentRequest.Reason.abandoned
                    // A null reason is sent as duplicate, the same as an explicit DUPLICATE.
                    SetupIntentCancellationReason.DUPLICATE, null ->
                        RestCancelSetupIntentRequest.Reason.duplicate
                }
            )
        )
    }

    /**
     * Maps each input in order to a proto Input. The title is copied as is, while a null
     * description, submit button or skip button becomes an empty string. Only selection inputs get
     * a Selection with their choices; every other kind sends null. Both `when` expressions over
     * the input have no else branch, so a new input subtype must be added to each of them before
     * this compiles.
     */
    fun collectInputs(
        params: CollectInputsParameters
    ): CollectInputsRequest {
        return CollectInputsRequest(
            inputs = params.inputs.map { input ->
                CollectInputsRequest.Input(
                    customText = CollectInputsRequest.CustomText(
                        title = input.customText.title,
                        description = input.customText.description ?: "",
                        submit_button = input.customText.submitButton ?: "",
                        skip_button = input.customText.skipButton ?: ""
                    ),
                    required = input.required,
                    selection = when (input) {
                        is CollectInputsSelectionInput -> CollectInputsRequest.Selection(
                            choices = input.choices.map { choice ->
                                CollectInputsRequest.Choice(
                                    value = choice.value,
                                    style = when (choice.style) {
                                        // Choice styles map one to one, PRIMARY to PRIMARY and
                                        // SECONDARY to SECONDARY, while each choice's value is
                                        // copied unchanged.
                                        CollectInputsSelectionChoiceStyle.PRIMARY ->
                                            CollectInputsRequest.Choice.Style.PRIMARY
                                        CollectInputsSelectionChoiceStyle.SECONDARY ->
                                            CollectInputsRequest.Choice.Style.SECONDARY
                                    }
                                )
                            }
                        )
                        is CollectInputsEmailInput, is CollectInputsNumericInput, is CollectInputsPhoneInput, is CollectInputsSignatureInput,
                        is CollectInputsTextInput -> null
                    },
                    type = when (input) {
                        is CollectInputsSelectionInput -> CollectInputsRequest.Input.InputType.SELECTION
                        is CollectInputsSignatureInput -> CollectInputsRequest.Input.InputType.SIGNATURE
                        is CollectInputsEmailInput -> CollectInputsRequest.Input.InputType.EMAIL
                        is CollectInputsTextInput -> CollectInputsRequest.Input.InputType.TEXT
                        is CollectInputsNumericInput -> CollectInputsRequest.Input.InputType.NUMERIC
                        is CollectInputsPhoneInput -> CollectInputsRequest.Input.InputType.PHONE
                    }
                )
            }
        )
    }
}
