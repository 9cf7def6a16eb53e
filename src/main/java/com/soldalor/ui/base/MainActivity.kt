/*
 * Reads the donation amount from the launching intent and, on first creation only, copies the
 * stored business and card reader into the view model, then starts reader discovery. The Compose
 * screen shows that amount, and its cancel action cancels the payment before finishing the
 * activity.
 */
package com.soldalor.ui.base

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.soldalor.printer.Post80PrinterHelper
import com.soldalor.ui.card_reader_payment.CardReaderPayment
import com.soldalor.ui.card_reader_payment.MenuViewModel
import com.soldalor.utils.toNonNullString

/** Takes the donation that started it (EXTRA_AMOUNT, in pounds) by card, on the card-reader screen. */
class MainActivity : ComponentActivity() {
    /**
     * The factory gives the view model a new printer helper, and viewModels keeps the view model
     * across configuration changes.
     */
    private val viewModel: MenuViewModel by viewModels {
        viewModelFactory { initializer { MenuViewModel(Post80PrinterHelper()) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val amount = intent.getStringExtra(EXTRA_AMOUNT).toNonNullString()
        // Skipped on recreation, so a rotation neither reloads settings into the kept view model
        // nor starts a second discovery.
        if (savedInstanceState == null) {
            val preferences = MyApp.instance.myPreferences
            viewModel.selectedBusiness.value = preferences.merchantBusinesses
            viewModel.cardReader = preferences.cardReader
            viewModel.amountDonation = amount
            viewModel.discoverReader(this)
        }
        setContent {
            CardReaderPayment(MyApp.instance, amount) {
                viewModel.cancelPayment()
                finish()
            }
        }
    }

    companion object {
        const val EXTRA_AMOUNT = "amount"
    }
}
