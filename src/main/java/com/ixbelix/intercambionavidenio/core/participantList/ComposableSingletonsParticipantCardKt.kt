/*
 * Two icon lambdas for participant cards, each drawing a drawable resource with a fixed tint.
 */
package com.ixbelix.intercambionavidenio.core.participantList

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.ixbelix.intercambionavidenio.R

/**
 * White tint with a content description, so screen readers announce it.
 */
val deleteActionIcon: @Composable () -> Unit = { Icon(painterResource(id = R.drawable.icon_leave), contentDescription = "delete action", tint = Color.White)
}

/**
 * Null description keeps screen readers silent on it. The tint reads MaterialTheme, so it uses the
 * enclosing theme's primary colour.
 */
val restrictButtonIcon: @Composable () -> Unit = { Icon(painterResource(id = R.drawable.icon_info), contentDescription = null, tint = MaterialTheme.colorScheme.primary)
}
