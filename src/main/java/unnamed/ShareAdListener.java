/*
 * Shows AddAudioToVideo's interstitial ad once it loads, reaching the activity through the
 * ShareVideoClickListener's aact field; that listener's onClick sets it up.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.evnonex.videomerge.AddAudioToVideo;

class ShareAdListener extends AdListener {

	ShareVideoClickListener listener;

	ShareAdListener(ShareVideoClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAdLoaded() {

		if (AddAudioToVideo.getInterstitialAd(listener.aact).isLoaded()) {
			AddAudioToVideo.getInterstitialAd(listener.aact).show();
		}
	}

}
