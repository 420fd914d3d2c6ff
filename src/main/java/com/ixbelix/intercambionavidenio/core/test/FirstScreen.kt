/*
 * Shows a test screen with a top bar titled FirstScreen and a centred greeting. Its button
 * navigates to the second screen. FirstScreen supplies the scaffold and passes the NavController
 * down to BodyContent, which builds the destination route.
 */
package com.ixbelix.intercambionavidenio.core.test

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.TopAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.ixbelix.intercambionavidenio.navigation.AppScreens

@Composable
fun FirstScreen(navController: NavController) {
    Scaffold(
        topBar = {
                 TopAppBar() {
                     Text("FirstScreen")
                 }
        },
        content = {
            it.calculateBottomPadding()
            BodyContent(navController = navController)
        }
    )
}

@Composable
fun BodyContent(navController: NavController) {
    // Fills the available space and centres the children on both axes.
    Column(modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Hola navegación")
        // The literal segment is appended after a slash; for example, a base route of second
        // yields second/Parametro?.
        Button(onClick = { navController.navigate(route = AppScreens.SecondScreen.route + "/Parametro?") }) {
            Text("Navega")
        }
    }
}
