// Stand-in for the Google Mobile Ads SDK's interstitial ad
// (com.google.android.gms.ads.interstitial.InterstitialAd and InterstitialAdLoadCallback).
// load reports a loaded ad (or an error for an empty unit ID) later on the main looper (AdFormat);
// show counts the ad as shown (InterstitialAd.showCount); an ad shows once.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class InterstitialAd private constructor(val adUnitId: String) {
    private val used = AtomicBoolean(false)

    fun show(activity: Activity) {
        if (used.compareAndSet(false, true)) format.shows.incrementAndGet()
    }

    companion object {
        private val format = AdFormat()

        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) =
            format.load(adUnitId, { InterstitialAd(adUnitId) }, loadCallback::onAdLoaded, loadCallback::onAdFailedToLoad)

        /** Test hook: how many interstitial loads were requested. */
        @JvmStatic
        val loadCount: Int
            get() = format.loads.get()

        /** Test hook: how many interstitial ads were shown. */
        @JvmStatic
        val showCount: Int
            get() = format.shows.get()

        /** Test hook: forgets the loads and shows. */
        @JvmStatic
        fun reset() = format.reset()
    }
}
