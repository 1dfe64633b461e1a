/*
 * Helpers for the update download: file paths built under the external storage root from an MD5 of
 * client id and download URL, installation of a finished package, and text for sizes and remaining
 * time. installApk expects the download to sit at the .apk path. It can rebuild that file from a
 * patch through PackJNI, then opens the system package installer.
 */
package com.welvaren.sdk.base.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.welvaren.sdk.PackJNI;
import com.welvaren.sdk.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**下载工具类*/
public class DownloadUtil {
	public static void installApk(Context ctx, DownloadItem item) {
		if(item != null){
			File apkTempFile = new File(getFullPathSaveTempFile(item));
			File apkFile = new File(getFullPathSaveFile(item));
			if (item.hasPatch) {
				// The finished download, here the patch, was renamed to the .apk name; it is read back under the temp name.
				apkFile.renameTo(apkTempFile);
				PackJNI packjni = new PackJNI();
				// Called with the item's currApkPatch, the .apk path and the temp path; the
				// outcome is judged only by whether the .apk file exists afterwards.
				packjni.pack(item.currApkPatch, apkFile.getAbsolutePath(), apkTempFile.getAbsolutePath());
			} else {//直接改名
				apkTempFile.renameTo(apkFile);
			}

			apkFile = new File(getFullPathSaveFile(item));
			
			if(!apkFile.exists()){
				Toast.makeText(ctx, "1", 1000).show();
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets a context that is not an activity start the installer.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
								"application/vnd.android.package-archive");
				ctx.startActivity(intent);
			}
		}
	}
	
	public static String getDownloadName(DownloadItem item) {
		// The same client id and URL always give the same name, so the final and temp files differ
		// only by the .temp suffix.
		return Utility.md5(item.mClientId + "_" + item.downloadUrl);
	}
	
	/**下载完成的文件的保存路径
	 * @param item 下载对象
	 * @return 文件保存路径
	 */
	public static String getFullPathSaveFile(DownloadItem item) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String downloadName = getDownloadName(item);
		return path + "/" + downloadName + ".apk";
	}
	
	/**下载未完成的临时文件保存路径
	 * @param item 下载对象
	 * @return 文件保存路径
	 */
	public static String getFullPathSaveTempFile(DownloadItem item) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String downloadName = getDownloadName(item);
		return path + "/" + downloadName + ".apk.temp";
	}
	
	/**显示下载文件时的大小*/
	public static String getSizeStr(long L) {
		int K = (int)(L / 1024);
		// 3,145,728 bytes gives K=3072 and "3.00MB"; 2048 gives "2KB"; 500 gives K=0 and "500B".
		return K > 1024 ? String.format("%.2fMB", (K / 1024f))	: (K > 0 ? K + "KB" : L + "B");
	}
	
	/**剩余时间*/
	public static String getTimeLeftStr(long Sth) {
		int sectime = (int)(Sth / 1000);
        // Seconds above 59 rely on SimpleDateFormat's default lenient parsing: 75000ms becomes
        // "00:00:75", which is parsed and formatted back as "00:01:15".
        String dateTime = "00:00:" + sectime;
        String oldPattern = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(oldPattern);
        Date date = null;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(date);
    }
}
