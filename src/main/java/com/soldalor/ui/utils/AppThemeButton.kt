/*
 * Wraps a Material 3 Button so that the caller sets every part of its look. The shape, padding and
 * background go to the button. The text colour goes both to the button's content colour and to the
 * title's own colour.
 */
package com.soldalor.ui.utils

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit

/** The kiosk's button: a title on a filled, rounded background. */
@Composable
fun AppThemeButton(
    onClick: () -> Unit,
    title: String,
    padding: PaddingValues,
    modifier: Modifier,
    cornerRadius: Shape,
    textColor: Color,
    fontSize: TextUnit,
    backgroundColor: Color,
    fontFamily: FontFamily,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = cornerRadius,
        colors = ButtonDefaults.buttonColors(containerColor = backgroundColor, contentColor = textColor),
        contentPadding = padding,
    ) {
        // The colour set directly on Text takes precedence over the content colour that Button
        // provides.
        Text(title, color = textColor, fontSize = fontSize, fontFamily = fontFamily)
    }
}
