/*
 * Keeps login identifiers in files, each encrypted with Utility.encryptAES and then wrapped in
 * random hex padding by packStr before it is written. The sydid is written to three copies: the
 * app files dir, a hidden folder on external storage, and a folder under the public ringtones dir.
 * synchronizeAndGetDecryptSydid reads all three copies, decrypts the first usable one and rewrites
 * every copy when they disagree. The sykey sits in one app-private file and is the key callers
 * pass in to decrypt the sydid and the auto string. File names come from the md5 of did + clientId
 * plus a per-role suffix, so changing either AppInfo value points every method at different files.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.os.Environment;

import com.welvaren.sdk.TimeLog;
import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * 登录数据文件管理
 */
public class DataManager {
	private static String TAG_LOGIN = "sdklogin";
	/**
	 * packStr adds this many random hex chars before the payload and MIX_END after it, and
	 * unpackStr strips the same counts, so changing either value makes files already written
	 * unreadable.
	 */
	private static int MIX_START = 7;
	private static int MIX_END = 7;
	
	private Context mContext = null;
	private AppInfo mAppInfo = null;

	DataManager(Context context) {
		mContext = context;
		mAppInfo = AppInfo.getDefault(context);
	}

	private String getDid() {return mAppInfo.did;}
	private String getClientId() {return mAppInfo.clientId;}
	/**
	 * 保存在应用data下面
	 */
	private String getSykeyFile0() {
		// The name is the digest string without its first 8 characters; each getter uses a
		// different suffix, so each role gets its own name even inside a shared folder.
		String fileName = Utility.md5(getDid() + getClientId() + "1").substring(8);
		return mContext.getFilesDir().toString() + "/" + fileName;
	}
	/**
	 * 保存在应用data下面
	 */
	private String getSydidFile0() {
		String fileName = Utility.md5(getDid() + getClientId() + "s").substring(8);
		return mContext.getFilesDir().toString() + "/" + fileName;
	}
	/**
	 * 保存在SDCard .welvaren/files/ 目录下
	 */
	private String getSydidFile1() {
		// The folder is created as a side effect of every call, including the calls made by
		// deleteAllSyFile and getBindTempFileList.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		dir += ".welvaren/files/";
		File dirFolder = new File(dir);
		if(!dirFolder.exists())
			dirFolder.mkdirs();
		String fileName = Utility.md5(getDid() + getClientId() + "0").substring(8);
		return dir + fileName;
	}
	/**
	 * 保存在SDCard 铃声目录 files/ 下面
	 */
	private String getSydidFile2() {
		String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath() + "/";
		dir += "file" + "s/";
		File dirFolder = new File(dir);
		if(!dirFolder.exists())
			dirFolder.mkdirs();
		String fileName = Utility.md5(getDid() + getClientId() + "l").substring(8);
		return dir + fileName;
	}
	/**
	 * 保存在SDCard  下面
	 */
	private String getAutoStrFile() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		dir += ".welvaren/files/";
		File dirFolder = new File(dir);
		if(!dirFolder.exists())
			dirFolder.mkdirs();
		String fileName = Utility.md5(getDid() + getClientId() + "O").substring(8);
		return dir + fileName;
	}
	/**
	 * 保存在SDCard  下面
	 */
	private String getUserNameFile() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		dir += ".welvaren/files/";
		File dirFolder = new File(dir);
		if(!dirFolder.exists())
			dirFolder.mkdirs();
		String fileName = Utility.md5(getDid() + getClientId()+ "/").substring(8);
		return dir + fileName;
	}
	
	/**
	 * 从保存的文件里面读取并解密
	 */
	protected String getAutoStrFromFile(String decryptSykey) {
		String data = getFromFile(getAutoStrFile());
		return strIsNull(data) ? null : Utility.decryptAES(data, decryptSykey);
	}
	
	private String[] getSydidFileList() {
		String str[] = {getSydidFile0(), getSydidFile1(), getSydidFile2()};
		return str;
	}
	private String[] getBindTempFileList() {
		String str[] = {sydidFileToBindFile(getSydidFile0())
				,sydidFileToBindFile(getSydidFile1()), sydidFileToBindFile(getSydidFile2())
				};
		return str;
	}
	private String sydidFileToBindFile(String sydidFile) {
		// The directory part stays the same and only the name is reversed, so "dir/ab12" becomes
		// "dir/21ba"; each bind file sits next to its sydid copy.
		int index = sydidFile.lastIndexOf("/");
		String fileName = sydidFile.substring(index + 1);
		StringBuffer sb = new StringBuffer(fileName);
		sb.reverse();
		return sydidFile.substring(0, index + 1) + sb.toString();
	}
	private String[] getSykeyFileList() {
		String str[] = {getSykeyFile0()};
		return str;
	}
	
	/**
	 * The sykey file is not touched here, so a sykey saved earlier still decrypts a sydid saved
	 * later.
	 */
	public void deleteAllSyFile(){
		for (String f : getSydidFileList()) {
			File file = new File(f);
			if(file.exists()) file.delete();
		}
		for (String f : getBindTempFileList()) {
			File file = new File(f);
			if(file.exists()) file.delete();
		}
		File file = new File(getAutoStrFile());
		if(file.exists()) file.delete();
	}
	
	private String encryptSydid(String decryptSydid, String decryptSykey) {
		String encrypt = Utility.encryptAES(decryptSydid, decryptSykey);
		return encrypt;
	}
	
	private String decryptSydid(String encryptSydid, String decryptSykey) {
		// An empty input returns the four-character string "null" rather than null, and a null
		// decrypt result also turns into "null"; strIsNull and strIsNotNull both treat that string
		// as empty.
		String decrypt = strIsNull(encryptSydid) ? null + "" : "" + Utility.decryptAES(encryptSydid, decryptSykey);
		return decrypt;
	}
	private String encryptSykey(String decryptSykey) {
		String encrypt = Utility.encryptAES(decryptSykey, "htp");
		return encrypt;
	}

	private String decryptSykey(String encryptSykey) {
		String decrypt = strIsNull(encryptSykey) ? null : Utility.decryptAES(encryptSykey, "htp");
		return decrypt;
	}

	void saveSydid(String decryptSydid, String decryptSykey) {
		String encryptSydid = encryptSydid(decryptSydid, decryptSykey);
		for (String f : getSydidFileList()) {
			saveToFile(f, encryptSydid);
		}	
	}
	void saveSykey(String decryptSykey) {
		String encryptSykey = encryptSykey(decryptSykey);
		for (String f : getSykeyFileList()) {
			saveToFile(f, encryptSykey);
		}
	}
	
	/**
	 * 临时存放要绑定的账号
	 */
	void saveBindTemp(String userName) {
		// Concatenating with an empty string turns a null userName into the text "null" before
		// encryption.
		String data = userName + "";
		String encryptData = Utility.encryptAES(data, ".");
		for (String f : getBindTempFileList()) {
			saveToFile(f, encryptData);
		}
	}
	/**
	 * 读取临时存放的绑定账号，读到后重新写入所有位置
	 */
	String getBindTempUserName() {
		// Copies are tried in sydid-file order; the first one that decrypts to a non-empty name is
		// written back to all three files, which restores any copy that was deleted.
		String[] files = getBindTempFileList();
		for (int i = 0; i < files.length; i++) {
			String f = files[i];
			String bindUserName = getFromFile(f);
			if(strIsNotNull(bindUserName)){
				bindUserName = Utility.decryptAES(bindUserName + "", ".");
			}
			if(strIsNotNull(bindUserName)) {
				saveBindTemp(bindUserName);
				return bindUserName;
			}
		}
		return null;
	}
	
	private boolean strIsNotNull(String str) {
		// Unlike strIsNull this does not trim, so "  " counts as not null here and also as null in
		// strIsNull.
		return str != null && str.length() > 0 && !str.equalsIgnoreCase("null");
	}
	private boolean strIsNull(String str) {
		return str == null || str.trim().length() == 0 || str.equalsIgnoreCase("null");
	}

	protected String synchronizeAndGetDecryptSydid(String decryptSykey) {
		return synchronizeAndGetDecryptSydid(decryptSykey, true);
	}
	/**
	 * 同步sydid存储
	 * @return null表示没有找到，“”表示异常
	 */
	private String synchronizeAndGetDecryptSydid(String decryptSykey, boolean synchronize) {
		String []files = getSydidFileList();
		String []datas = new String[files.length];
		int cnt = 0;
		for (int i = 0; i < files.length; i++) {
			datas[i] =  getFromFile(files[i]);
			if(strIsNull(datas[i])) cnt++;
		}
		if(cnt == files.length){
			return null;
		}
		
	    boolean allIsSame = true;
	    for (int i = 0; i < datas.length - 1; i++) {
			// Neighbours are compared without regard to case, and any empty entry counts as a
			// mismatch, so the shortcut is taken only when all copies hold the same text.
			if(strIsNull(datas[i]) || !datas[i].equalsIgnoreCase(datas[i + 1])){
				allIsSame = false;
				break;
			}
		}
		if(allIsSame) {
			String decryptSydid = decryptSydid(datas[0], decryptSykey);
			return decryptSydid;
		}else{
		    String decryptSydid = null;
			for (int i = 0; i < datas.length; i++) {
				decryptSydid = decryptSydid(datas[i], decryptSykey);
				if(strIsNotNull(decryptSydid)) break;
			}
			if(strIsNull(decryptSydid)) {
				TimeLog.toc(TAG_LOGIN, "derr");
				decryptSydid = "";
				return decryptSydid;
			}
			if(synchronize) saveSydid(decryptSydid, decryptSykey);
			return decryptSydid;
		}
	}
	

	/**
	 * A missing or empty file gives "" (from getFromFile) rather than null; otherwise the text is
	 * decrypted with the fixed sykey key.
	 */
	protected String getDecryptSykeyFromSave() {
		String f = getSykeyFile0();
		String sykey = getFromFile(f);
		 if(strIsNotNull(sykey)) {
			 sykey = decryptSykey(sykey);
		 }
		return sykey;
	}
	
	/**
	 * Layout is one digit cnt (0–9), 7 hex chars, the payload, 7 hex chars, then 2*cnt+1 hex
	 * chars. For example, cnt 2 adds 1+7+7+5 = 20 characters around the payload.
	 */
	private String packStr(String str) {
		String start = Utility.getRandomStringHex(MIX_START);
		String end = Utility.getRandomStringHex(MIX_END);
		String strPack = start + str +end;
		Random r = new Random(System.currentTimeMillis());
		int cnt = r.nextInt(10);
		char cntC = (char) ('0' + cnt);
		String last = Utility.getRandomStringHex(cnt * 2 + 1);
		return cntC + strPack + last;
	}
	private String unpackStr(String str) {
		// Inputs shorter than 14 characters give "" instead of throwing in the substring calls
		// below.
		if (strIsNull(str) || str.length() < (MIX_START + MIX_END)) return "";
		int cnt = str.charAt(0) - '0';
		// With the same cnt 2 example, this drops the leading digit and the 5 trailing chars, then
		// the next line removes the 7 chars on each side, leaving the payload.
		String sub = str.substring(1, str.length() - (cnt * 2 + 1));
		sub = sub.substring(MIX_START, sub.length() - MIX_END);
		return sub;
	}
	private void saveToFile(String filePath, String value) {
		try {
			// Empty or "null" values are written as they are, without padding; getFromFile then
			// returns them without unpacking.
			if(strIsNotNull(value)) {
				value = packStr(value);
			}
			File file = new File(filePath);
			File dir = file.getParentFile();
			if (!dir.exists()) 	dir.mkdirs();
			FileOutputStream fout = new FileOutputStream(file);
			fout.write(value.getBytes());
			fout.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取不到文件，或者东西不对  return ""
	 * */
	private String getFromFile(String filePath) {
		String value = "";
		try {
			FileInputStream fin = new FileInputStream(new File(filePath));
			// Reads the whole file in one read sized by available() and decodes it with the
			// platform default charset.
			byte[] buffer = new byte[fin.available()];
			fin.read(buffer);
			fin.close();
			value += new String(buffer);
			if(strIsNotNull(value)) {
				value = unpackStr(value);
			}
		} catch (Exception e) {
			value = "";
		}
		return value;
	}
}
