/*
 * Runs the audio-onto-video merge in the background. Before it starts, it shows a progress dialog
 * and keeps the screen awake. The worker thread then fits the chosen audio to the video's length,
 * trimming it or concatenating it with itself through the activity's ffmpeg helper, and muxes the
 * result into the output path. The activity's audioDuration, videoDuration, mergeState, tempFile
 * and path accessors are shared state that the steps read and rewrite along the way. On a non-null
 * result the output is scanned, scratch files are removed, an interstitial ad load is requested
 * and the share activity opens; null gives an error toast.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.android.Videosharekit;
import com.evnonex.videomerge.AddAudioToVideo;

import java.io.File;

public class AddAudioTask extends AsyncTask<String, Void, String> {

	/**
	 * The activity that holds every path and duration the task reads and writes; it is also the
	 * Context for the dialog, toasts and intents.
	 */
	AddAudioToVideo aact;

	@Override
	protected String doInBackground(String... params) {
		return processAudio(params);
	}

	@Override
	protected void onPostExecute(String result) {
		finishAudio(result);
	}

	private AddAudioTask(AddAudioToVideo activity) {
		this.aact = activity;
	}

	// The second argument is not used.
	public AddAudioTask(AddAudioToVideo activity, AddAudioTask other) {
		this(activity);
	}

	@Override
	protected void onPreExecute() {

		// The dialog is stored on the activity so that finishAudio can fetch and dismiss it later;
		// the back key can cancel it, but a touch outside cannot.
		AddAudioToVideo.setProgressDialog(aact, ProgressDialog.show(aact, "Adding Audio",
				"Please wait..."));
		AddAudioToVideo.getProgressDialog(aact).setCanceledOnTouchOutside(false);
		AddAudioToVideo.getProgressDialog(aact).setIndeterminate(false);
		AddAudioToVideo.getProgressDialog(aact).setCancelable(true);
		AddAudioToVideo.getProgressDialog(aact).show();
		// These flags turn the screen on, show the window over the lock screen and keep it awake
		// while the long ffmpeg work runs.
		aact.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		aact.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		aact.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPreExecute();
	}

	@SuppressLint("NewApi")
	protected String processAudio(String... params) {

		// The worker thread cannot touch views, so the swap from video view to thumbnail is posted
		// to the UI thread.
		aact.runOnUiThread(new ShowProcessingViewRunnable(this));

		long duration;

		try {

			// An audio duration of 0 runs no ffmpeg step and gives no merged path.
			if (aact.audioDuration != 0) {
				// audioDuration is kept in whole seconds, because each update divides the
				// retriever's milliseconds by 1000 (e.g. 95400 ms becomes 95).
				if (aact.audioDuration >= aact.videoDuration) {

					// The file name is the text after the last slash. A name not ending in .mp3 or
					// .MP3 sets mergeState to 2, and nothing here sets it back.
					String fileName = AddAudioToVideo.getAudioPath(aact).substring(
							AddAudioToVideo.getAudioPath(aact).lastIndexOf("/") + 1).trim();

					if (!fileName.endsWith(".mp3") && !fileName.endsWith(".MP3")) {
						aact.mergeState = 2;
					}
					if (aact.mergeState == 2) {

						// Cuts from second 0 to the video length into the trimmed path, so the
						// soundtrack ends with the video.
						aact.ffmpeg.trimAudio(aact, AddAudioToVideo.getAudioPath(aact),
								0, aact.videoDuration, AddAudioToVideo.getTrimmedAudioPath(aact));

					} else {
						aact.ffmpeg.trimAudio(aact, AddAudioToVideo.getAudioPath(aact),
								0, aact.videoDuration, AddAudioToVideo.getTrimmedAudioPath(aact));

						// Reads the trimmed file's real length. If the duration key is missing,
						// parseInt throws, and the catch below turns that into a null result.
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						mmr.setDataSource(AddAudioToVideo.getTrimmedAudioPath(aact));

						String durationStr = mmr
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					
						mmr.release();

						duration = Integer.parseInt(durationStr);
						aact.audioDuration = (int) (duration / 1000);

					}

					
					// Combines the output video with the trimmed audio into the output path, which
					// is returned on success.
					aact.ffmpeg.muxAudioVideo(AddAudioToVideo.getContext(aact), AddAudioToVideo.getOutputVideo(aact),
							AddAudioToVideo.getTrimmedAudioPath(aact), AddAudioToVideo.getOutputPath(aact));

				} else if (aact.audioDuration < aact.videoDuration) {

					String fileName = AddAudioToVideo.getAudioPath(aact).substring(
							AddAudioToVideo.getAudioPath(aact).lastIndexOf("/") + 1).trim();

					if (!fileName.endsWith(".mp3") && !fileName.endsWith(".MP3")) {
						aact.mergeState = 2;
					}
					
					int i = 0;

					// AudioConcate under external storage holds the concatenated copies; it is
					// deleted if present and created again.
					aact.tempFile = new File(
							Environment.getExternalStorageDirectory()
									+ "/AudioConcate");

					if (aact.tempFile.exists()) {
						aact.tempFile.delete();
					}
					aact.tempFile.mkdir();

					// Concatenate the audio with itself until it is at least as long as the video
					do {

						if (aact.mergeState == 2) {
							
							// Each pass joins the current audio with itself, so its length
							// doubles. For example, a 20 s audio for a 70 s video becomes 40 s,
							// then 80 s, and the loop stops after two passes.
							aact.ffmpeg.concatWithFilter(aact,
									AddAudioToVideo.getAudioPath(aact), AddAudioToVideo.getAudioPath(aact), AddAudioToVideo.getConcatenatedAudioPath(aact));

							MediaMetadataRetriever mmr = new MediaMetadataRetriever();

							mmr.setDataSource(AddAudioToVideo.getConcatenatedAudioPath(aact));

							String durationStr = mmr
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

							duration = Integer.parseInt(durationStr);
							aact.audioDuration = (int) (duration / 1000);
							mmr.release();

							// The concatenated file becomes the source for the next pass.
							AddAudioToVideo.setAudioPath(aact, AddAudioToVideo.getConcatenatedAudioPath(aact));
							

						} else {

							aact.ffmpeg.concatWithFilter(aact,
									AddAudioToVideo.getAudioPath(aact), AddAudioToVideo.getAudioPath(aact), AddAudioToVideo.getConcatenatedAudioPath(aact));

							MediaMetadataRetriever mmr = new MediaMetadataRetriever();

							mmr.setDataSource(AddAudioToVideo.getConcatenatedAudioPath(aact));

							String durationStr = mmr
									.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

							duration = Integer.parseInt(durationStr);
							aact.audioDuration = (int) (duration / 1000);
							mmr.release();

							AddAudioToVideo.setAudioPath(aact, AddAudioToVideo.getConcatenatedAudioPath(aact));
						}

						// The next pass writes to ConcatedAudio0.aac, then ConcatedAudio1.aac and
						// so on, so a pass never writes over the file it reads. The first pass
						// writes to whatever path the activity held before.
						AddAudioToVideo.setConcatenatedAudioPath(aact, Environment
								.getExternalStorageDirectory()
								+ "/AudioConcate"
								+ "/ConcatedAudio" + i + ".aac");

						i++;
					} while (aact.audioDuration < aact.videoDuration);

					if (aact.mergeState == 2) {
						// Trims the now long enough audio back to exactly the video length,
						// starting at second 0.
						aact.ffmpeg.trimAudio(aact, AddAudioToVideo.getAudioPath(aact),
								0, aact.videoDuration, AddAudioToVideo.getTrimmedAudioPath(aact));

					} else {
						aact.ffmpeg.trimAudio(aact, AddAudioToVideo.getAudioPath(aact),
								0, aact.videoDuration, AddAudioToVideo.getTrimmedAudioPath(aact));
					}

					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					mmr.setDataSource(AddAudioToVideo.getTrimmedAudioPath(aact));

					String durationStr = mmr
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			
					mmr.release();

					duration = Integer.parseInt(durationStr);
					aact.audioDuration = (int) (duration / 1000);

					aact.ffmpeg.muxAudioVideo(AddAudioToVideo.getContext(aact), AddAudioToVideo.getOutputVideo(aact),
							AddAudioToVideo.getTrimmedAudioPath(aact), AddAudioToVideo.getOutputPath(aact));

				}
			} else {
				// A zero audio duration returns null, which finishAudio reports as an error.
				return null;
			}

		} catch (Exception e) {
			// Any failure in ffmpeg, in the metadata read or in parsing gives null and so the
			// error toast.
			return null;
		}
		return AddAudioToVideo.getOutputPath(aact);
	}

	/**
	 * Runs on the UI thread via onPostExecute and dismisses the dialog first, whatever the result.
	 */
	protected void finishAudio(String result) {

		AddAudioToVideo.getProgressDialog(aact).dismiss();

		if (result != null) {
			AddAudioToVideo.scanMediaFile(aact, result);
			aact.tempFile = new File(
					Environment.getExternalStorageDirectory() + "/AudioConcate");

			if (aact.tempFile.exists()) {
				try {
					aact.tempFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			File path = null;
			try {

				// Removes the scratch directory, then the converted, concatenated and trimmed
				// intermediates. Each single delete swallows its own exception so the rest still
				// run; the outer catch only toasts, and the share flow below continues either way.
				aact.deleteRecursively(aact.tempFile);

				path = new File(AddAudioToVideo.getConvertedAudioPath(aact));
				try {
					path.delete();
				} catch (Exception e) {
				}

				path = new File(AddAudioToVideo.getConcatenatedAudioPath(aact));
				if (AddAudioToVideo.getConcatenatedAudioPath(aact) != null) {
					try {
						path.delete();
					} catch (Exception e) {
					}
				}

				path = new File(AddAudioToVideo.getTrimmedAudioPath(aact));
				if (AddAudioToVideo.getTrimmedAudioPath(aact) != null) {
					try {
						path.delete();
					} catch (Exception e) {
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(aact.getApplicationContext(),
						"Error while adding audio to video...",
						Toast.LENGTH_LONG).show();
			}
			// The ad load is requested before the listener is attached; AudioTaskAdListener shows
			// the ad when loading finishes, while the share activity opens at once with the path
			// under "filepath".
			AddAudioToVideo.getInterstitialAd(aact).loadAd(AddAudioToVideo.getAdRequest(aact));
			AddAudioToVideo.getInterstitialAd(aact).setAdListener(
					new AudioTaskAdListener(this));

			Intent in = new Intent(aact.getApplicationContext(),
					Videosharekit.class);
			in.putExtra("filepath", result);
			aact.startActivity(in);
		} else {
			Toast.makeText(aact.getApplicationContext(),
					"Error while adding audio to video...",
					Toast.LENGTH_LONG).show();
		}
		super.onPostExecute(result);
	}

}
