/*
 * Shows a web page under a top app bar that has a back arrow and a title. Web embeds an Android
 * WebView in Compose: the factory builds it once, and update then applies settings and loads the
 * URL again. WebViewDialog puts the same screen inside a dialog and uses its dismiss callback as
 * the back action.
 */
package com.ixbelix.intercambionavidenio.core.webview

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.ixbelix.intercambionavidenio.ui.theme.primary
import com.ixbelix.intercambionavidenio.ui.theme.white

/**
 * @Description: Pantalla para visualizar páginas web
 */
@Composable
fun WebViewScreen(
    title: String = "Acme Labs",
    url: String = "https://acme-labs.example",
    onBack: ()-> Unit = {}
) {
    Scaffold(
        topBar = {
            TopAppBar(
                backgroundColor = primary,
                contentColor = white
            ) {
                // The 30dp arrow icon is the only tappable control in the bar, and tapping it just
                // forwards to the caller's onBack.
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Arrow back",
                    modifier = Modifier
                        .height(30.dp)
                        .width(30.dp)
                        .clickable {
                            onBack()
                        }
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = title)
            }
        }
    ) {contentPadding ->

        val paddingBottom = contentPadding.calculateBottomPadding()


        Web(url = url)
    }
}

@Composable
fun Web(url: String) {
    // AndroidView calls update after factory and again on each recomposition, so the URL is
    // reloaded every time update runs.
    AndroidView(
        factory = { context ->
            val webview = WebView(context)
            webview.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            webview.webViewClient = WebViewClient()
            webview.loadUrl(url)

            webview

        }, update = { webView ->

            webView.settings.apply {
                // These settings are applied in update rather than factory, so they are set again
                // on every update pass.
                javaScriptEnabled = true
                domStorageEnabled = true
            }
            webView.loadUrl(url)
        })
}

/**
 * With usePlatformDefaultWidth set to false, the dialog content is not held to the platform's
 * default dialog width.
 */
@Composable
fun WebViewDialog(
    onDismiss: () -> Unit = {},
    title: String = "Acme Labs",
    url: String = "https://acme-labs.example",
    properties: DialogProperties = DialogProperties(usePlatformDefaultWidth = false)
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = properties
    ) {
        // Passing onDismiss as onBack makes the back arrow close the dialog, just as a dismiss
        // request does.
        WebViewScreen(
            title = title,
           url = url,
           onBack = onDismiss
        )
    }
}
