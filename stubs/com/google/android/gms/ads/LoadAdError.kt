// Stand-in for the Google Mobile Ads SDK's load failure (com.google.android.gms.ads.LoadAdError).
package com.google.android.gms.ads

class LoadAdError(val code: Int, val message: String) {
    override fun toString(): String = "LoadAdError($code, $message)"
}
