// Stand-in for the Google Mobile Ads SDK: what its interstitial and rewarded ads share. A load is
// reported later on the main looper, as the real SDK does (an error for an empty unit ID); loads
// and shows are counted for tests.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicInteger

internal class AdFormat {
    internal val loads = AtomicInteger()
    internal val shows = AtomicInteger()

    internal fun <T> load(adUnitId: String, make: () -> T, loaded: (T) -> Unit, failed: (LoadAdError) -> Unit) {
        loads.incrementAndGet()
        Handler(Looper.getMainLooper()).post {
            if (adUnitId.isBlank()) failed(LoadAdError(1, "Invalid ad unit ID")) else loaded(make())
        }
    }

    internal fun reset() {
        loads.set(0)
        shows.set(0)
    }
}
