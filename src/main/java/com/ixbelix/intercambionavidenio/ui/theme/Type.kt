/*
 * Declares the app typography: one font family built from two bundled font resources, regular and
 * bold, and a Material 3 Typography that sets five text styles on it. Any style not set here keeps
 * the Material default.
 */
package com.ixbelix.intercambionavidenio.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixbelix.intercambionavidenio.R

/**
 * Compose picks the file by the weight a style asks for: Normal maps to the regular resource and
 * Bold to the bold one.
 */
private val SfUiDisplay = FontFamily(
    Font(R.font.sfuidisplay_regular, FontWeight.Normal),
    Font(R.font.sfuidisplay_bold, FontWeight.Bold)
)

/**
 * Text styles the screens take from MaterialTheme.typography.
 */
val Typography = Typography(
    titleLarge = TextStyle(fontFamily = SfUiDisplay, fontWeight = FontWeight.Bold, fontSize = 28.sp, lineHeight = 34.sp, color = White),
    titleMedium = TextStyle(fontFamily = SfUiDisplay, fontWeight = FontWeight.Bold, fontSize = 20.sp, lineHeight = 24.sp),
    bodyLarge = TextStyle(fontFamily = SfUiDisplay, fontWeight = FontWeight.Normal, fontSize = 17.sp, lineHeight = 22.sp),
    labelLarge = TextStyle(fontFamily = SfUiDisplay, fontWeight = FontWeight.Bold, fontSize = 17.sp, lineHeight = 22.sp),
    labelMedium = TextStyle(fontFamily = SfUiDisplay, fontWeight = FontWeight.Normal, fontSize = 15.sp, lineHeight = 20.sp)
)
