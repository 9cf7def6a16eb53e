package com.soldalor.utils

/** The value's text, or "" for null. */
fun toNonNullString(value: Any?): String = value?.toString() ?: ""

@JvmName("toNonNullStringOf")
fun Any?.toNonNullString(): String = toNonNullString(this)
