/*
 * Builds a Compose shape whose outline is a full rectangle with a curved dip cut into its top
 * edge, under one of a row of equal-width steps. BezierShape finds the span of the dip from
 * stepSize and position. It converts dp to pixels with the getPx helpers, which read the system
 * display density instead of the Density passed to createOutline.
 */
package com.ixbelix.intercambionavidenio.core.home

import android.content.res.Resources
import android.graphics.PointF
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class BezierShape(
    val stepSize: Int,
    val position: Int,
    val padding: Float,
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {

        val path = Path()

        val width = size.width
        val height = size.height

        // The path runs from the top-right corner down, across the bottom and up to the origin.
        // close() later draws the top edge from notchEnd back to this start.
        path.moveTo(width * 1F, 0F)
        path.lineTo(width * 1F, height * 1F)
        path.lineTo(0F, height * 1F)
        path.lineTo(0F, 0F)

        // This is the depth of the dip in pixels.
        val defaultSize: Int = getPx(44)
        val gapSize: Int = getPx(padding)

        val notchStart: Float = getPx(stepSize).toFloat() * position
        // stepSize 60, position 2 at density 2 gives notchStart 240, center 300, notchEnd 360.
        val center: Float = notchStart + (getPx(stepSize) / 2F)
        val notchEnd: Float = getPx(stepSize).toFloat() * (position + 1)

        // Curved notch under the selected step along the top edge
        path.lineTo(notchStart, 0F)
        // Two cubic curves meet at center at full depth. Each curve's control points sit gapSize
        // inside the notch edges.
        val point1 = PointF(notchStart + gapSize, 0F)
        val point2 = PointF(notchStart + gapSize, defaultSize.toFloat())
        val point3 = PointF(center, defaultSize.toFloat())
        val point4 = PointF(notchEnd - gapSize, defaultSize.toFloat())
        val point5 = PointF(notchEnd - gapSize, 0F)
        val point6 = PointF(notchEnd, 0F)

        path.cubicTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y)
        path.cubicTo(point4.x, point4.y, point5.x, point5.y, point6.x, point6.y)
        path.close()

        return Outline.Generic(path = path)
    }
}

/**
 * The result is truncated toward zero, so 44 dp at density 2.75 gives 121 px.
 */
fun getPx(dp: Int): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    return (dp * displayMetrics.density).toInt()
}

fun getPx(dp: Float): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    // The dp value is truncated before scaling, so 2.7f at density 2 gives 4 px, not 5.
    return ((dp.toInt()) * displayMetrics.density).toInt()
}
