package com.soldalor.data.model

/** The backend's error body. */
data class ApiError(val message: String? = null)
