/*
 * Declares the app's fixed palette as top-level Compose colors with a fully opaque alpha byte. The
 * light and dark schemes in the theme take their primary, secondary and tertiary roles from these
 * values.
 */
package com.ixbelix.intercambionavidenio.ui.theme

import androidx.compose.ui.graphics.Color

val Primary = Color(0xFF24C0A8)
val PrimaryDisabled = Color(0xFF757877)
val Secondary = Color(0xFFCAEFE8)
val Accent = Color(0xFFDF1352)
val AccentDisabled = Color(0xFFA30D3B)
val MenuBackground = Color(0xFF1C9784)
val DarkPrimary = Color(0xFF198070)
val DarkSecondary = Color(0xFF8BA5A0)
val DarkAccent = Color(0xFFDF1352)
val DarkAccentDisabled = Color(0xFFA30D3B)
val Grey = Color(0xFFA0A0A0)
val White = Color(0xFFFFFFFF)
val BlueFacebook = Color(0xFF1876F2)
val GoogleFont = Color(0xFF808080)
