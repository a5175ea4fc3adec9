/*
 * Shows a picture received as bytes in the launching intent inside a fixed-ratio crop view, lets
 * the user rotate it, and on confirm crops, resizes and writes it to a file before finishing with
 * RESULT_OK. The ratio flags read in onCreate decide both the crop shape and which output branch
 * runs in onOptionsItemSelected. resize2 fits a bitmap into a requested box. It either scales it
 * in ten vertical strips that pass through PNG files on external storage or scales it in one
 * createScaledBitmap call. The bmp field holds the displayed bitmap, is replaced on each rotation
 * and is recycled in onDestroy.
 */
package com.sms.social.weezy;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.AppUtils;

public class Cropper extends AppCompatActivity {
	
	private CropImageView cropImageView;
	/**
	 * Set once from intent extras in onCreate: useRatio picks a square crop and the avatar output,
	 * forWallpaper picks 9:16 and the wallpaper output, forAnimation sends output to the header
	 * branch.
	 */
	private boolean useRatio, forAnimation, forWallpaper;
	/**
	 * Bitmap currently shown in the crop view; rotate() replaces it with a rotated copy.
	 */
	private Bitmap bmp;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cropper, menu);
		return true;
	}

	/**
	 * Resizes the bitmap to the requested size, swapping width and height for portrait pictures.
	 * When external storage can be used, the picture is rebuilt from tiles saved there.
	 * @return null if orig is null or on error
	 */
	public static Bitmap resize2(Context act, Bitmap orig, int reqWidth, int reqHeight) {
		Bitmap result = null;
		try {
			int finalWidth, finalHeight; // toRet Bitmap final size
			// A null input is returned as null before any storage or memory work.
			if (orig == null) {
				return orig;
			}
			// The strip-by-strip path runs only when external storage is usable and permission 5
			// is granted; otherwise the single-call scaling below is used.
			if (AppUtils.checkExternalStorage(act, false) && AppUtils.isPermissionGranted(act, 5)) {
				int origWidth = orig.getWidth(), origHeight = orig.getHeight();
				// Portrait sources swap the box, so a 1280x720 request becomes 720 wide by 1280
				// high for an image taller than wide.
				if (origHeight > origWidth) {
					finalHeight = reqWidth;
					finalWidth  = reqHeight;
				} else{
					finalHeight = reqHeight;
					finalWidth  = reqWidth;
				}
				int calcHeight = finalHeight, calcWidth = finalWidth;
				// Width that keeps the source aspect ratio at the target height; for 1500x1000 and
				// height 720 it is 1.5*720 = 1080.
				calcWidth    = (int) ((float) origWidth / (float) origHeight * finalHeight);
				//Calculate appropriate finalWidth and finalHeight...
				AppUtils.logDebug("RESIZE", "finalWidth: " + calcWidth + " finalHeight: " + calcHeight);
				
				// Processing...
				if (origWidth > finalWidth && origHeight > finalHeight && origHeight < origWidth) {
					// For large landscape sources the aspect-kept width is used when it fits the
					// box (1500x1000 gives 1080x720), else the requested box is kept (2000x1000
					// gives 1280x720). In every other case the aspect-kept width is taken, so an
					// 800x1000 source with a 300x300 request gives 240x300.
					if (calcWidth  <= finalWidth ) {
						if (calcHeight > finalHeight) {finalWidth  = calcWidth ; finalHeight = calcHeight;}
						else                          {finalWidth  = calcWidth ;}
					} else                            {finalHeight = calcHeight; finalWidth  = finalWidth;}
				} else {
					finalWidth = calcWidth;
				}
				AppUtils.logDebug("RESIZE", "finalWidth: " + finalWidth + " finalHeight: " + finalHeight);
	
				ActivityManager actManager = (ActivityManager) act.getSystemService(ACTIVITY_SERVICE);
				int[] pids = new int[] { android.os.Process.myPid() };
				AppUtils.logMessage("dalvikPss (beginning) = " + actManager.getProcessMemoryInfo(pids)[0].dalvikPss);
				
				
				// RGB_565 stores two bytes per pixel, half of ARGB_8888. It is used both for the
				// strip bitmaps and for decoding them back.
				Config conf = Config.RGB_565;
				Options options = new Options();
				options.inPreferredConfig = conf;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inDither = false;
				
	
				//Start separating...
				AppUtils.logMessage("dalvikPss (before separating) = " + actManager.getProcessMemoryInfo(pids)[0].dalvikPss);
				// Output width is split into ten strips, with the remainder added to the last one:
				// width 1085 gives nine strips of 108 and a last strip of 113.
				int numTiles = 10;
				int tlW = (int) (finalWidth  + 0.5) / numTiles;
				int spareW = (int) (finalWidth + 0.5) % numTiles;
				int tlH = (int) (finalHeight + 0.5);
				// Source strips are a tenth of the source width at full height; the last one runs
				// to the source's right edge so no columns are lost to integer division.
				int origTileWidth = orig.getWidth()/numTiles, origTileHeight = orig.getHeight() ;
				Rect fromRect = new Rect(0, 0, origTileWidth, origTileHeight), toRect   = new Rect(0, 0, tlW, tlH);
				Bitmap cropped;
				String pieceFilename = Environment.getExternalStorageDirectory() + "/Weezy/sprites";
				for (int k = 0; k < numTiles; ++k)
				{
					if (k < (numTiles - 1)){
						cropped = Bitmap.createBitmap(tlW, tlH, conf);
						fromRect.left  = k * origTileWidth;
						fromRect.right = (k + 1) * origTileWidth;
					} else {
						cropped = Bitmap.createBitmap((tlW + spareW), tlH, conf);
						toRect.right = tlW + spareW;
						fromRect.left  = k * origTileWidth;
						fromRect.right = orig.getWidth();
					}
	
					Canvas canvas = new Canvas(cropped);
					Paint paint   = new Paint(Paint.FILTER_BITMAP_FLAG);
					// Each source strip is scaled with bitmap filtering into its own small bitmap,
					// so only one strip-sized bitmap is alive at a time besides the source.
					canvas.drawBitmap(orig, fromRect, toRect, paint);
	
					String loc = pieceFilename + k + ".png";
					File pieceFile = new File(loc);
	
					// Any old strip file is deleted and recreated before writing a lossless PNG; a
					// write failure is logged and rethrown, which ends in the outer catch and a
					// null result.
					try {
						if (pieceFile.exists()) {
							pieceFile.delete();
						}
						pieceFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(pieceFile);
						cropped.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
						cropped.recycle();
					} catch (FileNotFoundException e) {
						AppUtils.logMessage("FileNotFoundException  at tile " + k + " " + e.getMessage());
						throw e;
					} catch (IOException e) {
						AppUtils.logMessage("IOException  at tile " + k + " " + e.getMessage());
						throw e;
					}
				}
				// The caller's bitmap is recycled here, so on this path callers must not use orig
				// after the call.
				orig.recycle(); //save up mem
				result = Bitmap.createBitmap((int) (finalWidth  + 0.5f), (int) (finalHeight + 0.5f), conf);
				Canvas rejoinedCanvas = new Canvas(result);
	
				// Starts with zero width; each decoded strip is placed directly right of the
				// previous one, so the strip widths add up to finalWidth.
				Rect rejoinedRect = new Rect(0, 0, 0, result.getHeight());
				for (int k = 0; k < numTiles; k++) {
					
					String loc = pieceFilename + k + ".png";
					File rejoinedFile = new File(loc);
					Bitmap rejoinedBmp;
					try {
						FileInputStream fis = new FileInputStream(	rejoinedFile);
						try {
							rejoinedBmp = BitmapFactory.decodeStream(fis, null, options);
						} finally {
							fis.close();
						}
	
						rejoinedRect.left = rejoinedRect.right;
						rejoinedRect.right = rejoinedRect.left + rejoinedBmp.getWidth();
						rejoinedCanvas.drawBitmap(rejoinedBmp, null, rejoinedRect, null);
						rejoinedBmp.recycle();
					} catch (IOException e) {
						// A strip whose file cannot be opened or closed is logged and skipped, and
						// the rectangle is not advanced for it.
						AppUtils.logMessage("IOException  at tile " + k + " " + e.getMessage());
					}
				}
	
				AppUtils.logMessage("dalvikPss (before scaling) = " + actManager.getProcessMemoryInfo(pids)[0].dalvikPss);
	
				// The temporary strip files are removed once the joined bitmap is complete.
				for (int k = 0; k < numTiles; k++)         {
					String loc = pieceFilename + k + ".png";
					File pieceFile = new File(loc);
					if (pieceFile.exists()) {
						pieceFile.delete();
					}
				}
			} else {
				AppUtils.logMessage("Classic resize()");
				result = orig;
				if (orig != null) {
					// With a non-positive requested size the source is returned unchanged and is
					// not recycled.
					if (reqWidth > 0 && reqHeight > 0) {
						// Make sure reqSize are good...
						int origWidth = orig.getWidth(), origHeight = orig.getHeight();
						if (origHeight > origWidth) {
							finalHeight = reqWidth;
							finalWidth  = reqHeight;
						} else                      {
							finalHeight = reqHeight;
							finalWidth  = reqWidth;
						}
						int calcHeight = finalHeight, calcWidth = finalWidth;
						calcWidth    = (int) ((float) origWidth / (float) origHeight * finalHeight);
						//Calculate appropriate finalWidth and finalHeight...
						AppUtils.logDebug("RESIZE", "finalWidth: " + calcWidth + " finalHeight: " + calcHeight);
						if (origWidth > finalWidth && origHeight > finalHeight  && origHeight < origWidth) {
							if (calcWidth  <= finalWidth ) {
								if (calcHeight > finalHeight) {finalWidth  = calcWidth ; finalHeight = calcHeight;}
								else                          {finalWidth  = calcWidth ;}
							} else                            {finalHeight = calcHeight; finalWidth  = finalWidth;}
						} else {
							finalWidth = calcWidth;
						}
						AppUtils.logDebug("RESIZE", "finalWidth: " + finalWidth + " finalHeight: " + finalHeight);
						//Actual BitMap reduction happens...
						result = Bitmap.createScaledBitmap(orig, finalWidth, finalHeight, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure on either path, including the rethrown strip write errors, makes the
			// method return null.
			result = null;
		}

		return result;
	}
	
	/**
	 * Keeps the aspect ratio for a target width: 1000x500 asked at 720 gives 720x360. A null
	 * bitmap or non-positive width returns the input as is.
	 */
	public static Bitmap scaleToWidth(Bitmap bmp, int widthAsked){
		Bitmap result = bmp;
		if (bmp != null && widthAsked > 0) {
			int newWidth  = widthAsked;
			int newHeight = (int) (newWidth / ((float) bmp.getWidth() / bmp.getHeight()));
			result = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
		}
		return result;
	}

	private void rotate(float deg) {
		Matrix matrix = new Matrix();
		matrix.postRotate(deg);
		// Builds a rotated copy through a Matrix and shows it, so later crops work on the rotated
		// image.
		bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);
		cropImageView.setImageBitmap(bmp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropper);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Intent intent = getIntent();
		// The picture arrives as encoded bytes under the "bmp" extra; the three boolean extras
		// default to false when absent.
		byte[] tmp = intent.getByteArrayExtra("bmp");
		useRatio   = intent.getBooleanExtra("ratio", false);
		forAnimation = intent.getBooleanExtra("isForAnim", false);
		forWallpaper = intent.getBooleanExtra("isForWallpaper", false);

		Options options = new Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length, options);
		// A picture that cannot be decoded shows a failure toast and closes the activity without a
		// result.
		if (bmp != null) {
			ByteArrayOutputStream tmpBytes = new ByteArrayOutputStream();
	    	bmp.compress(Bitmap.CompressFormat.JPEG, 80,tmpBytes);
	    	cropImageView = (CropImageView) findViewById(R.id.CropImageView);
	    	if (useRatio) {
	    		cropImageView.setAspectRatio(5, 5);	
	    	} else {
	    		cropImageView.setAspectRatio(16, 9);	
	    	}
	    	// Checked after the ratio choice, so the wallpaper flag overrides both the square and
	    	// the 16:9 ratio.
	    	if (forWallpaper) {
	    		cropImageView.setAspectRatio(9, 16);	
	    	}
	    	cropImageView.setFixedAspectRatio(true);    	
	    	cropImageView.setGuidelines(1); // ON_TOUCH = 1
	    	cropImageView.setImageBitmap(bmp);
			try {
				tmpBytes.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_valid:
			Bitmap bmp = cropImageView.getCroppedImage();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Bitmap resized;
			File res;
			// Wallpaper crops are scaled to the screen width and stored as JPEG quality 85 in the
			// messaging directory.
			if (forWallpaper) {
				resized = Cropper.scaleToWidth(bmp, WeezyService.getScreenWidth(this));
				resized.compress(Bitmap.CompressFormat.JPEG, 85, bytes);
				res = new File(WeezyService.getMessagingDir(), "temp_wallpaper.jpg");
			} else	if (!forAnimation) {
				if (useRatio) {
					// Avatars are fitted to a 300x300 box; a null result keeps the activity open
					// with a toast and no file written.
					resized = Cropper.resize2(this, bmp, 300, 300); 
					if (resized == null) {
						Toast.makeText(this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
						return true;
					}
					res     = new File(WeezyService.getSocialDir() + "/Profile/", "temp_avatar.jpg");
					ByteArrayOutputStream temp  = new ByteArrayOutputStream();
					resized.compress(Bitmap.CompressFormat.JPEG, 80,	temp);
					// The plain JPEG avatar is written right away, before the circular PNG version
					// is built from the same resized bitmap.
					try {
						res.createNewFile();
						FileOutputStream fos = new FileOutputStream(res);
						fos.write(temp.toByteArray());
						fos.flush();
						fos.close();
						temp.close();
					} catch (IOException e) {
						e.printStackTrace();
					} 
					resized = AppUtils.createCircleAvatar(resized, 150, 5, false, 0);
					resized.compress(CompressFormat.PNG, 80, bytes);
					res = new File(WeezyService.getSocialDir() + "/Profile/", "temp_avatar.png");
				} else	{
					// Headers, and everything in the animation branch below, are fitted to
					// 1280x720 and saved as temp_header.jpg.
					resized = Cropper.resize2(this, bmp, 1280, 720);
					if (resized == null) {
						Toast.makeText(this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
						return true;
					}
					resized.compress(CompressFormat.JPEG, 80, bytes);
					res = new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg");
				}
			} else {
				resized = Cropper.resize2(this, bmp, 1280, 720);
				if (resized == null) {
					Toast.makeText(this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
					return true;
				}
				resized.compress(CompressFormat.JPEG, 80, bytes);
				res = new File(WeezyService.getSocialDir() + "/Profile/", "temp_header.jpg");
			}						
			// Writes the bytes of whichever branch ran, then signals success to the caller and
			// closes.
			AppUtils.writeStreamToFile(bytes, res);
			resized.recycle();
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.rotate_left:
			rotate(-90);
			break;
		case R.id.rotate_right:
			rotate(90);
			break;

		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		// Every item, including the handled ones, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// The view is cleared before the bitmap is recycled so it no longer refers to the recycled
		// pixels.
		if (cropImageView != null) cropImageView.setImageBitmap(null);
		if (bmp != null) bmp.recycle();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}
}
