/*
 * Clips are synthesized by the host's ffmpeg, listed through a provider under the media authority,
 * and measured with ffprobe. The MediaMetadataRetriever shadow also calls ffprobe, so the app
 * reads true durations and sizes. Every external call goes through run, which returns trimmed
 * output and turns a non-zero exit into an AssertionError. runTask holds back the AsyncTask that
 * an action starts, then runs it fully before the test goes on.
 */
package com.evnonex.videomerge;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * The host's part in the tests: media files made by Debian's ffmpeg, a media store that answers
 * with them, and a MediaMetadataRetriever that reads them with ffprobe.
 */
final class TestMedia {

	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Output is read in full before waitFor, so a full pipe cannot stall the process; trim
		// drops ffprobe's trailing newline.
		String out = new String(process.getInputStream().readAllBytes()).trim();
		// The message reads, e.g., "ffprobe -v error ... a.mp4: " followed by the tool's error
		// text.
		if (process.waitFor() != 0) {
			throw new AssertionError(String.join(" ", command) + ": " + out);
		}
		return out;
	}

	/** Runs the action, then the AsyncTask it starts: doInBackground, then onPostExecute. */
	static void runTask(Runnable action) {
		PausedExecutorService executor = new PausedExecutorService();
		// Tasks the action starts queue on this executor instead of running. runAll runs their
		// doInBackground, and idle delivers the onPostExecute posted to the main thread. A task
		// started from onPostExecute is queued but not run.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		action.run();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File video(File file, double seconds) throws Exception {
		file.getParentFile().mkdirs();
		// A 160x120 test pattern at 25 fps plus a sine track, both lasting the given seconds, so
		// the v:0 and a:0 probes find data. The container follows the extension.
		run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=160x120:r=25:d=" + seconds,
				"-f", "lavfi", "-i", "sine=d=" + seconds, "-pix_fmt", "yuv420p", file.getPath());
		return file;
	}

	static File audio(File file, double seconds) throws Exception {
		file.getParentFile().mkdirs();
		// A 330 Hz tone with no video stream; .mp3 or .wav follows from the extension.
		run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=f=330:d=" + seconds, file.getPath());
		return file;
	}

	/** Seconds of the file, or of its stream "v:0" or "a:0". */
	static double seconds(String path, String stream) throws Exception {
		// csv=p=0 prints the bare value, e.g. 3.000000 for a three-second stream.
		return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", stream,
				"-show_entries", "stream=duration", "-of", "csv=p=0", path));
	}

	static double seconds(String path) throws Exception {
		return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", path));
	}

	/** The device's media store answers the video query with these files. */
	static void mediaStore(File... videos) {
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
					String sortOrder) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA });
				// Any other Uri gets an empty cursor with the same column.
				if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
					for (File video : videos) {
						cursor.addRow(new Object[] { video.getPath() });
					}
				}
				return cursor;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] selectionArgs) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
				return 0;
			}
		});
	}

	/** MediaMetadataRetriever as the device has it: it reads the real file, here with ffprobe. */
	@Implements(MediaMetadataRetriever.class)
	public static class ShadowFfprobeRetriever {
		private String path;

		@Implementation
		protected void setDataSource(String path) {
			// A missing file also has length 0, so both missing and empty sources are refused with
			// IllegalArgumentException.
			if (new File(path).length() == 0) {
				throw new IllegalArgumentException(path);
			}
			this.path = path;
		}

		@Implementation
		protected String extractMetadata(int keyCode) throws Exception {
			String entry = keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION ? "format=duration"
					: keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "stream=width"
					: keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? "stream=height" : null;
			if (entry == null) {
				return null;
			}
			// format=duration ignores the selected stream, so durations work for audio-only files
			// too; width and height come from the first video stream.
			String value = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
					"-of", "csv=p=0", path);
			// Converts seconds to milliseconds: 3.000000 gives 3000 and 0.5 gives 500.
			return entry.startsWith("format") ? String.valueOf(Math.round(Double.parseDouble(value) * 1000))
					: value;
		}

		@Implementation
		protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params)
				throws Exception {
			// timeUs, option and params are not used, so every frame is the same blank bitmap at
			// the clip's size.
			return Bitmap.createBitmap(Integer.parseInt(extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
					Integer.parseInt(extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
					Bitmap.Config.ARGB_8888);
		}
	}
}
