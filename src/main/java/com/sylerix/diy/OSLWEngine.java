package com.sylerix.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper engine of OSLWService. It loads the default wallpaper
 * into the service's WallpaperEngine (showing the splash meanwhile, or the
 * load error), draws its layers at the frame rate while visible and passes
 * taps, drags, shakes and the home screen offsets on to it.
 */
public class OSLWEngine extends WallpaperService.Engine implements Runnable, SensorEventListener {
	private OSLWService service;
	private WallpaperEngine config;
	private SurfaceHolder holder;
	private SensorManager sensorManager;
	private boolean visible;
	private volatile boolean loading;
	private int loadResult;

	private final Runnable redrawTask = new Runnable() {
		public void run() {
			redraw();
		}
	};

	public OSLWEngine(OSLWService service) {
		service.super();
		this.service = service;
		this.config = service.getConfig();
	}

	/**
	 * Leaves the current wallpaper (reporting its usage) and rereads the
	 * settings; the next frame loads the default wallpaper again.
	 */
	public final void refresh() {
		if (config.isLoaded()) {
			DrawUtils.runInBackground(config.getLwpName(), config.getElapsedSeconds());
			config.resetUsageTimer();
		}

		WallpaperEngine.loadPreferences(service.getSharedPreferences("OSLW", Context.MODE_PRIVATE));
		config.close();
		loadResult = 0;
	}

	/**
	 * Draws the next frame once the wallpaper is loaded, otherwise loads it
	 * (or shows the load error), then schedules the next redraw.
	 */
	final void redraw() {
		service.handler.removeCallbacks(redrawTask);

		if (OSLWService.restartRequested) {
			OSLWService.restartRequested = false;
			refresh();
		}

		if (config.isLoaded()) {
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					synchronized (holder) {
						canvas.drawColor(Color.BLACK);
						config.drawLayers(canvas);
					}
				}
			}
			finally {
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		}
		else if (loadResult != 0) {
			DrawUtils.drawSplashScreen(service, service.paint, holder, config.getErrorMessage(loadResult));
		}
		else {
			// the splash thread runs while loading is set
			loading = true;
			Thread splash = new Thread(this);
			splash.start();
			loadResult = config.reload();
			loading = false;
			try {
				splash.join();
			}
			catch (InterruptedException ex) {}

			if (loadResult == 0)
				config.setLayersEnabled(visible);
		}

		if (visible)
			service.handler.postDelayed(redrawTask, 1000 / WallpaperEngine.frameRate);
	}

	@Override
	public void run() {
		while (loading) {
			DrawUtils.drawSplashScreen(service, service.paint, holder, service.getString(R.string.loadlwp));

			try {
				Thread.sleep(1000 / WallpaperEngine.frameRate);
			}
			catch (Exception ex) {}
		}
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		holder = surfaceHolder;
		setTouchEventsEnabled(true);
		sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		service.handler.removeCallbacks(redrawTask);
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
		super.onSurfaceCreated(surfaceHolder);
		holder = surfaceHolder;
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		super.onSurfaceChanged(surfaceHolder, format, width, height);
		holder = surfaceHolder;
		if (visible)
			redraw();
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
		super.onSurfaceDestroyed(surfaceHolder);
		visible = false;
		service.handler.removeCallbacks(redrawTask);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		this.visible = visible;
		config.setLayersEnabled(visible);

		if (visible) {
			if (service.getString(R.string.supportinteractive).equals("1"))
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			redraw();
		}
		else {
			sensorManager.unregisterListener(this);
			service.handler.removeCallbacks(redrawTask);
		}
	}

	/** follows the home screen: the layout scrolls by the offsets as in WallpaperEngine.loadLwp */
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
		WallpaperEngine.offsetFractionX = xOffset;
		WallpaperEngine.offsetFractionY = yOffset;

		if (WallpaperEngine.deviceWidth < WallpaperEngine.screenWidth)
			WallpaperEngine.offsetX = (int)((WallpaperEngine.screenWidth - WallpaperEngine.deviceWidth) * xOffset * -1.0);

		if (WallpaperEngine.deviceHeight < WallpaperEngine.screenHeight)
			WallpaperEngine.offsetY = (int)((WallpaperEngine.screenHeight - WallpaperEngine.deviceHeight) * yOffset * -1.0);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (config.isLoaded()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				config.onTouchDown((int) event.getX(), (int) event.getY());
			else if (event.getAction() == MotionEvent.ACTION_MOVE)
				config.onTouchMove((int) event.getX(), (int) event.getY());
		}
		super.onTouchEvent(event);
	}

	// a shake: the acceleration beyond gravity passes 6 m/s^2
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];

		if (Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > 6)
			config.onShake();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
