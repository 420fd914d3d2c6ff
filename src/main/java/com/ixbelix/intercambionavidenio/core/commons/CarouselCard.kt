/*
 * Shows the first three gifts as a horizontally swipeable image carousel with a row of dot
 * indicators underneath, and keeps the caller's MutableState set to the "text" label of the
 * current page. The pager and the dots share one pager state. Swiping changes currentPage, which
 * recolours the dots. Tapping a dot scrolls the pager from a coroutine and then rewrites the
 * label. Images load asynchronously, with the app logo as placeholder and error image.
 */
package com.ixbelix.intercambionavidenio.core.commons

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp

import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Scale

import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.calculateCurrentOffsetForPage
import com.google.accompanist.pager.rememberPagerState
import com.ixbelix.intercambionavidenio.R

import kotlin.math.abs

import kotlinx.coroutines.launch

/**
 * giftList must hold at least three entries, or the indexing below throws
 * IndexOutOfBoundsException. Each map is read for "url" (image) and "text" (label written into
 * current).
 */
@Composable
fun CarouselCard(giftList : List<Map<String,String>>, current: MutableState<String>){
    // Scope tied to this composable, so a dot tap can run the suspending scroll animation outside
    // composition.
    val scope = rememberCoroutineScope()
    // Single record of the selected page, read by both the pager and the dot row; it starts on the
    // first gift.
    val pagerState = rememberPagerState(initialPage = 0)
    // Only the first three gifts are shown in the carousel
    val images = listOf(giftList[0]["url"], giftList[1]["url"], giftList[2]["url"])
    Column(
        Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // Side padding of 65dp leaves the neighbouring pages partly visible at both edges.
        HorizontalPager(
            count = images.size,
            modifier = Modifier
                .height(180.dp),
            state = pagerState,
            contentPadding = PaddingValues(horizontal = 65.dp)) {
            // Runs while each page is composed, but it reads currentPage rather than that page's
            // index it, so every composed page writes the same label, the one of the settled page.
            current.value = giftList[pagerState.currentPage]["text"].orEmpty()
            Card(
                modifier = Modifier.graphicsLayer {

                    // Calculate the absolute offset for the current page from the
                    // scroll position. We use the absolute value which allows us to mirror
                    // any effects for both directions
                    val pageOffset = abs(calculateCurrentOffsetForPage(it))

                    // We animate the scale, between 85% and 100%
                    lerp(
                        start = 0.85f,
                        stop = 1f,
                        fraction = 1f - pageOffset.coerceIn(0f, 1f)
                    ).also { scale ->
                        scaleX = scale
                        // Example: a page halfway off centre has pageOffset 0.5, so fraction is
                        // 0.5 and scale is 0.925; the same offset gives alpha 0.85 below. Offsets
                        // of 1 or more clamp to scale 0.85 and alpha 0.7.
                        scaleY = scale
                    }
                    // We animate the alpha, between 70% and 100%
                    alpha = lerp(
                        start = 0.7f,
                        stop = 1f,
                        fraction = 1f - pageOffset.coerceIn(0f, 1f)
                    )
                },
                shape = RoundedCornerShape(12.dp)
            ) {
                // images[it] is this page's own URL; a missing "url" entry or a failed load shows
                // the logo instead.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(images[it])
                        .crossfade(true)
                        .scale(Scale.FILL)
                        .build(),
                    placeholder = painterResource(id = R.drawable.logo),
                    error = painterResource(id = R.drawable.logo),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.secondary)
                )
            }
        }
        // Dot indicator row, centred under the pager with 16dp of space above it.
        Row(
            Modifier
                .height(50.dp)
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // One dot per image, so the dot count always matches the pager's three pages.
            repeat(images.size) { iteration ->
                val color = if (pagerState.currentPage == iteration) MaterialTheme.colorScheme.tertiary else MaterialTheme.colorScheme.secondary
                // The tertiary colour marks the dot whose index equals currentPage; the other dots
                // use the secondary colour, the same as the image background.
                Box(
                    modifier = Modifier
                        .padding(4.dp)
                        .clip(CircleShape)
                        .size(8.dp)
                        .background(color)
                        .clickable{
                            scope.launch {
                                pagerState.animateScrollToPage(iteration)
                                // animateScrollToPage suspends until the scroll ends, so
                                // currentPage now names the tapped page and the label matches it.
                                current.value = giftList[pagerState.currentPage]["text"].orEmpty()
                            }

                        }
                )
            }
        }
    }
}
