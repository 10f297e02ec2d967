/*
 * Share button handler: requests an interstitial ad load with ShareAdListener attached, then opens
 * Videosharekit with the activity's output video path under "filepath".
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.facebook.android.Videosharekit;
import com.evnonex.videomerge.AddAudioToVideo;

public class ShareVideoClickListener implements View.OnClickListener {

	AddAudioToVideo aact;

	public ShareVideoClickListener(AddAudioToVideo addAudioToVideo) {
		aact = addAudioToVideo;
	}

	@Override
	public void onClick(View v) {
		AddAudioToVideo.getInterstitialAd(aact).loadAd(AddAudioToVideo.getAdRequest(aact));
		AddAudioToVideo.getInterstitialAd(aact).setAdListener(new ShareAdListener(this));

			// The activity starts without waiting for the ad; the listener shows the ad whenever
			// loading completes.
			Intent in = new Intent(aact.getApplicationContext(),
					Videosharekit.class);
			in.putExtra("filepath", AddAudioToVideo.getOutputVideo(aact));
			aact.startActivity(in);
	}

}
