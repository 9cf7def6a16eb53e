/*
 * Keeps the kiosk's business and card reader as Gson JSON strings, and the USB flag as a boolean,
 * in a private SharedPreferences file. Edits use apply, so they show in memory at once and reach
 * the disk later.
 */
package com.soldalor.utils

import android.content.Context
import com.google.gson.Gson
import com.soldalor.data.model.MerchantBusinesses
import com.soldalor.data.model.MerchantCardReader

/** The kiosk's settings, kept in its SharedPreferences; objects are stored as JSON. */
class MyPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Never null: a missing key gives an empty MerchantBusinesses with every field null.
     */
    var merchantBusinesses: MerchantBusinesses
        get() = read("merchant_businesses", MerchantBusinesses::class.java) ?: MerchantBusinesses()
        set(value) = write("merchant_businesses", value)

    var cardReader: MerchantCardReader?
        get() = read("card_reader", MerchantCardReader::class.java)
        set(value) = write("card_reader", value)

    fun isCardReaderConnectedViaUsb(): Boolean = preferences.getBoolean("card_reader_usb", false)

    fun setCardReaderConnectedViaUsb(viaUsb: Boolean) {
        preferences.edit().putBoolean("card_reader_usb", viaUsb).apply()
    }

    private fun <T> read(key: String, type: Class<T>): T? =
        preferences.getString(key, null)?.let { gson.fromJson(it, type) }

    /**
     * Gson writes a null value as the JSON text null, which reads back as null.
     */
    private fun write(key: String, value: Any?) {
        preferences.edit().putString(key, gson.toJson(value)).apply()
    }
}
