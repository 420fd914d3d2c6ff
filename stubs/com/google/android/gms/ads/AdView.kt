// Stand-in for the Google Mobile Ads SDK's banner view (com.google.android.gms.ads.AdView).
// A plain, empty View that measures to its ad size; loadAd checks the size and unit ID are set
// and counts the load (AdView.loadCount).
package com.google.android.gms.ads

import android.content.Context
import android.view.View
import java.util.concurrent.atomic.AtomicInteger

class AdView(context: Context) : View(context) {

    var adSize: AdSize? = null
        set(value) {
            field = value
            requestLayout()
        }

    var adUnitId: String = ""

    fun loadAd(request: AdRequest) {
        check(adSize != null && adUnitId.isNotEmpty()) {
            "The ad size and ad unit ID must be set before loadAd is called"
        }
        loads.incrementAndGet()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = adSize
        if (size == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val density = resources.displayMetrics.density
        setMeasuredDimension(
            resolveSize((size.width * density).toInt(), widthMeasureSpec),
            resolveSize((size.height * density).toInt(), heightMeasureSpec),
        )
    }

    companion object {
        private val loads = AtomicInteger()

        /** Test hook: how many banners loadAd was called on. */
        @JvmStatic
        val loadCount: Int
            get() = loads.get()

        /** Test hook: forgets the banner loads. */
        @JvmStatic
        fun reset() {
            loads.set(0)
        }
    }
}
