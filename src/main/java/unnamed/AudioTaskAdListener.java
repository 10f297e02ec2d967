/*
 * Shows the activity's interstitial ad as soon as it loads, reaching the activity through the
 * AddAudioTask's aact field.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.evnonex.videomerge.AddAudioToVideo;

class AudioTaskAdListener extends AdListener {

	AddAudioTask aa;

	AudioTaskAdListener(AddAudioTask addAudioTask) {
		this.aa = addAudioTask;
	}

	@Override
	public void onAdLoaded() {

		if (AddAudioToVideo.getInterstitialAd(aa.aact).isLoaded()) {
			AddAudioToVideo.getInterstitialAd(aa.aact).show();
		}
	}

}
