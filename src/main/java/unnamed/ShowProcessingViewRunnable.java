/*
 * Hides the activity's video view and shows its thumbnail view; AddAudioTask posts it to the UI
 * thread when processing begins.
 */
package unnamed;

import android.view.View;

import com.evnonex.videomerge.AddAudioToVideo;

class ShowProcessingViewRunnable implements Runnable {
	AddAudioTask aa;

	ShowProcessingViewRunnable(AddAudioTask addAudioTask) {
		this.aa = addAudioTask;
	}

	@Override
	public void run() {

		AddAudioToVideo.getVideoView(aa.aact).setVisibility(View.INVISIBLE);

		AddAudioToVideo.getThumbnailView(aa.aact).setVisibility(View.VISIBLE);

	}
}
