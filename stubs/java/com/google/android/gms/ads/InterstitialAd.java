// Stand-in for the Google Mobile Ads SDK's InterstitialAd: it loads no ad, so it is never loaded
// and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest adRequest) {
		Log.i("InterstitialAd", "no ad loaded for " + adUnitId);
	}

	/**
	 * Ignores the listener, which the SDK's InterstitialAd calls on ad events.
	 */
	public void setAdListener(AdListener adListener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
