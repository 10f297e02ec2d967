/*
 * Shows a video whose path arrives in the "outputVideo" intent extra, lets the user pick an mp3,
 * and starts AddAudioTask to write a video with that audio to a new timestamped mp4. onCreate
 * reads the path, measures the video length in seconds, installs the ffmpeg binary, draws a
 * thumbnail in a square layout and hands this activity to the click listeners. Those listeners and
 * the task live in other classes and reach private state through the static accessors, which take
 * the activity as an argument. The picked audio comes back in onActivityResult. There it is turned
 * into a file path by SDK level and Uri scheme, checked for an mp3 extension and timed, and then
 * the merge starts and mergeState becomes 1. onResume always returns the screen to the thumbnail,
 * and onStop halts playback.
 */
package com.evnonex.videomerge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.androidffmpeg.FfmpegAndroid;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonex.videomergedcfj.R;

import java.io.File;
import java.net.URLDecoder;

import unnamed.PlayVideoClickListener;
import unnamed.AddAudioClickListener;
import unnamed.ShareVideoClickListener;
import unnamed.AddAudioTask;

public class AddAudioToVideo extends Activity {

	private VideoView videoView;
	private Button addAudioButton,playButton,nextButton;
	private MediaController mediaController;
	RelativeLayout layout;
	private int sdkVersion;
	private Context context;
	private Uri dataUri;
	public File tempFile;
	private String audioPath;
	 int screenHeight, screenWidth;
	  private ImageView thumbnailView;
	  private ProgressDialog progressDialog;
	  private String outputVideo;
	  /**
	   * Whole seconds from the metadata's milliseconds, e.g. 125400 ms gives 125; it stays 0 when
	   * the video cannot be read in onCreate.
	   */
	  public int videoDuration;
	  /**
	   * Set the same way as videoDuration, but from the picked audio file in onActivityResult.
	   */
	  public int audioDuration;
	  private Bitmap thumbnail;

	 /**
	  * 0 until an accepted audio pick starts a merge, then 1; it changes when the task is
	  * launched, not when it finishes.
	  */
	 public int mergeState = 0;
	
	/**
	 * Built once when the instance is constructed, so each activity instance writes its merge to a
	 * distinct file in the VideoMerge directory.
	 */
	private String mergedVideoPath = Environment.getExternalStorageDirectory() + "/VideoMerge/videoWithAudio" + System.currentTimeMillis() + ".mp4";

	private String trimmedAudioPath = Environment.getExternalStorageDirectory() + "/trimmedAudio.aac";

	/**
	 * The only one of these fixed paths that can be replaced, through setConcatenatedAudioPath.
	 */
	private String concatenatedAudioPath = Environment.getExternalStorageDirectory() + "/AudioConcate/concatenate.aac";

	private String convertedAudioPath = Environment.getExternalStorageDirectory() + "/converted.mp3";
	
	private AdRequest adRequest;
	private InterstitialAd interstitialAd;
	
	public FfmpegAndroid ffmpeg;
	
	/**
	 * Holds the same value as outputVideo once onCreate has read the intent.
	 */
	String outputPath;
	
	/**
	 * Each static accessor takes the activity explicitly, so classes outside this one can read or
	 * set its private fields.
	 */
	public static Button getPlayButton(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.playButton;
	}

	public static VideoView getVideoView(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.videoView;
	}

	public static String getOutputVideo(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.outputVideo;
	}

	public static Context getContext(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.context;
	}

	public static void setAudioPath(AddAudioToVideo addAudioToVideo, String audioPath) {
		addAudioToVideo.audioPath = audioPath;
	}
	
	public static String getAudioPath(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.audioPath;
	}

	public static ProgressDialog getProgressDialog(
			AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.progressDialog;
	}

	public static void setProgressDialog(AddAudioToVideo addAudioToVideo,
			ProgressDialog progressDialog) {
		addAudioToVideo.progressDialog = progressDialog;
	}

	public static ImageView getThumbnailView(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.thumbnailView;
	}

	/**
	 * Returns the merge destination mergedVideoPath, not the source video held in outputPath.
	 */
	public static String getOutputPath(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.mergedVideoPath;
	}

	public static String getTrimmedAudioPath(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.trimmedAudioPath;
	}

	public static void setConcatenatedAudioPath(
			AddAudioToVideo addAudioToVideo, String concatePath) {
		addAudioToVideo.concatenatedAudioPath = concatePath;
	}

	public static String getConcatenatedAudioPath(
			AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.concatenatedAudioPath;
	}

	public static String getConvertedAudioPath(
			AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.convertedAudioPath;
	}

	public static InterstitialAd getInterstitialAd(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.interstitialAd;
	}

	public static AdRequest getAdRequest(AddAudioToVideo addAudioToVideo) {
		return addAudioToVideo.adRequest;
	}
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this order cannot be
		// swapped.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.add_audio_to_video);
		
		Intent intent = getIntent();
		if(intent!=null)
		{
		// When the extra is absent, outputVideo stays null and the metadata step below fails into
		// its catch.
		outputVideo = intent.getStringExtra("outputVideo");
		outputPath = outputVideo;
		}
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        interstitialAd = new InterstitialAd(this);
        // The interstitial is created but not loaded here; the request built above is shared
        // through getAdRequest.
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		
		Display display = this.getWindowManager().getDefaultDisplay();
		// Pixel sizes used below to make the root layout fill the screen and to size the square
		// video and thumbnail areas.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		videoView = (VideoView) findViewById(R.id.videoplay);
		addAudioButton = (Button) findViewById(R.id.addAudio);
		playButton = (Button)findViewById(R.id.play);
		thumbnailView = (ImageView) this.findViewById(R.id.thumbmnailview);
		nextButton = (Button)this.findViewById(R.id.next);
		
		layout = (RelativeLayout)findViewById(R.id.relativelayout);
		 layout.getLayoutParams().height = screenHeight;
	     layout.getLayoutParams().width = screenWidth;
	     
		context = this;
		

		/*Initialize ffmpeg*/
		ffmpeg = new FfmpegAndroid();
		// Copies the binary into the cache if it is missing and marks it executable; this must
		// happen before any FfmpegAndroid command runs.
		ffmpeg.installFfmpeg(context); 
		sdkVersion = android.os.Build.VERSION.SDK_INT;
		
		
		// Calculate the Video Length
				try{
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(outputVideo);
				// Integer division truncates, so 59999 ms becomes 59 seconds.
				videoDuration = Integer.parseInt(retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
				retriever.release();
				}catch(Exception ex){
				ex.printStackTrace();
				// The activity keeps running after this toast, with videoDuration still 0.
				Toast.makeText(context, "Video not supported..Please select another"
				+ " " + "video to initiate...",Toast.LENGTH_LONG).show();
						}

		thumbnail = ThumbnailUtils.createVideoThumbnail(outputVideo,MediaStore.Images.Thumbnails.MINI_KIND);
		try {
																
				// A landscape thumbnail gets a centered screenWidth by screenWidth square, e.g.
				// 1080 by 1080; a portrait one keeps the layout's own size. Either way the video
				// view stays hidden until play.
				if(thumbnail.getWidth()>thumbnail.getHeight())
				{
				RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(screenWidth,screenWidth);
				layoutparams.addRule(RelativeLayout.CENTER_IN_PARENT);
				videoView.setLayoutParams(layoutparams);
				videoView.setVisibility(View.INVISIBLE);
				}
				else
				{
				videoView.setVisibility(View.INVISIBLE);
				}	
				}
				catch(Exception e)
				{
						// A null thumbnail makes getWidth throw, which lands here and finishes the
						// activity.
						finish();
				}
				
				// The thumbnail also becomes the video view's background, so it shows when the
				// view is made visible before playback starts.
				BitmapDrawable bd = new BitmapDrawable(thumbnail);
				videoView.setBackgroundDrawable(bd);
				
		// The thumbnail view is always a centered square one screen width on a side.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,screenWidth);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		thumbnailView.setLayoutParams(layoutParams);
		thumbnailView.setImageBitmap(thumbnail);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		
		// Each listener gets this activity and works through the static accessors above.
		playButton.setOnClickListener(new PlayVideoClickListener(this));
		addAudioButton.setOnClickListener(new AddAudioClickListener(this));
		nextButton.setOnClickListener(new ShareVideoClickListener(this));
	}
	
	/**
	 * Static bridge that lets other classes reach the private playVideo.
	 */
	public static void startPlayback(AddAudioToVideo addAudioToVideo) {
			addAudioToVideo.playVideo();
	}

	/**
	 * Always plays outputVideo, the source video, and swaps the thumbnail out for the playing
	 * view.
	 */
	private void playVideo() {
		
		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.setVideoPath(outputVideo);
		videoView.setVisibility(View.VISIBLE);
		thumbnailView.setVisibility(View.INVISIBLE);
		videoView.start();
	
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		// Only request code 1 with RESULT_OK is handled; a null data Intent throws on getData and
		// ends in the outer catch.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			dataUri = data.getData();
			/*
			 * get the file path by sdk version 
			 */
			if(sdkVersion > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				// A Uri with any other scheme leaves audioPath as it was after an earlier pick.
				if(dataUri.toString().startsWith("content"))
				{
					audioPath = resolveFilePath(data, dataUri);
				}
				else if(dataUri.toString().startsWith("file"))
				{
					if (!dataUri.toString().endsWith("mp3") &&   !dataUri.toString().endsWith("MP3")) 
					{
						Toast.makeText(getApplicationContext(), "Supports mp3 only...", Toast.LENGTH_SHORT)
								.show();
								return;
					}
					audioPath = resolveFilePath(data, dataUri);
					
				}
			}
			else if(sdkVersion >= android.os.Build.VERSION_CODES.KITKAT)
			{
				Toast.makeText(getApplicationContext(), "Supports mp3 only..", Toast.LENGTH_SHORT)
				.show();
				return;
			}
			
			else
			{
				if(dataUri.toString().startsWith("file://"))
				{ 
					String[] path = dataUri.toString().split("//");
					String part1 = path[0]; 
					Log.i("part1>>>>>>>>>>", part1);
					System.out.println("---"+part1.toString());
					String part2 = path[1]; 
					Log.i("part2>>>>>>>>>>", part2);
					System.out.println("---"+part2.toString());
					audioPath = URLDecoder.decode("/"+part2.substring(part2.indexOf("/")+1));
				}
				else 
				{
					// Uris that are not file Uris are resolved through a query on the data column.
					audioPath = getPathFromUri(dataUri);
				}
			}
			
			if(audioPath != "" && audioPath != null)
			{
				
			
			// Extension checks are case-sensitive: the audio must end in "mp3" or "MP3", and a
			// video ending in "MP4" falls through to the mp3 toast. Both branches write to the mp4
			// path in mergedVideoPath.
			if(outputVideo.endsWith("3gp")&&(audioPath.endsWith("mp3")||audioPath.endsWith("MP3")))
			{
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(audioPath);
				audioDuration = Integer.parseInt(retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
				retriever.release();
								
				// processAudio only launches the task, so mergeState is set before the merged file
				// is complete.
				processAudio(outputVideo,audioPath,mergedVideoPath);
				mergeState=1;
				// Only the 3gp branch redraws the background from the merged file's thumbnail.
				thumbnail = ThumbnailUtils.createVideoThumbnail(mergedVideoPath,MediaStore.Images.Thumbnails.MINI_KIND);
				BitmapDrawable bd = new BitmapDrawable(thumbnail);
				videoView.setBackgroundDrawable(bd);
			}
			else if(outputVideo.endsWith("mp4")&&(audioPath.endsWith("mp3")||audioPath.endsWith("MP3")))
			{
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(audioPath);
				audioDuration = Integer.parseInt(retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
				retriever.release();
				
				processAudio(outputVideo,audioPath,mergedVideoPath);
				mergeState = 1;
			}
			else 
			{
				Toast.makeText(getApplicationContext(), "Supports mp3 only....",
						Toast.LENGTH_LONG).show();
			}
			
			} 
			
			else
			{
				Toast.makeText(getApplicationContext(), "Unsupported format...",
						Toast.LENGTH_LONG).show();
			}
		
		}
		}
		catch(Exception ex)
		{
			// Any failure while resolving, timing or merging ends here with a toast, and then the
			// result goes on to the superclass.
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), "format not supported...",
					Toast.LENGTH_LONG).show();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static void scanMediaFile(AddAudioToVideo context, String filePath) {
			context.broadcastMediaScan(filePath);		
	}
	
	/**
	 * Asks the media scanner to index one file so it appears to other apps; other classes reach
	 * this through scanMediaFile.
	 */
	private void broadcastMediaScan(String filePath) {
		Intent mediaScanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    mediaScanner.setData(Uri.fromFile(new File(filePath)));
	    sendBroadcast(mediaScanner);		
	}
	
	/*
	 * 
	 * Deletes a file, or a directory with all of its contents
	 *
	 */
	
	 public void deleteRecursively(File f) {
	     // Depth-first: children are removed before their directory because File.delete does not
	     // remove a directory that still has entries.
	     if (f.isDirectory()) {
	    	 File[] files = f.listFiles();
	    	 int length = files.length;
	    	 for(int i=0;i<length;i++)
	    	 {
	    		 
	    		 deleteRecursively(files[i]);
	    	 }
	     }
	     f.delete();
	 }
	 /* 
	 * 
	 *  Resolving the file path of a picked audio Uri
	 *  
	 */

	private String resolveFilePath(Intent data, Uri uri) {
		
		// Stays null when no branch below matches, e.g. an external-storage document on a volume
		// other than "primary".
		String filePath = null;

		DocumentsContract.isDocumentUri(context, uri);
		
		// ExternalStorageProvider
		
		if (isExternalStorageDocument(uri)) {
			// A document id such as "primary:Music/song.mp3" splits into the volume "primary" and
			// a relative path, giving "<external storage>/Music/song.mp3".
			final String docId = DocumentsContract.getDocumentId(uri);
			final String[] split = docId.split(":");
			final String type = split[0];
			
			if ("primary".equalsIgnoreCase(type)) {
				filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
			}
		}
		
		// DownloadsProvider
		
		else if (isDownloadsDocument(uri)) {
			final String id = DocumentsContract.getDocumentId(uri);
			// Current platforms give "raw:<path>" or "msf:<media store id>" in place of a download number.
			if (id.startsWith("raw:")) {
				filePath = id.substring(4);
			} else if (id.startsWith("msf:")) {
				filePath = queryDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?",
						new String[] { id.substring(4) });
			} else {
				// A purely numeric id is appended to the public downloads Uri; a non-numeric one
				// makes Long.valueOf throw, which the caller's catch reports.
				final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
				filePath = queryDataColumn(context, contentUri, null, null);
			}
		}
		
		// MediaProvider
		
		else if (isMediaDocument(uri)) {
			// An id such as "audio:42" queries the audio table with _id=42; other types leave
			// contentUri null.
			final String docId = DocumentsContract.getDocumentId(uri);
			final String[] split = docId.split(":");
			final String type = split[0];

			Uri contentUri = null;
			if ("audio".equals(type)) {
				contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}

			final String selection = "_id=?";
			final String[] selectionArgs = new String[] { split[1] };

			filePath = queryDataColumn(context, contentUri, selection,
					selectionArgs);
		}
		
		// MediaStore (and general)
		
		else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Any other content Uri is queried directly for its data column.
			filePath = queryDataColumn(context, uri, null, null);
		}
		
		// File
		
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}
		return filePath;
	}
	
	
	// Get the value of the data column for this Uri

		public static String queryDataColumn(Context context, Uri uri,
				String selection, String[] selectionArgs) {
			Cursor cursor = null;
			final String column = "_data";
			final String[] projection = { column };

			try {
				cursor = context.getContentResolver().query(uri, projection,
						selection, selectionArgs, null);
				if (cursor == null)
					return null;
				if (!cursor.moveToFirst())
					return null;

				final int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
		
	// Checks of the document provider authority of a Uri
	
	private boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri
				.getAuthority());
	}
	
	private boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri
				.getAuthority());
	}
	
	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri
				.getAuthority());
	}
	
	/**
	 * Used on older SDKs for Uris that are not file Uris; managedQuery ties the cursor to this
	 * activity's lifecycle. The images DATA constant names the same "_data" column used in every
	 * media table.
	 */
	private String getPathFromUri(Uri dataUri)
	{
		Cursor cursor = null;
		int column_index;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = this.managedQuery(dataUri, proj, null, null, null);
			column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A failure inside the try returns null; an empty cursor makes getString throw here, which
		// the caller's catch handles.
		return cursor.getString(column_index);
		
	}
	
	
	private void processAudio(String videoPath,String audioPath,String outputPath)
	{
		// Passes only the video and output paths to AddAudioTask.execute and returns at once.
		new AddAudioTask(this, null).execute(videoPath,outputPath);
	}
	
	protected void onResume()
	{
		// Every return to the foreground shows the thumbnail and play button again and hides the
		// video view.
		videoView.setVisibility(View.INVISIBLE);
		thumbnailView.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.VISIBLE);
		super.onResume();
	}

	protected  void onStop()
	{
		videoView.stopPlayback();
		videoView.removeCallbacks(null);
		super.onStop();
	}
}
