package com.ixbelix.intercambionavidenio.core.giftTo

import android.content.Context
import android.os.CountDownTimer
import androidx.compose.runtime.MutableState
import com.ixbelix.intercambionavidenio.helpers.loadRewardedAd

/**
 * Countdown shown on the notify button before it can be pressed: the remaining seconds go to
 * timeForNextAd, and the button is enabled when it ends.
 */
open class GiftToAlertTimer(
    private val timeForNextAd: MutableState<String>,
    private val enableNotifyButton: MutableState<Boolean>,
    millisInFuture: Long = 4000L
) : CountDownTimer(millisInFuture, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        timeForNextAd.value = (millisUntilFinished / 1000 + 1).toString()
    }

    override fun onFinish() {
        enableNotifyButton.value = true
    }
}

/**
 * Longer countdown started after a notification was sent; it loads the next rewarded ad before
 * enabling the button again.
 */
class GiftToAlertExtraTimer(
    timeForNextAd: MutableState<String>,
    private val context: Context,
    enableNotifyButton: MutableState<Boolean>
) : GiftToAlertTimer(timeForNextAd, enableNotifyButton, 30000L) {
    override fun onFinish() {
        loadRewardedAd(context)
        super.onFinish()
    }
}

/**
 * Loads the giftee's gift list into the view model.
 */
fun giftListLoader(viewModel: GiftToViewModel) {
    viewModel.getGiftToList()
}
