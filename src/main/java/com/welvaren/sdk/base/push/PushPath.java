/*
 * Works out and creates the directories used for push databases and images. The static defaults
 * point at external storage. init recomputes both paths once: it uses external storage when its
 * state is "mounted" and the app's data directory otherwise, then creates any directory that is
 * missing. The getters return whatever is set at that moment, so before init they return the
 * defaults.
 */
package com.welvaren.sdk.base.push;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PushPath {
	private static String DB_PATH_DATA = null;
    private static String DB_PATH_SD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/welvaren/push/bin/";
    
    private static String IMG_PATH_DATA = null;
    private static String IMG_PATH_SD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/welvaren/push/image/";
    
    /**
     * Only the first call to init decides the paths; later calls return at once.
     */
    private static boolean hasInit = false;
    public static void init(Context context) {
    	if(hasInit) {
    		return;
    	}
    	
    	String pkg = "" + context.getPackageName();
    	
    	String pathDB = "/welvaren/push/bin/";
    	String pathIMG = "/welvaren/push/image/";
    	if(0 == 0) {
    		String path = "";
	    	//has sdcard, or just two partions
	    	if("mounted".equals(Environment.getExternalStorageState())){
	    		path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    	} else {
	    		// Example: package com.example.app gives
	    		// /data/data/com.example.app//welvaren/push/bin/ for the database path, because
	    		// both pieces carry a slash.
	    		path = "/data/data/" + context.getPackageName() + "/";
	    	}
	    	
	    	DB_PATH_SD = path + pathDB;
	    	IMG_PATH_SD = path + pathIMG;
    	}
    	
    	File file;
		file = new File(DB_PATH_SD);
		if(!file.exists()) {file.mkdirs();}
		
		file = new File(IMG_PATH_SD);
		if(!file.exists()) {file.mkdirs();}
		hasInit = true;
    }

    
    public static String getSDPathDB() {return DB_PATH_SD;}
    public static String getSDPathImg() {return IMG_PATH_SD;}
}
