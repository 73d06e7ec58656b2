/*
 * Live preview screen. When launched with extras, it builds a preview page address from the
 * wallpaper key, the wallpaper size and the device size. It loads that page in a WebView with
 * scripts, zoom and plugins enabled and titles itself with the wallpaper name. A back button gets
 * a listener built with this activity.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

public class OSLWWatch extends Activity {
    
	Button backButton;
	WebView previewView;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch);
		
		final Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		final String lwpKey =  extras.getString("k");
    		final String wallpaperWidth = extras.getString("ww");
    		final String wallpaperHeight = extras.getString("wh");
    		final String wallpaperName = extras.getString("name");
    		// A missing extra becomes the text null in the query, since string concatenation turns
    		// a null reference into "null".
    		final String previewUrl = "http://android.lwpstudio.example/lwp_phone_watch.jsp?k="+lwpKey+"&ww=" 
    				+wallpaperWidth+"&wh="+wallpaperHeight +"&dw="+WallpaperEngine.deviceWidth+"&dh="+
    				WallpaperEngine.deviceHeight;
            previewView=(WebView) findViewById(R.id.livepreview);
            previewView.getSettings().setJavaScriptEnabled(true);
            previewView.getSettings().setAppCacheEnabled(true);
            // 设置是否需要显示网页缩放按钮，默认为 false
            previewView.getSettings().setBuiltInZoomControls(true);
            previewView.getSettings().setLoadsImagesAutomatically(true);
            previewView.getSettings().setPluginsEnabled(true);
            previewView.getSettings().setSupportZoom(true);
            previewView.loadUrl(previewUrl);
            setTitle("Live Preview - " + wallpaperName);          
    	}
    	// Set up outside the extras check, so the back button gets its listener even when no
    	// preview is loaded.
    	backButton = (Button) findViewById(R.id.back);
    	backButton.setOnClickListener(new FinishWatchClickListener(this));
	}
}
