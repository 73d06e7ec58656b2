package com.sylerix.diy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

public class OSLWWatch extends Activity {
    
	Button backButton;
	WebView previewView;
		
	@Override
	protected void onCreate(Bundle icicle) 
	{   
		super.onCreate(icicle);
		setContentView(R.layout.watch);
		
		final Bundle extras = getIntent().getExtras();
    	if (extras != null) {
    		final String ownerID =  extras.getString("k");
    		final String wallpaperW = extras.getString("ww");
    		final String wallpaperH = extras.getString("wh");
    		final String LiveWallpaperSpeed = extras.getString("dw");
    		final String LiveWallpaperDuration = extras.getString("dh");
    		final String NameOfWallpaper = extras.getString("name");
    		final String transfer_url = "http://android.lwpstudio.example/lwp_phone_watch.jsp?k="+ownerID+"&ww=" 
    				+wallpaperW+"&wh="+wallpaperH +"&dw="+WallpaperEngine.deviceWidth+"&dh="+
    				WallpaperEngine.deviceHeight;
            previewView=(WebView) findViewById(R.id.livepreview);
            previewView.getSettings().setJavaScriptEnabled(true);
            previewView.getSettings().setAppCacheEnabled(true);
            // 设置是否需要显示网页缩放按钮，默认为 false
            previewView.getSettings().setBuiltInZoomControls(true);
            previewView.getSettings().setLoadsImagesAutomatically(true);
            previewView.getSettings().setPluginsEnabled(true);
            previewView.getSettings().setSupportZoom(true);
            previewView.loadUrl(transfer_url);
            setTitle("Live Preview - " + NameOfWallpaper);          
    	}
    	backButton = (Button) findViewById(R.id.back);
    	backButton.setOnClickListener(new FinishWatchClickListener(this));
	}
}
