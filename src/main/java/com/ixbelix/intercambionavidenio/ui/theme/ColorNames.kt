package com.ixbelix.intercambionavidenio.ui.theme

/**
 * Lower-case names under which the screens import the colours of Color.kt.
 */
val primary = Primary
val secondary = Secondary
val accent = Accent
val white = White
val grey = Grey
val blueFacebook = BlueFacebook
val googleFont = GoogleFont
val menuBackground = MenuBackground
val inversePrimary = DarkPrimary
