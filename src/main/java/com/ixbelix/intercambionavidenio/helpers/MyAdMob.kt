/*
 * Loads and shows AdMob ads in three formats: an interstitial shown as soon as it loads, a
 * rewarded ad kept in the top-level rewardedAd between a load and a show, and a Compose banner
 * wrapping an AdView. Each picks a debug or production ad unit id from string resources using the
 * same version-name test. showRewardedAd only shows an ad that loadRewardedAd has already stored,
 * and clears it after each show.
 */
package com.ixbelix.intercambionavidenio.helpers

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.ixbelix.intercambionavidenio.BuildConfig
import com.ixbelix.intercambionavidenio.MainActivity
import com.ixbelix.intercambionavidenio.R

fun showInterstialAd(context: Context){
    val interstitialAdLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            // The cast means callers must pass a MainActivity as the context; any other Context
            // throws ClassCastException.
            interstitialAd.show(context as MainActivity)
        }
        override fun onAdFailedToLoad(adError: LoadAdError) {

        }
    }
    // Debug units are used only when the version name has a fourth dot-separated part equal to
    // "test": "1.4.0.test" splits into four parts and picks the debug id, while "1.4.0" has three
    // and picks production.
    val testing = BuildConfig.VERSION_NAME.split('.').size > 3 && BuildConfig.VERSION_NAME.split('.')[3] == "test"

    InterstitialAd.load(
        context,
        if(testing) context.getString(R.string.admob_intersticial_debug) else context.getString( R.string.admob_intersticial_production),
        AdRequest.Builder().build(),
        interstitialAdLoadCallback
    )
}

// AdMob Rewarded Ad
var rewardedAd: RewardedAd? = null
fun loadRewardedAd(context: Context){
    val testing = BuildConfig.VERSION_NAME.split('.').size > 3 && BuildConfig.VERSION_NAME.split('.')[3] == "test"

    val adRequest = AdRequest.Builder().build()
    val adUnitId = if(testing) context.getString(R.string.admob_bonificado_debug) else context.getString(R.string.admob_bonificado_production)

    RewardedAd.load(
        context,
        adUnitId,
        adRequest,
        object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Toast.makeText(context, adError.message, Toast.LENGTH_SHORT).show()
            }
            override fun onAdLoaded(ad: RewardedAd) {
                // Kept for showRewardedAd; only one loaded ad is held, so a later load replaces
                // it.
                rewardedAd = ad
            }
        }
    )
}
fun showRewardedAd(context: Context, onEarnedReward: () -> Unit) {
    if (rewardedAd == null) {
        loadRewardedAd(context)
    }
    // The cast requires a MainActivity context, and the reward callback runs only if an ad was
    // already stored before this call.
    rewardedAd?.show(context as MainActivity) {
        // El usuario obtuvo la recompensa
        onEarnedReward()
    }
    // An ad shows once; the next request loads a new one.
    rewardedAd = null
}

@Composable
fun AdMobBanner(modifier: Modifier = Modifier) {
    val testing    = BuildConfig.VERSION_NAME
                        .split('.')
                        .let { it.size > 3 && it[3] == "test" }
    AndroidView(
        factory = { context ->
            AdView(context).apply {
                adSize      = com.google.android.gms.ads.AdSize.BANNER
                adUnitId    = if (testing) context.getString(R.string.admob_banner_debug) else context.getString(R.string.admob_banner_production)
                // The request is made once, when the factory creates the view, not on each
                // recomposition.
                loadAd(AdRequest.Builder().build())
            }
        },
        modifier = modifier.fillMaxWidth()
    )
}
