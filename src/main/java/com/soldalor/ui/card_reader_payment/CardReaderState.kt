package com.soldalor.ui.card_reader_payment

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/** What the card-reader screen shows: the reader's message, and a non-zero error after a failure. */
object CardReaderState {
    val message = mutableStateOf("")
    val error = mutableIntStateOf(0)
}
