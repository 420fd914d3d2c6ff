package com.ixbelix.intercambionavidenio.core.home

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

        // Traced clockwise from the top-right corner so the top edge comes last, left to right;
        // close() ends it back at the start.
        path.moveTo(width * 1F, 0F)
        path.lineTo(width * 1F, height * 1F)
        path.lineTo(0F, height * 1F)
        path.lineTo(0F, 0F)

        val defaultSize: Int = getPx(44)
        val gapSize: Int = getPx(padding)

        val size2: Float = getPx(stepSize).toFloat() * position
        // stepSize 60, position 2 at density 2 gives size2 240, center 300, size3 360.
        val center: Float = size2 + (getPx(stepSize) / 2F)
        val size3: Float = getPx(stepSize).toFloat() * (position + 1)

        // Curved notch under the selected step along the top edge
        path.lineTo(size2, 0F)
        // Controls inset by gapSize slope the notch sides; it dips 44dp into the shape.
        val point1 = PointF(size2 + gapSize, 0F)
        val point2 = PointF(size2 + gapSize, defaultSize.toFloat())
        val point3 = PointF(center, defaultSize.toFloat())
        val point4 = PointF(size3 - gapSize, defaultSize.toFloat())
        val point5 = PointF(size3 - gapSize, 0F)
        val point6 = PointF(size3, 0F)

        path.cubicTo(point1.x, point1.y, point2.x, point2.y, point3.x, point3.y)
        path.cubicTo(point4.x, point4.y, point5.x, point5.y, point6.x, point6.y)
        path.close()

        return Outline.Generic(path = path)
    }
}
