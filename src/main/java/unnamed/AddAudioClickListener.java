/*
 * Click listener that starts an audio content request through the activity it was built with, so
 * that activity receives the chosen item.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.evnonex.videomerge.AddAudioToVideo;

/**
 * Opens the system's audio picker; AddAudioToVideo.onActivityResult handles request 1.
 */
public class AddAudioClickListener implements View.OnClickListener {

	AddAudioToVideo aact;

	public AddAudioClickListener(AddAudioToVideo activity) {
		aact = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("audio/*");
		// Changing request code 1 means changing the code that AddAudioToVideo matches.
		aact.startActivityForResult(intent, 1);
	}

}
