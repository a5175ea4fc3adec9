/*
 * SurfaceView that draws a scrolling star animation over a solid colour or a bitmap. The first
 * drawFrame after surface creation or a size change builds four ParticleEmitter layers, whose
 * third argument is scaled by the nbStars preference, and runs each through width times two
 * warm-up updates. Every call then advances each layer once, redraws the background and the
 * visible stars, and reposts frameCallback on handler after 40 ms while animating is true. Owners
 * stop the loop by clearing animating and removing the callback.
 */
package com.sms.social.weezy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import unnamed.AppDataStore;
import unnamed.Dimensions;
import unnamed.ParticleEmitter;

public class Starfield extends SurfaceView implements SurfaceHolder.Callback {
	
	private int width;
	private int height;
	/**
	 * Multiplier for each layer's third argument: 1 for "normal", 3 for "few", 0.2 for "lots"; any
	 * other value keeps 1.
	 */
	private float speedScale = 1;
	private SurfaceHolder surfaceHolder;
	public Handler handler;
	private Paint backgroundPaint;
	private Paint starPaint;
	private Paint textPaint;
	/**
	 * Supplied by the owner and reposted by drawFrame every 40 ms; ShowAnim assigns it right after
	 * construction.
	 */
	public Runnable frameCallback;
	public boolean animating = true;
	private Canvas canvas;
	private int drawWidth;
	/**
	 * Set again by surfaceChanged so the next frame rebuilds the layers for the new size.
	 */
	private boolean needsInit = true;
	private ParticleEmitter[] starLayers;
	private int step;
	/**
	 * Only the bitmap constructor sets this. The bitmap is then drawn at the top-left over the
	 * backgroundPaint fill, which that constructor leaves at Paint's default.
	 */
	private boolean hasBackground = false;
	public Bitmap background;
	
	// Constructors

	public Starfield(Context context, int width, int height) {
		super(context);
		loadSpeedSetting(context);
		this.width = width;
		this.height = height;
		step = 1;
		handler = new Handler();
		backgroundPaint = new Paint();
		starPaint = new Paint();
		textPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(0xff000000);
		starPaint.setStyle(Paint.Style.FILL);
		starPaint.setColor(0xFFFFFFFF);
		starPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(16);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}
	
	Starfield(Context context, int width, int height, int background, int stars, int step) {
		super(context);
		loadSpeedSetting(context);
		this.width = width;
		this.height = height;
		this.step = step;
		handler = new Handler();
		backgroundPaint = new Paint();
		starPaint = new Paint();
		textPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(background);
		starPaint.setStyle(Paint.Style.FILL);
		starPaint.setColor(stars);
		starPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(stars);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(16);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}
	
	Starfield(Context context, int width, int height, Bitmap background, int stars, int step) {
		super(context);
		loadSpeedSetting(context);
		this.width = width;
		this.height = height;
		this.step = step;
		handler = new Handler();
		backgroundPaint = new Paint();
		starPaint = new Paint();
		textPaint = new Paint();
		hasBackground = true;
		this.background = background;
		starPaint.setStyle(Paint.Style.FILL);
		starPaint.setColor(stars);
		starPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setColor(stars);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(16);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
	}
	
	private void loadSpeedSetting(Context context) {
		// Fills AppDataStore.prefs from this context when it is still null, before reading
		// nbStars.
		if (AppDataStore.prefs == null) AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String speed = AppDataStore.getString("nbStars", "normal");
		if (speed.equals("normal")) {
			speedScale = 1;							
		} else if (speed.equals("few")) {
			speedScale = 3;
		} else if (speed.equals("lots")) {
			speedScale = 0.2f;
		}
	}
	
	public final void drawFrame() {
    	if (needsInit) {
    		
	        // Setup, run after creation or a surface change
	        
	       	needsInit = false;

	        drawWidth = width;
	        try {
				canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
			       	canvas.drawRect(0, 0, width, height, backgroundPaint);
			       	if (hasBackground) if (background != null) canvas.drawBitmap(background, 0, 0, null);
			       	// A single placeholder frame with the background and "Loading" is posted
			       	// before the layers are built and warmed up.
			       	canvas.drawText("Loading", 5, 75, textPaint);
				}
			} finally {
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
				canvas = null;
			}
			
	        // With "few" the third arguments become 9, 15, 21 and 120; with "lots" Math.round
	        // gives 1, 1, 1 and 8.
	        starLayers = new ParticleEmitter[]{
	        		new ParticleEmitter(1, 1, Math.round(3 * speedScale), drawWidth, height),
	        		new ParticleEmitter(2.1f, 1.5f, Math.round(5 * speedScale), drawWidth, height),
	        		new ParticleEmitter(2.9f, 2.5f, Math.round(7 * speedScale), drawWidth, height),
	        		new ParticleEmitter(4, 15, Math.round(40 * speedScale), drawWidth, height)
	        };
	        
			
	        // For a width of 1080 this runs 2160 updates per layer, 8640 in all, before the first
	        // visible frame.
	        int stabilizeLoop = width * 2; // warm-up steps before the first frame
	        for (ParticleEmitter layer : starLayers) {
				for (int i = 0; i < stabilizeLoop; i++) {
					layer.update(step);
				}
			}
    	}
    	
        
        // Continuum loop steps, run per frame
        
        try {
			canvas = surfaceHolder.lockCanvas();
			if (canvas != null) {
		       	canvas.drawRect(0, 0, width, height, backgroundPaint);
		       	if (hasBackground) if (background != null) canvas.drawBitmap(background, 0, 0, null);
				for (ParticleEmitter layer : starLayers) {
			        layer.update(step);
			        // Draw only the stars inside the visible width
			        for (Dimensions star : (ArrayList<Dimensions>) layer.active) {
			        	// A star is drawn as a square of side layer.position at weight, offset,
			        	// and only when it overlaps the range 0 to width. With position 4, weight
			        	// -3 is drawn and weight -4 is skipped.
			        	if (star.weight + layer.position > 0 && star.weight < width) {
			        		canvas.drawRect(star.weight, star.offset, star.weight + layer.position, star.offset + layer.position, starPaint);
			        	}
			        }
				}
			}
		} finally {
			if (canvas != null) {
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
        // Dropping any queued callback first keeps at most one frame pending; a 40 ms delay gives
        // about 25 frames a second.
        handler.removeCallbacks(frameCallback);
        if (animating) handler.postDelayed(frameCallback, 40);
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.width = width;
		this.height = height;
		// Takes the surface's real size and forces the next drawFrame to rebuild and re-warm the
		// layers for it.
		needsInit = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Starts the frame loop; later frames come from frameCallback posts.
		drawFrame();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
}
