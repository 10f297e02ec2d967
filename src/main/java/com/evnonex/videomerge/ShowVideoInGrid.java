/*
 * Lists every video in the device's media store as a thumbnail grid and keeps the tapped videos in
 * tap order. The Merge button gets a MergeClickListener that holds this activity. onCreate fills
 * videoPaths and the grid items side by side, so a grid position indexes videoPaths.
 * writeConcatList writes the selection as an ffmpeg concat list and leaves that file's path in
 * outputPath. The static accessors read these fields from any code that holds the activity.
 */
package com.evnonex.videomerge;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.example.androidffmpeg.FfmpegAndroid;
import com.evnonex.videomergedcfj.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.BitmapItem;
import unnamed.ImageItemAdapter;
import unnamed.MergeClickListener;

public class ShowVideoInGrid extends Activity implements AdapterView.OnItemClickListener {

	private GridView gridView;
	private Button mergeButton;
	private Context context;
	private FfmpegAndroid ffmpeg;
	private String outputPath;
	/**
	 * Entry i is the path behind grid position i, and onItemClick depends on this pairing.
	 */
	private ArrayList<String> videoPaths = new ArrayList<String>();
	/**
	 * An uncheck removes the first equal entry, so tapping a, b, a, a gives [b, a]: re-selecting a
	 * video moves it to the end.
	 */
	private ArrayList<String> selectedVideos = new ArrayList<String>();

	public static int getVideoCount(ShowVideoInGrid showVideoInGrid) {
		return showVideoInGrid.selectedVideos.size();
	}

	public static Context getContext(ShowVideoInGrid showVideoInGrid) {
		return showVideoInGrid.context;
	}

	public static String getVideoPath(ShowVideoInGrid showVideoInGrid) {
		// Throws IndexOutOfBoundsException while nothing is selected.
		return showVideoInGrid.selectedVideos.get(0);
	}

	public static String getTempName(ShowVideoInGrid showVideoInGrid) {
		// Gives a new name each millisecond, with no extension: at time 123 it is <external
		// storage>/VideoMerge/mergedVideo123.
		return Environment.getExternalStorageDirectory() + "/VideoMerge/mergedVideo" + System.currentTimeMillis();
	}

	public static String getOutputPath(ShowVideoInGrid showVideoInGrid) {
		return showVideoInGrid.outputPath;
	}

	public static FfmpegAndroid getFfmpeg(ShowVideoInGrid showVideoInGrid) {
		return showVideoInGrid.ffmpeg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or this call throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_video_in_grid);
		context = this;

		/*Initialize ffmpeg*/
		ffmpeg = new FfmpegAndroid();
		ffmpeg.installFfmpeg(context);

		// One thumbnail for each video of the device's media store
		ArrayList<BitmapItem> items = new ArrayList<BitmapItem>();
		// DATA is the only projected column, so column 0 below is each video's file path; a null
		// cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				videoPaths.add(path);
				// createVideoThumbnail returns null for a file it cannot decode, and that null
				// goes into the item.
				items.add(new BitmapItem(ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Images.Thumbnails.MINI_KIND)));
			}
			cursor.close();
		}

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageItemAdapter(this, R.layout.grid_item, items));
		gridView.setOnItemClickListener(this);
		mergeButton = (Button) findViewById(R.id.merge);
		mergeButton.setOnClickListener(new MergeClickListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid checks and unchecks a tapped video itself; the selection keeps the tap order.
		if (gridView.isItemChecked(position)) {
			selectedVideos.add(videoPaths.get(position));
		} else {
			selectedVideos.remove(videoPaths.get(position));
		}
	}

	/**
	 * Writes the selected videos as an ffmpeg concat list to <external storage>/VideoMerge/name.
	 */
	public void writeConcatList(Context context, String name) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory() + "/VideoMerge");
		// If a plain file already holds the VideoMerge name, no folder is made and the FileWriter
		// below throws an IOException to the caller.
		folder.mkdirs();
		File list = new File(folder, name);
		FileWriter writer = new FileWriter(list);
		for (String path : selectedVideos) {
			// Writes one line per video, e.g. file '/sdcard/DCIM/b.mov'; an empty selection gives
			// an empty list.
			writer.write("file '" + path + "'\n");
		}
		writer.close();
		outputPath = list.getPath();
	}
}
