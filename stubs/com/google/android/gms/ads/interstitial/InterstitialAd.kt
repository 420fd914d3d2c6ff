// Stand-in for the Google Mobile Ads SDK's interstitial ad
// (com.google.android.gms.ads.interstitial.InterstitialAd and InterstitialAdLoadCallback).
// load reports a loaded ad (or an error for an empty unit ID) later on the main looper, as the
// real SDK does; show counts the ad as shown (InterstitialAd.showCount); an ad shows once.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class InterstitialAd private constructor(val adUnitId: String) {
    private val used = AtomicBoolean(false)

    fun show(activity: Activity) {
        if (used.compareAndSet(false, true)) shows.incrementAndGet()
    }

    companion object {
        private val loads = AtomicInteger()
        private val shows = AtomicInteger()

        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            loads.incrementAndGet()
            Handler(Looper.getMainLooper()).post {
                if (adUnitId.isBlank()) {
                    loadCallback.onAdFailedToLoad(LoadAdError(1, "Invalid ad unit ID"))
                } else {
                    loadCallback.onAdLoaded(InterstitialAd(adUnitId))
                }
            }
        }

        /** Test hook: how many interstitial loads were requested. */
        @JvmStatic
        val loadCount: Int
            get() = loads.get()

        /** Test hook: how many interstitial ads were shown. */
        @JvmStatic
        val showCount: Int
            get() = shows.get()

        /** Test hook: forgets the loads and shows. */
        @JvmStatic
        fun reset() {
            loads.set(0)
            shows.set(0)
        }
    }
}
