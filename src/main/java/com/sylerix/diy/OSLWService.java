/*
 * A live wallpaper service that owns the shared `WallpaperEngine` configuration. `onCreate`
 * publishes the instance, then builds the config once with the display size and the "OSLW"
 * preferences, and starts usage tracking. `onCreateEngine` creates the drawing engine and keeps it
 * so `reloadEngine` can refresh it. `onDestroy` saves layer state, closes the config, ends
 * tracking and ends the process. Settings screens reach the config through `getInstance`.
 */
package com.sylerix.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

public class OSLWService extends WallpaperService {
    /**
     * Assigned only in `onCreate`; callers treat null as "no running wallpaper".
     */
    private static OSLWService instance = null;
    final Handler handler = new Handler();
    long lastUpdate;
    WallpaperEngine config;
    Bitmap background;
    private OSLWEngine engine;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean skipSave = false;
    /**
     * Static so `requestRestart` can set it without a service instance.
     */
    static boolean restartRequested = false;

    public static void requestRestart() {
        restartRequested = true;
    }
    
    public static OSLWService getInstance() {
        return instance;
    }
    
    public final void release() {
        if(null != this.config) {
            // Layer state is saved only when the config finished loading and `skipSave` is not
            // set.
            if(this.config.isLoaded() && !this.skipSave) {
                this.config.saveLayerState();
            }
            this.config.close();
        }
        // Ends the session opened by `startTracker` in `onCreate`.
        UsageTracker.endSession();
    }
    
    public final void reloadEngine() {
    	if(null != this.engine) {
    		this.engine.refresh();
    	}
    }
    
    public final WallpaperEngine getConfig() {
        return this.config;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        WallpaperEngine.init(this);
        // Guards against building the config twice on the same service object.
        if(null == this.config) {
            this.config = new WallpaperEngine(this);
            Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            WallpaperEngine.deviceWidth = display.getWidth();
            WallpaperEngine.deviceHeight = display.getHeight();
            WallpaperEngine.loadPreferences(getSharedPreferences("OSLW", Context.MODE_PRIVATE));
        }
        // Reset on every service creation.
        WallpaperEngine.pubStoreLoaded = false;
        UsageTracker.startTracker(this);
        DrawUtils.logDebug("OSLWService.onCreate(): created.");
    }

    @Override
    public Engine onCreateEngine() {
        DrawUtils.logDebug("OSLWService.onCreateEngine(): create lwp engine.");
        // Keeps the newest engine; `reloadEngine` refreshes only that one.
        this.engine = new OSLWEngine(this);
        return this.engine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.release();
        // Killing the process drops all static state, such as `WallpaperEngine` fields and
        // `restartRequested`, so the next start runs `onCreate` from scratch.
        android.os.Process.killProcess(android.os.Process.myPid());
        DrawUtils.logDebug("OSLWService.onDestory(): destroyed and sylerix process exit.");
    }
}
