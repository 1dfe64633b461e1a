/*
 * Caches screen metrics from init and converts between pixels and dp. It sizes layout params so a
 * bitmap keeps its aspect ratio, loads images from the app's files directory or its assets, and
 * wraps them into state lists and colour lists. It also reads and writes one private
 * SharedPreferences file. init must run before the drawable loaders, which dereference the stored
 * context, and before the no-context conversions, which use the cached density. Loading goes from
 * getDrawable to getDrawableFromFile or getDrawableFromAssets, both ending in getDrawableByStream;
 * the state-list builders that take file names call getDrawable(String) once per name.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvaren.sdk.DebugUtil;
import com.welvaren.sdk.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Config {
	/**
	 * Preference keys for callers that store the floating menu's visibility and position through
	 * the save and get helpers below.
	 */
	public static final String KEY_FLOAT_MENU_IS_SHOW = "key_float_menu_is_show";
	public static final String KEY_FLOAT_MENU_X = "key_float_menu_x";
	public static final String KEY_FLOAT_MENU_Y = "key_float_menu_y";
	/**
	 * Name of the private preference file that every save and get helper opens.
	 */
	private static final String PERF_FILE_NAME = "ssjjsdkinfo";
	
	private static final String TAG = Config.class.getSimpleName();
	/**
	 * Written only by init. Until then width and height are 0, so isHorizontal returns false, and
	 * the conversions assume a medium-density screen with density 1.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static int densityDpi = DisplayMetrics.DENSITY_MEDIUM;
	public static float density = 1;
	
	/**
	 * Set by init and read by the drawable loaders; calling them before init throws a
	 * NullPointerException.
	 */
	private static Context mContext = null;
	
	/**
	 * A null context is ignored and leaves all cached values unchanged, so later calls only
	 * refresh the metrics.
	 */
	public static void init(Context context){		
		if(context != null){
			mContext = context;
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			densityDpi = metrics.densityDpi;
			density = metrics.density;
			DebugUtil.debug(TAG, "sreenWidth = "+ screenWidth+", sreenHeight = " + 
					screenHeight+", densityDpi = "+densityDpi+", density = "+density);
		}
	}
	
	public static boolean isHorizontal(){
		return (screenWidth>screenHeight);
	}
	
	/**
	 * Uses the cached densityDpi: 300 px on a 320 dpi screen gives 300 * 160 / 320 = 150 dp.
	 */
	public static float pxToDpi(int px){
		return px * (DisplayMetrics.DENSITY_DEFAULT * 1.0f / densityDpi);  
	}
	
	/**
	 * Adds 0.5 before truncating so that non-negative values round to the nearest pixel: 45 dp at
	 * density 2.0 gives 90.5, which is cast to 90.
	 */
	public static int dpiToPx(float dp){
		return (int)(dp * density +0.5f);
	}
	
	/**
	 * Same formula as pxToDpi(int), but it reads the metrics from the given context instead of the
	 * values cached by init.
	 */
	public static float pxToDpi(Context context, int px){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return px * (DisplayMetrics.DENSITY_DEFAULT * 1.0f / metrics.densityDpi);  
	}
	
	public static int dpiToPx(Context context, float dp){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int)(dp * metrics.density +0.5f);
	}
	
	/**
	 * Returns the height, in the same unit as widthDpi, that keeps the source aspect ratio: a
	 * 200x100 source fitted to width 50 gives 100 * 50 / 200 = 25. A zero srcWidthPx divides by
	 * zero in float, which yields infinity or NaN rather than throwing.
	 */
	public static float getFitWidthDpi(int srcWidthPx, int srcHeightPx, float widthDpi){
		float height = srcHeightPx*(1.0f*widthDpi/srcWidthPx);
		return height;
	}
	
	/**
	 * Mirror of getFitWidthDpi, returning the width for a given height: a 200x100 source fitted to
	 * height 50 gives 200 * 50 / 100 = 100.
	 */
	public static float getFitHeightDpi(int srcWidthPx, int srcHeightPx, float heightDpi){
		float width = srcWidthPx*(1.0f*heightDpi/srcHeightPx);
		return width;
	}
	
	/**
	 * The cast requires a BitmapDrawable; any other type throws ClassCastException, whereas the
	 * layout-param helpers below fall back to a zero size.
	 */
	public static float getFitWidthDpi(Drawable d, float widthDpi){
		BitmapDrawable bd = (BitmapDrawable)d;
		Bitmap b = bd.getBitmap();
		return getFitWidthDpi(b.getWidth(), b.getHeight(), widthDpi);
	}
	
	public static float getFitHeightDpi(Drawable d, float heightDpi){
		BitmapDrawable bd = (BitmapDrawable)d;
		Bitmap b = bd.getBitmap();
		return getFitHeightDpi(b.getWidth(), b.getHeight(), heightDpi);
	}
	
	/**
	 * Converts the target height to px and derives the width from the bitmap's aspect ratio. A
	 * StateListDrawable is first unwrapped to its current drawable. Anything that is still not a
	 * BitmapDrawable, such as a colour placeholder or a nine-patch, yields 0 x 0 params.
	 */
	public static LinearLayout.LayoutParams getLinearLayoutParamsFitHeightDpi(Drawable d, float heightDpi){
		int width  = 0;
		int height = 0;
		if(d instanceof  StateListDrawable){
			StateListDrawable sd = (StateListDrawable)d;
			d = sd.getCurrent();
		}
		if(d instanceof BitmapDrawable){
			BitmapDrawable bd = (BitmapDrawable)d;
			Bitmap b = bd.getBitmap();
			height = dpiToPx(heightDpi);
			width  = dpiToPx(getFitHeightDpi(b.getWidth(), b.getHeight(), heightDpi));
		}
		return new LinearLayout.LayoutParams(width, height);
	}
	
	/**
	 * Width-driven counterpart: at density 2 with a 200x100 bitmap, widthDpi 50 gives a width of
	 * 100 px and a height of dpiToPx(25) = 50 px.
	 */
	public static LinearLayout.LayoutParams getLinearLayoutParamsFitWidthDpi(Drawable d, float widthDpi){
		int width  = 0;
		int height = 0;
		if(d instanceof  StateListDrawable){
			StateListDrawable sd = (StateListDrawable)d;
			d = sd.getCurrent();
		}
		if(d instanceof BitmapDrawable){
			BitmapDrawable bd = (BitmapDrawable)d;
			Bitmap b = bd.getBitmap();
			width  = dpiToPx(widthDpi);
			height = dpiToPx(getFitWidthDpi(b.getWidth(), b.getHeight(), widthDpi));
		}
		return new LinearLayout.LayoutParams(width, height);
	}

	
	/**
	 * Same calculation as getLinearLayoutParamsFitHeightDpi, but it returns FrameLayout params so
	 * that callers can set a gravity.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParamsFitHeightDpi(Drawable d, float heightDpi){
		int width  = 0;
		int height = 0;
		if(d instanceof  StateListDrawable){
			StateListDrawable sd = (StateListDrawable)d;
			d = sd.getCurrent();
		}
		if(d instanceof BitmapDrawable){
			BitmapDrawable bd = (BitmapDrawable)d;
			Bitmap b = bd.getBitmap();
			height = dpiToPx(heightDpi);
			width  = dpiToPx(getFitHeightDpi(b.getWidth(), b.getHeight(), heightDpi));
		}
		return new FrameLayout.LayoutParams(width, height);
	}
	
	/**
	 * FrameLayout version of getLinearLayoutParamsFitWidthDpi, with the same zero-size result for
	 * non-bitmap drawables.
	 */
	public static FrameLayout.LayoutParams getFrameLayoutParamsFitWidthDpi(Drawable d, float widthDpi){
		int width  = 0;
		int height = 0;
		if(d instanceof  StateListDrawable){
			StateListDrawable sd = (StateListDrawable)d;
			d = sd.getCurrent();
		}
		if(d instanceof BitmapDrawable){
			BitmapDrawable bd = (BitmapDrawable)d;
			Bitmap b = bd.getBitmap();
			width  = dpiToPx(widthDpi);
			height = dpiToPx(getFitWidthDpi(b.getWidth(), b.getHeight(), widthDpi));
		}
		return new FrameLayout.LayoutParams(width, height);
	}

	
	/**
	 * First looks for fileName under files/base/res in the app's data directory, then under
	 * base/res in the assets, and never returns null. If both lookups fail, it returns a
	 * solid-colour placeholder and deletes the folder that Utility.getDirFilePath gives for base,
	 * so that deletion runs on each miss.
	 */
	public static Drawable getDrawable(String fileName){
		String ResName = "base";
		String pathName = "/data/data/"+mContext.getPackageName()+"/files/"+ResName+"/res/"+fileName;
		Drawable ret = getDrawableFromFile(pathName);
		if(ret == null){
			ret = getDrawableFromAssets(ResName+"/res/"+fileName);
		}
		if(ret == null){
			ret = new ColorDrawable(0xffc0c0c0);
			File dir = new File(Utility.getDirFilePath(mContext, "base"));
			Utility.deleteFolder(dir);//必须为文件夹
		}
		return ret;
	}
	
	/**
	 * Returns null when the asset is missing, unreadable or undecodable. The stream is closed on
	 * every path, and any failure while closing is ignored.
	 */
	public static Drawable getDrawableFromAssets(String fileName){
		InputStream is = null;
		Drawable drawable = null;
		try {
			is = mContext.getResources().getAssets().open(fileName);
			drawable = getDrawableByStream(is);
		} catch (IOException e) {
		} finally {
			if(is != null){
				try { is.close(); } catch (IOException e) {}
			}
		}
		return drawable;
	}
	/**
	 * Only a file that cannot be opened is caught here; a file that opens but does not decode
	 * still returns null, through getDrawableByStream.
	 */
	public static Drawable getDrawableFromFile(String fileName){
		InputStream is = null;
		Drawable drawable = null;
		try {
			is = new FileInputStream(fileName);
			drawable = getDrawableByStream(is);
		} catch (FileNotFoundException e) {
		} finally {
			if(is != null){
				try { is.close(); } catch (IOException e) {}
			}
		}
		
		return drawable;
	}
	
	/**
	 * rect receives the nine-patch padding from the decoder and is used only when the bitmap
	 * carries a nine-patch chunk.
	 */
	public static Drawable getDrawableByStream(InputStream is){
		Rect rect = new Rect();
		Bitmap bitmap = BitmapFactory.decodeStream(is, rect, null);
		// 无法解码的图片按未找到处理
		if(bitmap == null){
			return null;
		}
		// A non-null chunk holds the stretch information, so a NinePatchDrawable is built with the
		// decoded padding; otherwise a plain BitmapDrawable is returned.
		byte[] data = bitmap.getNinePatchChunk();//拉伸信息
		Drawable ret;
		if(data == null){
			ret = new BitmapDrawable(bitmap);
		}else{
			ret = new NinePatchDrawable(mContext.getResources(), bitmap, data, rect, null);
		}
		return ret;
	}
	
	/**
	 * Returns null for any drawable that is not a BitmapDrawable, so callers must handle that
	 * case.
	 */
	public static Drawable copyDrawable(Drawable d){
		if(d instanceof BitmapDrawable){
			BitmapDrawable bd = (BitmapDrawable)d;
			Bitmap b = bd.getBitmap();
			b = Bitmap.createBitmap(b);
			return new BitmapDrawable(b);
		}else 
			return null;
	}
	
	/**
	 * StateListDrawable uses the first entry whose state set matches, so the pressed entry is
	 * checked before the not-enabled one. A minus sign marks a state that must be absent.
	 */
	public static Drawable getDrawable(Drawable normal, Drawable pressed){
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, pressed);
        d.addState(new int[]{-android.R.attr.state_enabled}, normal);
        return d;
    }
	
	/**
	 * Same two-entry list as above, but the caller chooses the state attribute that selects
	 * stateDrawable.
	 */
	public static Drawable getDrawable(Drawable normal, Drawable stateDrawable, int state){
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{state}, stateDrawable);
        d.addState(new int[]{-android.R.attr.state_enabled}, normal);
        return d;
    }
    
    /**
     * Each name goes through getDrawable(String), so a missing file becomes the placeholder rather
     * than null.
     */
    public static Drawable getDrawable(String fileNameNormal, String fileNamePressed){
    	Drawable normal = getDrawable(fileNameNormal);
    	Drawable pressed = getDrawable(fileNamePressed);
        return getDrawable(normal, pressed);
    }
    
    public static Drawable getDrawable(String fileNameNormal, String fileNameState, int state){
    	Drawable normal = getDrawable(fileNameNormal);
    	Drawable pressed = getDrawable(fileNameState);
        return getDrawable(normal, pressed, state);
    }
    
    /**
     * Checked drawable first, then the not-enabled entry, following the same first-match rule as
     * the pressed variant.
     */
    public static Drawable getDrawableForChecked(Drawable normal, Drawable checked){
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_checked}, checked);
        d.addState(new int[]{-android.R.attr.state_enabled}, normal);
        return d;
    }
    
    /**
     * Each drawable gets a one-element state set taken from the same index in states. states must
     * be at least as long as drawables, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public static Drawable getDrawable(Drawable[] drawables, int[] states){
        StateListDrawable d = new StateListDrawable();
        for (int i = 0; i < drawables.length; i++) {
        	d.addState(new int[]{states[i]}, drawables[i]);
		}
        return d;
    }
    
    public static Drawable getDrawableForChecked(String fileNameNormal, String fileNameChecked){
    	Drawable normal = getDrawable(fileNameNormal);
    	Drawable pressed = getDrawable(fileNameChecked);
        return getDrawableForChecked(normal, pressed);
    }
    
    /**
     * Entries are added in priority order: pressed-and-enabled first, then the two later sets are
     * tried in turn.
     */
    public static Drawable getDrawable(Drawable drawableNormal, Drawable drawablePressed, Drawable drawableDisabled){
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressed);
        d.addState(new int[]{-1, android.R.attr.state_enabled}, drawableNormal);
        d.addState(new int[]{-1}, drawableDisabled);
        return d;
    }
    
    /**
     * Builds the same three-entry list as the Drawable overload, loading each file through
     * getDrawable(String).
     */
    public static Drawable getDrawable(String fileNameNormal, String fileNamePressed, String fileNameDisabled){
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, getDrawable(fileNamePressed));
        d.addState(new int[]{-1, android.R.attr.state_enabled}, getDrawable(fileNameNormal));
        d.addState(new int[]{-1}, getDrawable(fileNameDisabled));
        return d;
    }

    /**
     * ColorStateList pairs states[i] with colors[i] and picks the first matching set, so both
     * arrays must stay in the same order. Here the pressed colour applies only when the view is
     * both enabled and pressed.
     */
    public static ColorStateList getColorStateList(int colorNormal, int colorPressed){
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
				new int[]{-1},
		};
		int[] colors = new int[]{
				colorPressed,
				colorNormal
		};
		ColorStateList cl = new ColorStateList(states, colors);
		return cl;
    }
    
    /**
     * Three entries in priority order: pressed while enabled, then enabled, then the final
     * fallback set.
     */
    public static ColorStateList getColorStateList(int colorNormal, int colorPressed, int colorDisable){
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
				new int[]{android.R.attr.state_enabled},
				new int[]{-1},
		};
		int[] colors = new int[]{
				colorPressed,
				colorNormal,
				colorDisable
		};
		ColorStateList cl = new ColorStateList(states, colors);
		return cl;
    }

    /**
     * The checked colour applies when the view is enabled and checked, and the normal colour when
     * it is only enabled; no entry covers a disabled view.
     */
    public static ColorStateList getColorStateListForCheck(int colorNormal, int colorChecked){
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
				new int[]{android.R.attr.state_enabled},
		};
		int[] colors = new int[]{
				colorChecked,
				colorNormal
		};
		ColorStateList cl = new ColorStateList(states, colors);
		return cl;
    }

	/**
	 * Opens the same MODE_PRIVATE file on every call; each save helper builds a fresh editor on
	 * it.
	 */
	public static SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences(PERF_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String val){
		// commit writes synchronously on the calling thread, and its boolean success result is
		// discarded.
		getSharedPreferences(context).edit().putString(key, val).commit();
	}

	/**
	 * Returns defValue when the key is absent.
	 */
	public static String getString(Context context, String key, String defValue){
		return getSharedPreferences(context).getString(key, defValue);
	}

	public static void saveInt(Context context, String key, int val){
		getSharedPreferences(context).edit().putInt(key, val).commit();
	}

	/**
	 * Reading a key that was stored with a different type throws ClassCastException from
	 * SharedPreferences.
	 */
	public static int getInt(Context context, String key, int defValue){
		return getSharedPreferences(context).getInt(key, defValue);
	}

	public static void saveLong(Context context, String key, long val){
		getSharedPreferences(context).edit().putLong(key, val).commit();
	}

	public static long getLong(Context context, String key, long defValue){
		return getSharedPreferences(context).getLong(key, defValue);
	}

	public static void saveBool(Context context, String key, boolean val){
		getSharedPreferences(context).edit().putBoolean(key, val).commit();
	}

	public static boolean getBool(Context context, String key, boolean defValue){
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

}
