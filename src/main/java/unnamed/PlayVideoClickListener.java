/*
 * Switches the AddAudioToVideo screen from its still preview to playback through the activity's
 * static accessors, and does the same on every click.
 */
package unnamed;

import android.view.View;

import com.evnonex.videomerge.AddAudioToVideo;

/**
 * Restores live playback: removes the view's background, shows the video, starts it, then hides
 * the thumbnail and play button.
 */
public class PlayVideoClickListener implements View.OnClickListener {

	AddAudioToVideo aact;
	
	
	public PlayVideoClickListener(AddAudioToVideo activity) {
		aact = activity;
	}

	@Override
	public void onClick(View v) {
		

		// A background drawable on the VideoView is drawn over its playing frames, so it is
		// cleared before the view is shown.
		AddAudioToVideo.getVideoView(aact).setBackgroundDrawable(null);
		AddAudioToVideo.getVideoView(aact).setVisibility(View.VISIBLE);
		AddAudioToVideo.startPlayback(aact);
		AddAudioToVideo.getThumbnailView(aact).setVisibility(View.INVISIBLE);
		AddAudioToVideo.getPlayButton(aact).setVisibility(View.INVISIBLE);
	}

}
