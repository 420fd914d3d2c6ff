// Stand-in for the Google Mobile Ads SDK's rewarded ad
// (com.google.android.gms.ads.rewarded.RewardedAd, RewardedAdLoadCallback and RewardItem).
// load reports a loaded ad (or an error for an empty unit ID) later on the main looper (AdFormat).
// show counts the ad as shown (RewardedAd.showCount) and, once the stand-in viewer
// has "watched" it (a later main-looper turn), calls the listener with the ad's reward. An ad
// shows, and rewards, once.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import java.util.concurrent.atomic.AtomicBoolean

class RewardItem(val amount: Int, val type: String) {
    override fun toString(): String = "RewardItem($amount $type)"
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class RewardedAd private constructor(val adUnitId: String) {
    private val used = AtomicBoolean(false)

    /** What watching this ad earns. */
    val rewardItem: RewardItem = RewardItem(1, "reward")

    fun show(activity: Activity, userEarnedRewardListener: OnUserEarnedRewardListener) {
        if (!used.compareAndSet(false, true)) return
        format.shows.incrementAndGet()
        Handler(Looper.getMainLooper()).post {
            userEarnedRewardListener.onUserEarnedReward(rewardItem)
        }
    }

    companion object {
        private val format = AdFormat()

        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) =
            format.load(adUnitId, { RewardedAd(adUnitId) }, loadCallback::onAdLoaded, loadCallback::onAdFailedToLoad)

        /** Test hook: how many rewarded loads were requested. */
        @JvmStatic
        val loadCount: Int
            get() = format.loads.get()

        /** Test hook: how many rewarded ads were shown (each rewards once, on a later looper turn). */
        @JvmStatic
        val showCount: Int
            get() = format.shows.get()

        /** Test hook: forgets the loads and shows. */
        @JvmStatic
        fun reset() = format.reset()
    }
}
