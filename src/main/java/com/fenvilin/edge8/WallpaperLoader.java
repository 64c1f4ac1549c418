/*
 * Produces a blurred background bitmap and hands it to either an ImageView or a GL2JNIView. A
 * constructor stores the context, the view and the shared preferences taken from the application
 * object, then starts an AsyncTask. Off the UI thread, the task either reuses a blurred image
 * cached on storage or rebuilds it. A rebuild loads the wallpaper or a bundled resource, shrinks
 * and crops it to the screen ratio, may overlay a launcher preview, blurs it and saves it back to
 * the cache. A stored timestamp of the preview file decides when the cache is stale, and the
 * task's UI-thread completion shows the result and recycles the unblurred source.
 */
package com.fenvilin.edge8;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;

import com.cloud.www.GL2JNIView;
import com.common.AppHelper;
import com.common.config.WallpaperCache;
import com.common.data.app.EasyController;
import com.example.lib_smartui.blur.BlurUtil;
import com.fenvilin.love_edge8.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WallpaperLoader {

	/**
	 * Passed as the key to both the load and the release call on WallpaperCache, so those two
	 * calls must stay paired.
	 */
	private static String TAG = "BackgroundBlurUtil";

	/**
	 * Each constructor sets only one of imageView and glView, so the start method for the other
	 * view returns at once because its field is null.
	 */
	private Context context;
	private ImageView imageView;
	private GL2JNIView glView;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * Hold the last started task; a new start replaces the reference without cancelling a task
	 * that is still running.
	 */
	private ImageViewBlurTask imageTask;
	private GLBlurTask glTask;

	public WallpaperLoader(Context context, ImageView imageView) {
		setupImageView(context, imageView);
	}

	public WallpaperLoader(Context context, GL2JNIView glView) {
		setupGlView(context, glView);
	}

	/**
	 * Casting the application context to EasyController throws ClassCastException unless the app's
	 * Application class is EasyController. Calling this again starts another blur task and does
	 * not stop an earlier one.
	 */
	public void setupImageView(Context context, ImageView imageView) {
		this.context = context;
		this.imageView = imageView;

		prefs = ((EasyController) context.getApplicationContext()).prefs;
		prefsEditor = ((EasyController) this.context.getApplicationContext()).prefsEditor;

		startImageBlur();
	}

	public void setupGlView(Context context, GL2JNIView glView) {
		this.context = context;
		this.glView = glView;

		prefs = ((EasyController) context.getApplicationContext()).prefs;
		prefsEditor = ((EasyController) this.context.getApplicationContext()).prefsEditor;

		startGlBlur();
	}

	public void startImageBlur(){
		if(imageView == null)
			return;
		imageTask = new ImageViewBlurTask(this);
		// Each call builds a new cached thread pool, so the task runs on its own thread instead of
		// the default serial AsyncTask executor.
		imageTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	public void startGlBlur(){
		if(glView == null)
			return;
		glTask = new GLBlurTask(this);
		glTask.executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * Falls back to the bundled background resource in three cases: AppHelper.blurIos is set, a
	 * live wallpaper is active, or the wallpaper cache returns no drawable.
	 */
	private Bitmap loadWallpaper() {
		Bitmap result = null;
		if (!AppHelper.blurIos) {
			WallpaperManager wm = WallpaperManager.getInstance(context);
			// getWallpaperInfo is non-null only while a live wallpaper is set, and that gives no
			// static image to blur.
			if (wm.getWallpaperInfo() != null) {
				result = AppHelper.decodeSampledResource(context.getResources(), R.drawable.iphone_x_background);
			} else {
				Drawable d = WallpaperCache.loadWallpaper(TAG);
				if (d == null) {
					result = AppHelper.decodeSampledResource(context.getResources(), R.drawable.iphone_x_background);
				} else {
					result = drawableToCroppedBitmap(d);
					// Released right after cropping, because the cropped result is a separate
					// bitmap that the drawable was drawn into.
					WallpaperCache.releaseWallpaper(TAG);
				}
			}
		} else {
			result = AppHelper.decodeSampledResource(context.getResources(), R.drawable.iphone_x_background);
		}
		return result;
	}

	/**
	 * Decodes blur3.jpg from the wallpaper cache folder, passing 100 to the decoder. It returns a
	 * mutable ARGB_8888 copy and recycles the decoded bitmap, so the caller holds the only live
	 * one. It returns null when the file cannot be decoded or the copy fails.
	 */
	public Bitmap loadBlurredCache() {
		Bitmap mBit = null;
		String path = null;
		String fileName = "blur3";
		path = EasyController.getInstance()
				.getStorageDir().getPath() + "/3D_Launcher_wallpaper";
		fileName = path + "/" + fileName + ".jpg";
		mBit = AppHelper.decodeSampledBitmapFile(fileName, 100);

		if (mBit != null) {
			try {
				Bitmap copy = mBit.copy(Bitmap.Config.ARGB_8888, true);
				mBit.recycle();
				return copy;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

	public Bitmap loadLauncherPreview() {
		Bitmap mBit = null;

		// The assignment writes the preference back into AppHelper.isShadowEnabled, using the
		// current value as the default when the key is absent. When the result is false, no
		// preview is read and null is returned.
		if (!(AppHelper.isShadowEnabled = prefs.getBoolean("when_blur_use_launcher_preview", AppHelper.isShadowEnabled)))
			return mBit;

		String fileName = "homescreenPreview";
		String cacheDir = "/storage/emulated/0/Android/data/com.sec.android.app.launcher/cache";
		try {
			fileName = cacheDir + "/" + fileName + ".png";
			mBit = AppHelper.decodeSampledBitmapFile(fileName, 150);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mBit != null) {
			try {
				// The decoded preview is replaced by a mutable ARGB_8888 copy. If copying throws,
				// the method falls through and returns null.
				Bitmap copy = mBit.copy(Bitmap.Config.ARGB_8888, true);
				if (mBit != null && !mBit.isRecycled()) {
					mBit.recycle();
				}
				return copy;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return mBit;
		}

		return null;
	}

	/**
	 * Rasterizes the drawable, crops it to the screen ratio and may overlay the launcher preview.
	 * It returns null for a null drawable, for a drawable with no intrinsic size, or when the crop
	 * fails.
	 */
	private Bitmap drawableToCroppedBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}

		int originalHeight = drawable.getIntrinsicHeight();
		int originalWidth = drawable.getIntrinsicWidth();

		if (originalHeight <= 0 || originalWidth <= 0)
			return null;

		Bitmap bitmap = null;

		// Limits the longest side to 150 pixels and never enlarges. Example: a 1440x2560 drawable
		// gives maxScale 150/2560, about 0.0586, and becomes an 84x150 bitmap.
		float maxScale = 150 / (float) Math.max(originalHeight, originalWidth);
		if (maxScale > 1.0f)
			maxScale = 1.0f;

		bitmap = Bitmap.createBitmap((int) (originalWidth * maxScale),
				(int) (originalHeight * maxScale), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		int height = canvas.getHeight();
		int width = canvas.getWidth();
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		int homeScrollWidth = AppHelper.realScreenHeight;
		float left = AppHelper.screenWidth;
		float screenProportion = left / (float) homeScrollWidth;
		float bitmapProportion = (float) width / (float) height;

		// Crop the centre of the bitmap to the target aspect ratio
		Bitmap cropped = null;
		// Crops the centre to the ratio screenWidth:realScreenHeight. A bitmap wider than that
		// ratio loses columns and a taller one loses rows. Example: for a 150x100 bitmap with 1080
		// and 1920, cwidth is 56 and leftOffset is 47.
		if (screenProportion <= bitmapProportion) {
			int cwidth = (int) (left / ((float) homeScrollWidth / (float) height));
			int leftOffset = Math.round(((float) width - (float) cwidth) / 2.0f);
			if (leftOffset < 0)
				leftOffset = 0;
			try {
				cropped = Bitmap.createBitmap(bitmap, leftOffset, 0,
						width >= cwidth ? cwidth : width, height);
			} catch (Exception e) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				return null;
			}
		} else {
			// Example: an 84x150 bitmap with 1080 and 1920 takes this branch because 0.5625 >
			// 0.56. That gives cheight 149 and topOffset 1, so only the first row is dropped.
			int cheight = (int) ((float) homeScrollWidth / (left / (float) width));
			int topOffset = Math.round(((float) height - (float) cheight) / 2.0f);
			if (topOffset < 0)
				topOffset = 0;
			try {
				// Capping the size at the bitmap's own keeps the crop inside it. If createBitmap
				// still throws, the scaled bitmap is recycled before null is returned.
				cropped = Bitmap.createBitmap(bitmap, 0, topOffset, width,
						height >= cheight ? cheight : height);
			} catch (Exception e) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				return null;
			}
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

		bitmap = cropped;

		if (bitmap != null) {

			Bitmap result = bitmap;

			// The preview, when present, is stretched over the whole cropped image with an
			// antialiased paint and is recycled after drawing.
			Bitmap indicator = loadLauncherPreview();

			if (indicator != null && !indicator.isRecycled()) {
				// Canvas requires a mutable bitmap, so an immutable crop is first copied to a
				// mutable ARGB_8888 bitmap and the crop is recycled.
				if (!result.isMutable()) {
					result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
					bitmap.recycle();
				}
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				new Canvas(result).drawBitmap(indicator, new Rect(0, 0, indicator.getWidth(), indicator.getHeight()), new Rect(0, 0, result.getWidth(), result.getHeight()), paint);

				indicator.recycle();
			}

			return result;
		}

		return null;
	}

	/**
	 * Returns src itself when rounding leaves the size unchanged, and then src is not recycled
	 * even if recycle is true. Otherwise it draws src onto a new bitmap of the same config, using
	 * bitmap filtering and dithering.
	 */
	private Bitmap scaleBitmap(Bitmap src, float maxScale, boolean recycle) {

		int width = Math.round(src.getWidth() * maxScale);
		int height = Math.round(src.getHeight() * maxScale);
		if (width == src.getWidth() && height == src.getHeight()) {
			return src;
		}
		Bitmap target = Bitmap.createBitmap(width, height, getConfigOrDefault(src));
		Canvas canvas = new Canvas(target);
		canvas.scale(maxScale, maxScale);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
		canvas.drawBitmap(src, 0, 0, paint);
		if (recycle)
			src.recycle();
		return target;
	}

	private Bitmap.Config getConfigOrDefault(Bitmap src) {
		Bitmap.Config config = src.getConfig();
		return config == null ? Bitmap.Config.ARGB_8888 : config;
	}

	private Bitmap blurBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}

		// Targets a longest side of about 166.67 pixels. An 84x149 crop gets maxScale of about
		// 1.119 and becomes 94x167, so small crops are enlarged slightly before blurring.
		float maxScale = 250 / 1.5f / (float) Math.max(bmp.getWidth(), bmp.getHeight());

		// Passing false keeps the original, which the task recycles later in onPostExecute.
		bmp = scaleBitmap(bmp, maxScale, false);

		int apiVersion = android.os.Build.VERSION.SDK_INT;
		if (apiVersion >= 19) {
			try {
				// The blurred pixels are copied back into bmp, so the method returns the bitmap it
				// scaled. If any RenderScript step throws, that scaled bitmap is returned
				// unblurred.
				RenderScript rs = RenderScript.create(context);

				// Create an Intrinsic Blur Script using the Renderscript
				ScriptIntrinsicBlur blurScript = null;

				// Allocate memory for Renderscript to work with
				Allocation input = Allocation.createFromBitmap(rs, bmp,
						Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
				Allocation output = Allocation.createTyped(rs, input.getType());

				blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

				// ScriptIntrinsicBlur accepts radii greater than 0 and up to 25.
				blurScript.setRadius(6);

				blurScript.setInput(input);

				blurScript.forEach(output);

				output.copyTo(bmp);

				rs.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bmp = BlurUtil.blur(bmp, 6, true);
		}

		return bmp;
	}

	/**
	 * Writes into the wallpaper cache folder under the name fileName plus .jpg, compressing at
	 * quality 100. It then asks the media scanner to index the file.
	 */
	public static void saveBitmap(Context context, Bitmap bitmap, String fileName) {
		try {
			String path = EasyController.getInstance().getStorageDir().getPath() + "/3D_Launcher_wallpaper";
			String filePath = path + "/" + fileName + ".jpg";
			File dirPath = new File(path);
			if (!dirPath.exists())
				dirPath.mkdir();
			File file = new File(filePath);
			if (file.exists()) {
				file.delete(); //如果已存在,先删除
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			scanMediaFile(context, filePath);
		} catch (Exception e) {
		} catch (Throwable th) {
			throw th;
		}
	}

	/**
	 * Broadcasts the media scanner's scan-file action with a file URI for the path. Failures are
	 * only logged.
	 */
	public static void scanMediaFile(Context context, String filePath) {
		try {
			Intent scanMedia = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			Uri contentUri = Uri.fromFile(new File(filePath));
			scanMedia.setData(contentUri);
			context.sendBroadcast(scanMedia);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the loader weakly so a pending task does not keep it, its context or its view
	 * reachable, and each callback does nothing once the loader has been collected. Results travel
	 * from doInBackground to onPostExecute through the two bitmap fields, not through the
	 * AsyncTask result.
	 */
	private static class ImageViewBlurTask extends AsyncTask<Void, Void, Void> {

		private WeakReference<WallpaperLoader> loader;
		private Bitmap blurredBitmap = null;
		private Bitmap sourceBitmap = null;

		ImageViewBlurTask(WallpaperLoader c) {
			loader = new WeakReference<>(c);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				WallpaperLoader c = loader.get();
				if (c != null) {
					// A rebuild is forced in three cases: the preview file's modification time
					// differs from the stored one, the lock-screen flag is set, or the cache
					// folder is missing.
					boolean needReload = false;
					File launcherPreview = new File("/storage/emulated/0/Android/data/com.sec.android.app.launcher/cache/homescreenPreview.png");
					if (launcherPreview.exists() && c.prefs != null) {
						long lastModified = 0;
						lastModified = c.prefs.getLong("last_in_prefrence", 0);
						if (launcherPreview.lastModified() != lastModified) {
							needReload = true;
						}
					}
					// The flag is reset here, so it triggers a rebuild only for the run that sees
					// it set.
					if (AppHelper.isVisibleOnLock) {
						AppHelper.isVisibleOnLock = false;
						needReload = true;
					}

					try {
						String cacheFolderPath = EasyController.getInstance()
								.getStorageDir().getPath() + "/3D_Launcher_wallpaper";
						String cacheFile = cacheFolderPath + "/blur3.jpg";
						// Only the folder is checked. When the folder exists but blur3.jpg does
						// not, loadBlurredCache returns null and the rebuild below still runs.
						File f = new File(cacheFolderPath);
						if (!f.exists()) {
							needReload = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!needReload) {
						blurredBitmap = c.loadBlurredCache();

					}

					// Reached on a forced reload or a failed cache read. Returning early on a null
					// bitmap leaves blurredBitmap null, and then onPostExecute shows nothing.
					if (blurredBitmap == null || needReload) {
						sourceBitmap = c.loadWallpaper();
						if (sourceBitmap == null)
							return null;
						blurredBitmap = c.blurBitmap(sourceBitmap);
						if (blurredBitmap == null)
							return null;
						WallpaperLoader.saveBitmap(c.context, blurredBitmap, "blur3");

						// Stores the preview's timestamp, so the next run finds it unchanged and
						// reuses the cache.
						if (launcherPreview.exists()) {
							long mFileCreateDate = launcherPreview.lastModified();
							c.prefsEditor.putLong("last_in_prefrence", mFileCreateDate);
							c.prefsEditor.commit();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			try {
				WallpaperLoader c = loader.get();
				if (c != null) {
					if (c.imageView == null) {
						//Nothing to do.
						return;
					}
					if (blurredBitmap != null) {
						blurredBitmap = null;
					}
					if (sourceBitmap != null) {
						sourceBitmap = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				WallpaperLoader c = loader.get();
				if (c != null) {
					if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
						Drawable d = new BitmapDrawable(c.context.getResources(), blurredBitmap);
						c.imageView.setImageDrawable(d);
						c.imageView.postInvalidate();
					}
					if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
						sourceBitmap.recycle();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same cache check and rebuild as ImageViewBlurTask; only the delivery in
	 * onPostExecute differs.
	 */
	private static class GLBlurTask extends AsyncTask<Void, Void, Void> {

		private WeakReference<WallpaperLoader> loader;
		private Bitmap blurredBitmap = null;
		private Bitmap sourceBitmap = null;

		GLBlurTask(WallpaperLoader c) {
			loader = new WeakReference<>(c);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				WallpaperLoader c = loader.get();
				if (c != null) {
					boolean needReload = false;
					File launcherPreview = new File("/storage/emulated/0/Android/data/com.sec.android.app.launcher/cache/homescreenPreview.png");
					if (launcherPreview.exists() && c.prefs != null) {
						long lastModified = 0;
						lastModified = c.prefs.getLong("last_in_prefrence", 0);
						if (launcherPreview.lastModified() != lastModified) {
							needReload = true;
						}
					}
					if (AppHelper.isVisibleOnLock) {
						AppHelper.isVisibleOnLock = false;
						needReload = true;
					}

					try {
						String cacheFolderPath = EasyController.getInstance()
								.getStorageDir().getPath() + "/3D_Launcher_wallpaper";
						String cacheFile = cacheFolderPath + "/blur3.jpg";
						File f = new File(cacheFolderPath);
						if (!f.exists()) {
							needReload = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!needReload) {
						blurredBitmap = c.loadBlurredCache();

					}

					if (blurredBitmap == null || needReload) {
						sourceBitmap = c.loadWallpaper();
						if (sourceBitmap == null)
							return null;
						blurredBitmap = c.blurBitmap(sourceBitmap);
						if (blurredBitmap == null)
							return null;
						WallpaperLoader.saveBitmap(c.context, blurredBitmap, "blur3");

						if (launcherPreview.exists()) {
							long mFileCreateDate = launcherPreview.lastModified();
							c.prefsEditor.putLong("last_in_prefrence", mFileCreateDate);
							c.prefsEditor.commit();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			try {
				WallpaperLoader c = loader.get();
				if (c != null) {
					if (c.glView == null) {
						//Nothing to do.
						return;
					}
					if (blurredBitmap != null) {
						blurredBitmap = null;
					}
					if (sourceBitmap != null) {
						sourceBitmap = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				WallpaperLoader c = loader.get();
				if (c != null) {
					if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
						// Hands the blurred bitmap to the GL view along with the screen width and
						// height from AppHelper.
						c.glView.setBitmap(blurredBitmap, AppHelper.screenWidth, AppHelper.screenHeight);
						// Both branches end with the view VISIBLE. When it is already visible it
						// passes through GONE first, so a visibility change happens in either
						// case.
						if (c.glView.getVisibility() == View.GONE) {
							c.glView.setVisibility(View.VISIBLE);
						} else {
							c.glView.setVisibility(View.GONE);
							c.glView.setVisibility(View.VISIBLE);
						}
					}
					if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
						sourceBitmap.recycle();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
