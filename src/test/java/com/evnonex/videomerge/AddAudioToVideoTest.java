/*
 * Drives AddAudioToVideo under Robolectric on clips made by the host's ffmpeg. Each test opens the
 * screen on a merged video, presses a button, and checks the activity it starts or the toast it
 * shows. addAudio walks the picker round trip and runs the add-audio task to its end before it
 * returns. assertShared then measures the resulting file with ffprobe. The ffprobe-backed
 * MediaMetadataRetriever shadow lets the activity read the clips' real durations.
 */
package com.evnonex.videomerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.VideoView;

import com.evnonex.videomergedcfj.R;
import com.facebook.android.Videosharekit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.ShadowFfprobeRetriever.class)
public class AddAudioToVideoTest {

	private final File storage = Environment.getExternalStorageDirectory();

	/** AddAudioToVideo as the merge opens it, on a merged video of three seconds. */
	private AddAudioToVideo open() throws Exception {
		return open(3);
	}

	/**
	 * The clip is named the way merge output is, mergedVideo plus a number inside VideoMerge, and
	 * it has both a video and an audio stream.
	 */
	private AddAudioToVideo open(double seconds) throws Exception {
		File merged = TestMedia.video(new File(storage, "VideoMerge/mergedVideo1.mp4"), seconds);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAudioToVideo.class)
				.putExtra("outputVideo", merged.getPath());
		// setup() runs create, start and resume and makes the window visible, so views can be
		// clicked at once.
		return Robolectric.buildActivity(AddAudioToVideo.class, intent).setup().get();
	}

	/** Add Audio, the picker answers with the file, and the task runs; gives what starts next. */
	private Intent addAudio(AddAudioToVideo activity, File audio) {
		return addAudio(activity, Uri.fromFile(audio));
	}

	private Intent addAudio(AddAudioToVideo activity, Uri audio) {
		activity.findViewById(R.id.addAudio).performClick();
		// Peeking leaves the intent queued, so getNextStartedActivity below removes this same
		// picker intent.
		ShadowActivity.IntentForResult picker = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(1, picker.requestCode);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("audio/*", pick.getType());
		// receiveResult delivers the picked Uri to onActivityResult with request code 1; inside
		// runTask, the task it starts has finished by the next line.
		TestMedia.runTask(() -> shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(audio)));
		// Returns null when the task started nothing, as in the failure and refusal tests.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The shared video holds the merged video and an audio stream as long as it. */
	private void assertShared(Intent share) throws Exception {
		assertEquals(Videosharekit.class.getName(), share.getComponent().getClassName());
		String video = share.getStringExtra("filepath");
		// For example, <storage>/VideoMerge/videoWithAudio42.mp4 passes, while another folder or
		// extension fails.
		assertTrue(video, video.matches(storage + "/VideoMerge/videoWithAudio\\d+\\.mp4"));
		assertEquals(3.0, TestMedia.seconds(video, "v:0"), 0.1);
		// The audio stream may be 0.3 s off and the video only 0.1 s: a 1 s track looped three
		// times passes, but an untrimmed 3.5 s track does not.
		assertEquals(3.0, TestMedia.seconds(video, "a:0"), 0.3);
		assertFalse(new File(storage, "AudioConcate").exists());
		assertFalse(new File(storage, "trimmedAudio.aac").exists());
	}

	@Test
	public void playShowsTheMergedVideo() throws Exception {
		AddAudioToVideo activity = open();

		activity.findViewById(R.id.play).performClick();

		VideoView videoView = activity.findViewById(R.id.videoplay);
		assertEquals(View.VISIBLE, videoView.getVisibility());
		assertEquals(AddAudioToVideo.getOutputVideo(activity), shadowOf(videoView).getVideoPath());
		// START means the VideoView was started and not only prepared; the thumbnail and the play
		// button must be hidden after it.
		assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.thumbmnailview).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void shorterAudioIsLoopedToTheVideo() throws Exception {
		AddAudioToVideo activity = open();

		// A 1 s track set against a 3 s video must come out 3 s long.
		assertShared(addAudio(activity, TestMedia.audio(new File(storage, "Music/short.mp3"), 1)));
	}

	@Test
	public void longerAudioIsTrimmedToTheVideo() throws Exception {
		AddAudioToVideo activity = open();

		// 3.5 seconds of audio are 3 whole seconds, as long as the video.
		assertShared(addAudio(activity, TestMedia.audio(new File(storage, "Music/long.mp3"), 3.5)));
	}

	@Test
	public void audioFromDownloadsIsAdded() throws Exception {
		AddAudioToVideo activity = open();
		File audio = TestMedia.audio(new File(storage, "Download/long.mp3"), 3.5);

		// A Downloads document Uri whose id is raw: followed by the absolute path; a successful
		// share shows the activity found the file behind it.
		assertShared(addAudio(activity, DocumentsContract.buildDocumentUri(
				"com.android.providers.downloads.documents", "raw:" + audio.getPath())));
	}

	@Test
	public void failedAddAudioIsNotShared() throws Exception {
		// Under a second of video: the audio trimmed to it is empty.
		assertNull(addAudio(open(0.5), TestMedia.audio(new File(storage, "Music/song.mp3"), 1)));
		assertEquals("Error while adding audio to video...", ShadowToast.getTextOfLatestToast());

		// Under a second of audio: nothing is merged.
		assertNull(addAudio(open(), TestMedia.audio(new File(storage, "Music/beep.mp3"), 0.5)));
		assertEquals("Error while adding audio to video...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void audioOtherThanMp3IsRefused() throws Exception {
		AddAudioToVideo activity = open();

		// The same 1 s tone in a .wav file is refused with a toast, and nothing is started.
		assertNull(addAudio(activity, TestMedia.audio(new File(storage, "Music/song.wav"), 1)));
		assertEquals("Supports mp3 only...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nextSharesTheMergedVideo() throws Exception {
		AddAudioToVideo activity = open();

		activity.findViewById(R.id.next).performClick();

		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Videosharekit.class.getName(), share.getComponent().getClassName());
		assertEquals(AddAudioToVideo.getOutputVideo(activity), share.getStringExtra("filepath"));
		// InterstitialAd.loadAd logs under this tag, so an entry shows the screen asked for an
		// interstitial on the way to sharing.
		assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
	}

	@Test
	public void shareHandsTheVideoToTheChooser() throws Exception {
		File video = TestMedia.video(new File(storage, "VideoMerge/videoWithAudio1.mp4"), 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Videosharekit.class)
				.putExtra("filepath", video.getPath());

		Videosharekit share = Robolectric.buildActivity(Videosharekit.class, intent).setup().get();

		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The started intent is the chooser, and the send intent travels inside it as
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("video/*", send.getType());
		// The stream extra must equal the file Uri of the given path.
		assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
	}
}
