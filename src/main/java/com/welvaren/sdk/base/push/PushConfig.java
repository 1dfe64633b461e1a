/*
 * Stores the push on/off switch as a marker file in the push database directory: the file present
 * means push is disabled. setEnable creates or deletes the file only when the requested state
 * differs, and isEnable checks for the file on every call.
 */
package com.welvaren.sdk.base.push;

import com.welvaren.sdk.DebugUtil;

import java.io.File;
import java.io.IOException;

public class PushConfig {
	
	private static final String TAG = PushConfig.class.getSimpleName();
	
	// 该文件存在时表示推送被禁用
	private static final String PUSH_ENABLE_NAME = "push.disable";
	
	public static void setEnable(boolean isEnable){
		DebugUtil.dev(TAG, "setEnable "+isEnable);
		File file = new File(PushPath.getSDPathDB(), PUSH_ENABLE_NAME);
		if(file.exists()){
			if(isEnable){
				file.delete();
			}
		}else{
			if(!isEnable){
				try {
					file.createNewFile();
				} catch (IOException e) {
					// If creating the file fails, push stays enabled, because isEnable sees no
					// file.
					e.printStackTrace();
				}
			}
		}
	}
	
	public static boolean isEnable(){
		File file = new File(PushPath.getSDPathDB(), PUSH_ENABLE_NAME);
		return !file.exists();
	}
	
	
}
