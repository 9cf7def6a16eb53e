package com.soldalor.ui.utils

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/** The width, in dp, of the kiosk screens' design. */
private val DESIGN_WIDTH = 1080.dp

/** Gives content the screen's width over the design's width, to multiply its dp and sp by. */
@Composable
fun WithDesignScale(content: @Composable (scale: Float) -> Unit) {
    BoxWithConstraints {
        content(maxWidth / DESIGN_WIDTH)
    }
}
