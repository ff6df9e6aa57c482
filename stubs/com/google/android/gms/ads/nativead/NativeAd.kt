// Plain stand-in for the Google Mobile Ads SDK's native ads, which no registry here serves.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd(val headline: String) {
    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}

class NativeAdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null

    /** The stand-in counts no impressions, so there is nothing to register. */
    fun setNativeAd(nativeAd: NativeAd) {}
}
