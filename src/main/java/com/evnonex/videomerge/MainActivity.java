/*
 * Launch screen that prepares the ffmpeg binary, shows ads and a tip, and sends the user on
 * through the start button. onCreate first deletes a cached ffmpeg binary when a stored counter is
 * below expectedCounter, then reinstalls it. An ad page is shown in a WebView only when some
 * network is connected, and an interstitial is loaded with MainAdListener. The back key opens a
 * custom exit dialog, and its buttons share the one onClick switch with the market buttons. Market
 * links open only when a network is available.
 */
package com.evnonex.videomerge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.androidffmpeg.FfmpegAndroid;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonex.videomergedcfj.R;

import ad.sel.ConnectionStarter;

import java.io.File;

import unnamed.MainAdListener;
import unnamed.DialogCancelListener;
import unnamed.OpenGridClickListener;

public class MainActivity extends Activity implements View.OnClickListener {
	
	Button moreButton,freeButton;
	Button startButton;
	private int screenWidth;
	WebView webView;
	/**
	 * Loaded into the WebView only when isNetworkAvailable reports a connection.
	 */
	String adUrl = "http://ads.example/BadgeAd/Android/startad.php?id=com.evnonex.videomerge";
	
	private InterstitialAd interstitialAd;
	
	public static InterstitialAd getInterstitialAd(MainActivity context) {
		return context.interstitialAd;
	}

	/*Initialize ffmpeg*/
	private FfmpegAndroid ffmpeg;
	private Context context;
	/**
	 * Install generation of the cached binary; raising it makes clearOldFfmpeg delete the cached
	 * copy once on the next launch.
	 */
	private int expectedCounter = 1;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		context = this;
		/*Initialize ffmpeg*/
		ffmpeg = new FfmpegAndroid();
		
		
		try
		{
			// Must run before installFfmpeg, which copies the binary only when the cache file is
			// missing. Errors are swallowed so that a preference or file problem does not stop the
			// launch.
			clearOldFfmpeg();
		}
		catch(Exception e)
		{
			
		}
		
		ffmpeg.installFfmpeg(context); 
		
		Display display = this.getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		moreButton = (Button) this.findViewById(R.id.btnMore);
			freeButton = (Button) this.findViewById(R.id.btnFree);
		startButton = (Button) this.findViewById(R.id.start);
		
		moreButton.setOnClickListener(this);
		freeButton.setOnClickListener(this);
		
		 LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.startbuttonlayout);
		 // Top padding is a quarter of the screen height, e.g. 1920 gives 480.
		 linearLayout.setPadding(0, (screenHeight)/4, 0, 0);
		 
		 webView = (WebView)this.findViewById(R.id.webView);
		 
		 try
			{
				if(isNetworkAvailable())
					{
						ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
						 // The height is 66 percent of the width in integer math, e.g. 66 * 1080 /
						 // 100 = 712.
						 layoutParams.height = (66*screenWidth) / 100;
						webView.setLayoutParams(layoutParams);
						WebSettings webSettings = webView.getSettings();
		                webSettings.setJavaScriptEnabled(true);       
		                webView.getSettings().setLoadWithOverviewMode(true);
		                webView.getSettings().setUseWideViewPort(true);
		                webView.loadUrl(adUrl);           
		                webView.setBackgroundColor(Color.TRANSPARENT);                
		                webView.setVisibility(View.VISIBLE);
					}
					else
					{
						webView.setVisibility(View.GONE);
					}
			}
			catch(Exception ex)
			{}
		
		AdRequest adRequest = new AdRequest.Builder()
		  	    .build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new MainAdListener(this));
		
		
	     AlertDialog.Builder alertdialog = new AlertDialog.Builder(MainActivity.this);
	     alertdialog.setIcon(R.drawable.tips);
	     alertdialog.setTitle("*Tip");
	     alertdialog.setMessage("Use only camera captured videos with same frame size,same frame rate and same audio rate.");
	     // Not cancelable, so only the Proceed button, handled by DialogCancelListener, closes the
	     // tip.
	     alertdialog.setCancelable(false);
		 
	     alertdialog.setNeutralButton("Proceed", new DialogCancelListener(this));

	     alertdialog.show();
		
		startButton.setOnClickListener(new OpenGridClickListener(this));
		
		ConnectionStarter.startCheck(this);
	}
	/**
	 * Clear the old version of FFmpeg from the app's cache
	 */
	private void clearOldFfmpeg() {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as 0. With expectedCounter 1, the first launch deletes the cache
		// file and stores 1, and later launches read 1 and do nothing.
		int currentCounter = sharedPreferences.getInt("counter", 0);
		if (currentCounter == expectedCounter || currentCounter > expectedCounter) {
			// Do nothing
		} else {
			// If the stored count is older or no count exists, clear the cache and update count
			File obsoleteFfmpeg = new File(context.getCacheDir(), "ffmpeg");
			if (obsoleteFfmpeg.exists()) {
				obsoleteFfmpeg.delete();
			}
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("counter", expectedCounter);
			// commit writes synchronously, so the new counter is stored before installFfmpeg runs.
			editor.commit();
		}
	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // Back is always consumed, so the activity never closes on the default path. Only the
	    // first event with repeat count 0 opens the dialog, so holding the key shows it once.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	       if (event.getRepeatCount() == 0) { 
	         showExitDialog();
	      }
	      return true;
	    }
	   return super.onKeyDown(keyCode, event);
	 }
private void showExitDialog() {
	
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    final View v = getLayoutInflater().inflate(R.layout.customdialog, (ViewGroup)findViewById(R.id.mainLayout));
    
   Button exit = (Button)v.findViewById(R.id.btnExit);
   Button ok = (Button)v.findViewById(R.id.btnOk);
   exit.setBackgroundColor(Color.CYAN);
   ok.setBackgroundColor(Color.GREEN);
   // Both dialog buttons route to this activity's onClick.
   exit.setOnClickListener(this);
   ok.setOnClickListener(this);
	
    builder.setView(v);
    builder.show();
    
   
  }
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btnMore:
		openMarketUrl("market://search?q=pub:Sample+Developer");
		break;
	case R.id.btnFree:
		openMarketUrl("market://search?q=pub:Example Studio");
		break;
	case R.id.btnExit:
		finish();
		break;
		
	// Opens the market search first and then finishes the activity.
	case R.id.btnOk:
		openMarketUrl("market://search?q=pub:Example Studio");
		finish();
		break;
	default:
		break;
	}
}

/**
 * Checks for a network first; any exception from startActivity, such as no app handling the market
 * scheme, is ignored.
 */
private void openMarketUrl(String uri) {
	if(isNetworkAvailable())
	{
		try
		 {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		startActivity(intent);
		 }
		 catch(Exception ex)
		 {}
	}
	else
	{
		Toast.makeText(MainActivity.this, "Please Check Internet Connection..", Toast.LENGTH_SHORT).show();
	}
	
}
	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false for a null manager,
	 * a null array or any exception.
	 */
	private boolean isNetworkAvailable() {
		try
		{
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(connectivityManager!=null)
	    {
	    NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
	    if(networkInfo!=null){
	    for(int i=0;i<networkInfo.length;i++){
	    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
           return true;
	    }
	    }
	    }
		}catch(Exception ex)
		{
			
		}
	    return false;
      }
}
