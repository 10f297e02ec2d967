/*
 * Exercises the video grid end to end on clips made by the host's ffmpeg. mediaStore fills the
 * media query, and openGrid opens the grid with the intent that MainActivity's Start button sends.
 * merge taps videos and runs the merge task to completion. What the merge starts next, or the
 * toast it shows, is then read back from Robolectric's records.
 */
package com.evnonex.videomerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.evnonex.videomergedcfj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import unnamed.BitmapItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMedia.ShadowFfprobeRetriever.class)
public class ShowVideoInGridTest {

	/** Opens the grid from MainActivity's Start button. */
	static ShowVideoInGrid openGrid() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.start).performClick();
		Intent grid = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ShowVideoInGrid.class, grid).setup().get();
	}

	/** Taps the grid's videos at these positions, then Merge, and waits for the merge task. */
	static Intent merge(ShowVideoInGrid grid, int... positions) {
		GridView gridView = grid.findViewById(R.id.gridview);
		for (int position : positions) {
			// With the child view and the position as id, the GridView toggles the item's check
			// and calls onItemClick, which appends the path; a checked item's view is activated.
			gridView.performItemClick(gridView.getChildAt(position), position, position);
			assertTrue(gridView.getChildAt(position).isActivated());
		}
		TestMedia.runTask(() -> grid.findViewById(R.id.merge).performClick());
		// Returns null when the merge started nothing.
		return shadowOf(grid).getNextStartedActivity();
	}

	@Test
	public void gridShowsEachVideoOfTheMediaStore() throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");
		TestMedia.mediaStore(TestMedia.video(new File(camera, "a.mp4"), 1),
				TestMedia.video(new File(camera, "b.mp4"), 1));

		GridView gridView = openGrid().findViewById(R.id.gridview);

		assertEquals(2, gridView.getAdapter().getCount());
		// The thumbnail comes from the retriever shadow's getFrameAtTime, a blank 160x120 bitmap,
		// so it exists only when ffprobe could read the clip.
		assertNotNull(((BitmapItem) gridView.getAdapter().getItem(1)).getBitmap());
	}

	@Test
	public void mergeJoinsTheSelectedVideos() throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM");
		TestMedia.mediaStore(TestMedia.video(new File(camera, "a.mp4"), 2),
				TestMedia.video(new File(camera, "b.mov"), 1), TestMedia.video(new File(camera, "c.mp4"), 1));

		// The first tapped video names neither mp4 nor 3gp: the merged video is an mp4.
		Intent audio = merge(openGrid(), 1, 0);

		assertEquals(AddAudioToVideo.class.getName(), audio.getComponent().getClassName());
		String merged = audio.getStringExtra("outputVideo");
		assertTrue(merged.endsWith(".mp4"));
		// Taps at 1 then 0 join b.mov (1 s) and a.mp4 (2 s) in that order, 3 s in all within 0.2,
		// and c.mp4 is left out.
		assertEquals(3.0, TestMedia.seconds(merged), 0.2);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "VideoMerge/myFile.txt").exists());
	}

	@Test
	public void mergeWithoutSelectionOnlyAsks() throws Exception {
		TestMedia.mediaStore(TestMedia.video(new File(Environment.getExternalStorageDirectory(), "a.mp4"), 1));

		// With no positions given, Merge is pressed while nothing is selected.
		assertNull(merge(openGrid()));
		assertEquals("Please select atleast one video...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedMergeOpensNothing() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		TestMedia.mediaStore(TestMedia.video(new File(storage, "a.mp4"), 1));
		// A file where the VideoMerge folder belongs: the list can't be written.
		new File(storage, "VideoMerge").createNewFile();

		assertNull(merge(openGrid(), 0));
		assertEquals("Opps!! something went wrong...Please try again", ShadowToast.getTextOfLatestToast());
		// The last dialog shown during the merge must be closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
