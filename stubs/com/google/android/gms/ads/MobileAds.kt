// Stand-in for the Google Mobile Ads SDK entry point (com.google.android.gms.ads.MobileAds).
// initialize only records that it was called (MobileAds.initializeCount).
package com.google.android.gms.ads

import android.content.Context
import java.util.concurrent.atomic.AtomicInteger

object MobileAds {
    private val initializations = AtomicInteger()

    @JvmStatic
    fun initialize(context: Context) {
        initializations.incrementAndGet()
    }

    /** Test hook: how many times initialize was called. */
    @JvmStatic
    val initializeCount: Int
        get() = initializations.get()

    /** Test hook: forgets the initialize calls. */
    @JvmStatic
    fun reset() {
        initializations.set(0)
    }
}
