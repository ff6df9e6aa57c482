// Plain stand-in for the Google Mobile Ads SDK, which no registry here serves: every request gets one plain
// ad, delivered on the main thread. Only the classes and members that AdsManager calls.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdLoader private constructor(private val listener: NativeAd.OnNativeAdLoadedListener?) {
    fun loadAd(request: AdRequest) {
        // Every load succeeds here; the real SDK can fail a load.
        Handler(Looper.getMainLooper()).post { listener?.onNativeAdLoaded(NativeAd("Ad")) }
    }

    class Builder(context: Context, adUnitId: String) {
        private var listener: NativeAd.OnNativeAdLoadedListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { this.listener = listener }

        fun build() = AdLoader(listener)
    }
}
