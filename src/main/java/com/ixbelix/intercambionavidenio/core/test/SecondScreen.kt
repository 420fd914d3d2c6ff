/*
 * Shows one button labelled Atras; its click handler is empty, so tapping does nothing.
 */
package com.ixbelix.intercambionavidenio.core.test

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun SecondScreenComposables() {
    Button(onClick = { }) {
        Text("Atras")
    }
}
