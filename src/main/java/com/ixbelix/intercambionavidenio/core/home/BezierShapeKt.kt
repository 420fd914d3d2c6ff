@file:JvmName("BezierShapeKt")

package com.ixbelix.intercambionavidenio.core.home

import android.content.res.Resources

fun getPx(px: Int): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    return (px * displayMetrics.density).toInt()
}

/**
 * Drops the fraction before scaling: 2.7 at density 2 gives 4.
 */
fun getPx(px: Float): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    return ((px.toInt()) * displayMetrics.density).toInt()
}
