/*
 * Draws a bottom navigation bar in which a round indicator slides to the slot of the current
 * route, and the selected icon springs upward. The current route is read from the navigation back
 * stack as state, so each navigation recomposes the bar and retargets both animations. Slot width
 * is the screen width in dp divided by the item count, and the indicator offset, the `BezierShape`
 * arguments and the icon row padding are all derived from it. The list must be non-empty, because
 * every one of these sizes divides by its size.
 */
package com.ixbelix.intercambionavidenio.core.home

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.ixbelix.intercambionavidenio.ui.theme.menuBackground
import com.ixbelix.intercambionavidenio.ui.theme.white

/**
 * Returns the route of the top back stack entry, or null when the stack is empty; reading it as
 * state makes callers recompose when it changes.
 */
@Composable
fun currentRoute(navController: NavHostController): String? {
    val backStackEntry by navController.currentBackStackEntryAsState()
    return backStackEntry?.destination?.route
}
@Composable
fun CustomMenu(
    navController: NavHostController,
    navigationItems: List<MenuItems>
) {
    val currentRoute = currentRoute(navController = navController)

    val configuration = LocalConfiguration.current

    val screenWidth = configuration.screenWidthDp

    val buttonSize = 64

    // Gap between the start of an item slot and the start of the centered indicator
    val cutCurveFraction = ((screenWidth / navigationItems.size) / 2 - buttonSize / 2).dp

    // If no item matches, the index stays 0, so the first slot is marked. If several items match,
    // the last one wins, and `indexOf` gives the first position of an equal element.
    val selectedIndex = run {
        var index = 0
        navigationItems.forEach{
            if(currentRoute==it.route)
                index=navigationItems.indexOf(it)
        }
        index
    }

    val offsetAnim=
        animateDpAsState(
            targetValue = ((screenWidth / navigationItems.size)*selectedIndex).dp + cutCurveFraction,
            animationSpec = spring(
                stiffness = Spring.StiffnessMedium
            )
        )
    // The height of 112dp leaves room above the 80dp bar for the indicator and for raised icons.
    Box(modifier = Modifier.fillMaxWidth().height((buttonSize + 48).dp).background(
        Color.Transparent
    )){
        Row(modifier = Modifier.fillMaxWidth()) {
            // Drawn first and flush with the top, so the bar that follows, starting 32dp lower,
            // paints over the lower half of this 64dp circle.
            Box(modifier = Modifier
                .offset(x = (offsetAnim.value))
                .size(buttonSize.dp)
                .clip(RoundedCornerShape(50
                    ))
                .background(MaterialTheme.colorScheme.tertiary))
        }
        Box(modifier = Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(
                topStart = 8.dp,
                topEnd = 8.dp,
                bottomEnd = 0.dp,
                bottomStart = 0.dp
            ))
            .clip(
                shape = BezierShape(
                    screenWidth / navigationItems.size,
                    selectedIndex,
                    cutCurveFraction.value
                )
            )
            .height((buttonSize/2 + 48).dp)
            .background(menuBackground)
                .align(Alignment.BottomEnd))

        Row(modifier = Modifier.fillMaxWidth()
            .padding(start = 17.dp + cutCurveFraction,
                end = cutCurveFraction + 17.dp, bottom=24.dp).align(
            Alignment.BottomCenter), horizontalArrangement  = Arrangement.SpaceBetween){
            for(item in navigationItems){
               var offsetOnClick by remember{
                   mutableStateOf(
                       value = 0.dp
                   )
               }
               if (currentRoute == item.route) {
                   offsetOnClick = -40.dp
               } else {
                   offsetOnClick = 0.dp
               }
               // The matching icon moves 40dp up with the same spring stiffness as the indicator,
               // so both arrive together.
               val offsetAnim = animateDpAsState(
                       targetValue = if (currentRoute == item.route) -40.dp else 0.dp,
                       animationSpec = spring(
                           stiffness = Spring.StiffnessMedium
                       )
               )

               IconButton(
                   onClick = {
                       if (currentRoute != item.route) {
                           navController.navigate(item.route)
                       }
                   },
                   modifier = Modifier.then(Modifier.size(30.dp)).absoluteOffset(y = offsetAnim.value)
               ) {
                   Icon(
                       painter = painterResource(item.icon),
                       contentDescription = item.title,
                       modifier = Modifier.size(30.dp),
                       tint = white
                   )
               }
            }
        }

    }
}
