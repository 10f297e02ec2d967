package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * The share screen: hands the video named by the "filepath" extra to Android's share chooser.
 */
public class Videosharekit extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("video/*");
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(getIntent().getStringExtra("filepath"))));
		startActivity(Intent.createChooser(share, "Share Video"));
	}
}
