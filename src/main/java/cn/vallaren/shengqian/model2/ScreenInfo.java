package cn.vallaren.shengqian.model2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenInfo {
	
	/**
	 * Pixel size of the shorter side of the display.
	 */
	private int width;
	
	/**
	 * Pixel size of the longer side of the display.
	 */
	private int height;
	
	/**
	 * Rough screen size level derived from the width, one of
	 * {@link Configuration#SCREENLAYOUT_SIZE_SMALL},
	 * {@link Configuration#SCREENLAYOUT_SIZE_NORMAL} or
	 * {@link Configuration#SCREENLAYOUT_SIZE_LARGE}.
	 */
	public int screenLevel;
	
	/**
	 * The version of the current platform.
	 */
	public int sdkVersion;
	
	public int getScreenWidth(Context context) {
		if (width == 0) {
			loadMetrics(context);
		}
		return width;
	}
	
	public int getScreenHeight(Context context) {
		if (height == 0) {
			loadMetrics(context);
		}
		return height;
	}
	
	public void loadMetrics(Context context) {
		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
			
			//有时widthPixels和heightPixels与预期不符，导致width>height。需要进行修正
			if(width > height) {
				int temp = width;
				width = height;
				height = temp;
			}
			
			computeLevel();
			
			readSdkVersion();
		}
	}
	
	private void computeLevel() {
		screenLevel = Configuration.SCREENLAYOUT_SIZE_SMALL;
		if (width > 800) {
			screenLevel = Configuration.SCREENLAYOUT_SIZE_LARGE;
		} else if (width > 650) {
			screenLevel = Configuration.SCREENLAYOUT_SIZE_NORMAL;
		}
	}
	
	@SuppressLint("NewApi")
	private void readSdkVersion() {
		sdkVersion = Build.VERSION.SDK_INT;
	}
}
