package unnamed;

import com.google.android.gms.ads.AdListener;
import com.evnonex.videomerge.AddAudioToVideo;

class ShareAdListener extends AdListener {

	ShareVideoClickListener ski;

	ShareAdListener(ShareVideoClickListener ski) {
		this.ski = ski;
	}

	@Override
	public void onAdLoaded() {

		// Checks isLoaded again before show, so show is only called on a ready ad.
		if (AddAudioToVideo.getInterstitialAd(ski.aact).isLoaded()) {
			AddAudioToVideo.getInterstitialAd(ski.aact).show();
		}
	}

}
