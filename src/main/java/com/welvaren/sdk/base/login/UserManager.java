/*
 * Keeps the device's saved login accounts for the SDK's login flow. The account list lives in a
 * database reached through AccountDataHelper. There, each row's fields are AES-encrypted with keys
 * cut from a per-device string, and a verify string guards each row. Every read merges those rows
 * with an older "&&"/"-" account list in SharedPreferences and moves that list into the database
 * once. Separate preference entries hold one encoded JSON user per type key, plus the older
 * single-token login data that getOldUser reads and clearOldUser switches off.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.welvaren.sdk.Utility;
import com.welvaren.sdk.base.data.AccountDataHelper;
import com.welvaren.sdk.base.data.AccountItem;
import com.welvaren.sdk.base.data.AppInfo;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.util.CyptoUtil;
import com.welvaren.sdk.base.util.LogUtil;
import com.welvaren.sdk.base.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserManager {

	/**
	 * Preference file for the older data: the "&&" account list, the saved token, the login type
	 * and the per-type user names.
	 */
	private static String PREFER_KEY = "welvaren_infos";
	/**
	 * Preference file for saveUserToPref/getUserFromPref, keyed by the caller's type string.
	 */
	private static String PREFER_FILE_TEMP = "user_infos";
	protected static String TYPE_TEMP = "temp";
	protected static String TYPE_NORMAL = "normal";
	/**
	 * 上次登录的token
	 */
	private static String PREFER_DATA_LOCAL_SAVED_TOKEN = "ssjjsylocalstring";
	private static final String PREFER_DATA_USER_NAME = "welvaren_user_name";
	private static final String PREFER_DATA_LOGIN_TYPE = "welvaren_login_type";
	public static final int LOGIN_TYPE_TEMP = 0;
	public static final int LOGIN_TYPE_NORMAL = 1;
	private static final String PREFER_DATA_MORE_ACCOUNT = "welvaren_more_account";
	private Context mContext = null;

	private AppInfo mAppInfo = null;
	/**
	 * Lazily built by getDeviceInfoStr and cached for this instance, so every key derivation below
	 * uses the same string.
	 */
	private String mDeviceInfoStr = null;
	
	/**
	 * Stored in the temp-type user name slot by clearOldUser; getOldUser treats it as "old data
	 * already cleared".
	 */
	private String hasClearFlag = "has_clear";
	
	UserManager(Context context) {
		mContext = context;
		// AppInfo supplies did, which feeds the device string and verify hash, and appName, which
		// is stored with each saved account.
		mAppInfo = AppInfo.getDefault(context);
	}
	
	protected ArrayList<UserInfo> getUserListFromSDCard() {
		ArrayList<AccountItem> accountItems = new ArrayList<AccountItem>();
		// A failure while reading or merging is only logged, and the caller then gets an empty
		// list.
		try {
			accountItems = paserAccounts();
		} catch (Exception e) {
			Log.e("base", e.toString());
		}
		ArrayList<UserInfo> list = new ArrayList<UserInfo>();
		if (accountItems != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
			for (int i = 0; i < accountItems.size(); i++) {
				AccountItem item = accountItems.get(i);
				UserInfo ui = new UserInfo();
				ui.suid = item.suid;
				ui.username = item.userName;
				ui.autoStr = item.auto;
				ui.access_token = item.accessToken;
				ui.isTempAccount = item.isTempAccount;
				ui.timestamp = item.time;
				list.add(ui);
				// The timestamp is the millisecond string that saveAccounts1 writes, so it is
				// parsed back to a Date only for this log line.
				LogUtil.i("", sdf.format(new Date(Long.valueOf(ui.timestamp))) + "\t \t"
						+ ui.suid + "\t \t" + ui.username);
			}
		}
		
		return list;
	}

	protected void delUserFromSDCard(UserInfo user) {
		if (user != null) {
			// The suid is the only key; delAccount1 encrypts it to match the encrypted column.
			delAccount(mContext, user.suid);
		}
	}

	protected void logoutUserFromSDCardByName(String username) {
		if (username != null && username.trim().length() != 0) {
			logoutAccount1ByName(mContext, username);
		}
	}
	
	protected void logoutUserFromSDCard(UserInfo user) {
		if (user != null) {
			logoutAccount1(mContext, user.suid);
		}
	}

	protected void saveUserToSDCard(UserInfo user) {
		if (user != null) {
			// The Bundle keys here must match the ones saveAccounts1 reads back.
			Bundle b = new Bundle();
			b.putString("suid", user.suid);
			b.putString("username", user.username);
			b.putString("access_token", user.access_token);
			b.putString("autoStr", user.autoStr);
			b.putString("isTempAccount", user.isTempAccount);
			saveAccounts(mContext, b);
		}
	}

	protected void saveUserToPref(UserInfo user, String type) {
		if (user == null) {
			// A null user stores an empty string, which getUserFromPref reports as no user.
			saveToPref(mContext, type, "");
		} else {
			// The whole user goes in as JSON text and is transformed with CyptoUtil.de before
			// storage; the type key itself stays plain.
			String wsj = user.toJson().toString();
			String mmd = CyptoUtil.de(wsj);
			// 内容加密之后，type不再进行处理
			saveToPref(mContext, type, mmd);
		}
	}

	protected UserInfo getUserFromPref(String type) {
		UserInfo ret = null;
		String uStr = getFromPref(mContext, type);
		if (!TextUtil.isEmpty(uStr)) {
			// The stored text goes through CyptoUtil.dd before JSON parsing; a parse failure or an
			// empty username or autoStr gives null.
			String wsj = CyptoUtil.dd(uStr);
			try {
				JSONObject jsonObj = new JSONObject(wsj);
				ret = UserInfo.parse(jsonObj);
				if (TextUtil.isEmpty(ret.username) || TextUtil.isEmpty(ret.autoStr)) {
					ret = null;
				}
			} catch (JSONException e) {
				ret = null;
			}
		}
		return ret;
	}

	protected static UserInfo findUserFromSDCardByName(ArrayList<UserInfo> list,
			String username) {
		UserInfo ret = null;
		if (list != null && !TextUtil.isEmpty(username)) {
			for (UserInfo u : list) {
				// Matches when the given name equals a stored name, and the first such entry in
				// list order wins.
				if (username.equals(u.username)) {
					ret = u;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * 读取所有帐号
	 */
	private ArrayList<AccountItem> paserAccounts() {

		ArrayList<AccountItem> listItems = paserAccounts1();
		return listItems;
	}

	/**
	 * 删除帐号
	 * 
	 * @param context
	 * @param suid
	 */
	private void delAccount(Context context, String suid) {

		delAccount1(context, suid);
	}

	private void saveAccounts(Context context, Bundle b) {

		saveAccounts1(context, b);
	}

	// 将旧版用户与隐藏文件用户进行合并，之后用此文件中的用户信息
	private ArrayList<AccountItem> paserAccounts1() {

		return paserAccounts1(null);
	}

	// 解析用户文件与隐藏文件，将其更新到隐藏文件中，之后用此文件中的用户信息
	private ArrayList<AccountItem> paserAccounts1(AccountItem newItem) {

		// The handle is closed before the merged list is written, because saveAccounts1 opens its
		// own.
		SQLiteDatabase mDB = AccountDataHelper.getDB();

		// 原始隐藏文件中的用户信息
		ArrayList<AccountItem> oldList = AccountDataHelper.loadAccounts(mDB);

		// 老版本的存在sharedpreference中的信息
		ArrayList<AccountItem> normalList = paserAccounts0(getMoreAccount(mContext));
		// When newItem is given it goes into the set first, and any stored row or older entry
		// whose suid matches it ignoring case is skipped, so the new data replaces the old row.
		TreeSet<AccountItem> set = new TreeSet<AccountItem>();
		if (newItem != null) {
			set.add(newItem);
		}

		// 将隐藏文件中的信息进行解密与校验后放到set中
		for (AccountItem item : oldList) {
			if (item != null) {
				AccountItem decrypted = decryptItem(mContext, item);
				if (decrypted != null) {
					if (newItem == null) {
						set.add(decrypted);
					} else {
						if (!("" + decrypted.suid).equalsIgnoreCase(newItem.suid)) {
							set.add(decrypted);
						}
					}
				} else {
					// 校验失败的走这里，删除
					if (item.rowid > 0) {
						// A row that fails the verify check or decrypts to an empty name or suid
						// is deleted from the database by rowid.
						AccountDataHelper.removeAccountByRowid(mDB, "" + item.rowid);
					}
				}
			}
		}

		// 与旧版中的信息进行合并
		for (AccountItem item : normalList) {
			// Temp accounts from the older list, including entries named by the Chinese literal,
			// are never moved into the database.
			if (item == null || item.isTempAccount()
					|| "临时帐号".equalsIgnoreCase(item.userName)) {
				continue;
			}
			if (newItem != null && ("" + item.suid).equalsIgnoreCase(newItem.suid)) {
				continue;
			}
			boolean canAdd = true;
			// An older entry is added only if no entry already in the set has the same suid
			// ignoring case, so database rows win over the older list.
			for (AccountItem item2 : set) {
				if (item2 == null || item2.suid == null) {
					continue;
				}
				if (item2.suid.equalsIgnoreCase(item.suid)) {
					canAdd = false;
					break;
				}
			}
			if (canAdd) {
				set.add(item);
			}
		}
		if (mDB != null) {
			mDB.close();
		}

		// 写入文件中
		ArrayList<AccountItem> listItems = new ArrayList<AccountItem>();
		for (AccountItem item : set) {
			if (item != null) {
				listItems.add(item);
			}
		}

		// Migration runs once: after the merged list is written, the older preference value
		// becomes "update", which has no "-", so paserAccounts0 returns an empty list from then on
		// and this branch is skipped.
		if (normalList.size() > 0) {
			saveAccounts1(mContext, listItems);
			setMoreAccount(mContext, "update");
		}

		return listItems;
	}

	private ArrayList<AccountItem> encodeAccountList(ArrayList<AccountItem> listItems) {
		ArrayList<AccountItem> ret = new ArrayList<AccountItem>();
		for (AccountItem item : listItems) {
			// Entries that encrypt to null are dropped, so only encrypted copies reach
			// saveAccounts.
			item = encryptItem(mContext, item);
			if (item != null) {
				ret.add(item);
			}
		}
		return ret;
	}

	// 新版中处理方式，删除
	private void delAccount1(Context context, String suid) {
		if (!TextUtil.isEmpty(suid)) {
			SQLiteDatabase mDB = AccountDataHelper.getDB();
			AccountItem item = new AccountItem();
			item.suid = suid;
			// Rows hold encrypted fields, so the plain suid is run through the same encryptItem
			// key before the lookup.
			suid = encryptItem(mContext, item).suid;
			AccountDataHelper.removeAccount(mDB, suid);
			if (mDB != null) {
				mDB.close();
			}
		}
	}
	
	private void logoutAccount1(Context context, String suid) {
		if (!TextUtil.isEmpty(suid)) {
			AccountItem item = new AccountItem();
			item.suid = suid;
			suid = encryptItem(mContext, item).suid;
			SQLiteDatabase mDB = AccountDataHelper.getDB();
			item = AccountDataHelper.getAccountBySuid(mDB, suid);
			if (item != null) {
				// Only auto is blanked; the account stays in the list and is saved back under its
				// stored, still-encrypted values.
				item.auto = "";
			}
			AccountDataHelper.saveAccount(mDB, item);
			if (mDB != null) {
				mDB.close();
			}
		}
	}

	// 新版中处理方式，注销
	private void logoutAccount1ByName(Context context, String username) {
		if (!TextUtil.isEmpty(username)) {
			AccountItem item = new AccountItem();
			item.userName = username;
			// Encrypts the name with the userName key so it matches the stored column, e.g. a
			// 32-char device string gives key chars 24..31 plus "4".
			username = encryptItem(mContext, item).userName;
			SQLiteDatabase mDB = AccountDataHelper.getDB();
			item = AccountDataHelper.getAccountByName(mDB, username);
			if (item != null) {
				item.auto = "";
			}
			AccountDataHelper.saveAccount(mDB, item);
			if (mDB != null) {
				mDB.close();
			}
		}
	}
	
	// 新版中处理方式，将数据保存起来
	private void saveAccounts1(Context context, Bundle b) {

		AccountItem item = new AccountItem();
		item.suid = b.getString("suid");
		item.userName = b.getString("username");
		item.accessToken = b.getString("access_token");
		item.auto = b.getString("autoStr");
		// The save time in milliseconds becomes the timestamp that getUserListFromSDCard formats.
		item.time = String.valueOf(System.currentTimeMillis());
		item.isTempAccount = b.getString("isTempAccount");
		item.lastGameName = mAppInfo.appName;
		item.lastGamePkg = context.getPackageName();
		// Merging through paserAccounts1 with this item replaces any stored row with the same
		// suid, and then the whole list is rewritten.
		ArrayList<AccountItem> listItems = paserAccounts1(item);

		saveAccounts1(context, listItems);
	}

	// 新版中处理方式，将数据保存起来
	private void saveAccounts1(Context context, ArrayList<AccountItem> listItems) {

		SQLiteDatabase mDB = AccountDataHelper.getDB();
		// 通过校验将需要保存的用户信息写入文件中
		AccountDataHelper.saveAccounts(mDB, encodeAccountList(listItems));
		if (mDB != null) {
			mDB.close();
		}

	}

	// 老版中处理方式，不需要改动了
	private ArrayList<AccountItem> paserAccounts0(String s) {

		ArrayList<AccountItem> listItems = new ArrayList<AccountItem>();
		if (!TextUtil.isEmpty(s)) {
			// A value with no "-" (empty, temp-only or the "update" marker) parses to an empty
			// list.
			if (s.indexOf("-") < 0) {
				// 临时账号无需处理，直接返回空信息
			} else {
				String[] msgArr = s.split("&&");
				if (msgArr != null && msgArr.length != 0) {
					for (String msg : msgArr) {
						// Each entry reads as suid-userName-accessToken-auto-isTempAccount-time;
						// e.g. "7-bob-t-a-0-1000" fills all six fields and is kept.
						String[] accountArr = msg.split("-");
						int i = 0;
						int length = accountArr.length;

						AccountItem item = new AccountItem();
						if (i < length)
							item.suid = accountArr[i++];
						if (i < length)
							item.userName = accountArr[i++];
						if (i < length)
							item.accessToken = accountArr[i++];
						if (i < length)
							item.auto = accountArr[i++];
						if (i < length)
							item.isTempAccount = accountArr[i++];
						if (i < length)
							item.time = accountArr[i++];

						// i reaches 6 only when the entry has at least six parts, so shorter
						// entries are dropped and parts beyond the sixth are ignored.
						if (i == 6 && item != null) {
							listItems.add(item);
						}
					}
				}
			}
		}
		return listItems;

	}

	// 老版中处理方式，不需要改动了
	private void delAccount0(Context context, String suid) {
		ArrayList<AccountItem> listItems = paserAccounts0(getMoreAccount(context));
		// Removes the first entry with a matching suid and writes the rest back joined with "&&".
		StringBuffer accountSb = new StringBuffer();
		for (AccountItem it : listItems) {
			if (suid.equals(it.suid)) {
				listItems.remove(it);
				break;
			}
		}
		for (AccountItem it : listItems) {
			accountSb.append(it.toString()).append("&&");
		}
		setMoreAccount(context, accountSb.toString());
	}

	// 老版中处理方式，不需要改动了
	private void saveAccounts0(Context context, Bundle b) {

		AccountItem item = new AccountItem();
		item.suid = b.getString("suid");
		item.userName = b.getString("username");
		item.accessToken = b.getString("access_token");
		item.auto = b.getString("autoStr");
		item.time = String.valueOf(System.currentTimeMillis());
		item.isTempAccount = b.getString("isTempAccount");

		ArrayList<AccountItem> listItems = paserAccounts0(getMoreAccount(context));
		boolean hasTempAccount = false;
		boolean isTempAccount = false;
		StringBuffer accountSb = new StringBuffer();
		// Walks the older list: a new temp account takes the place of an existing temp entry, and
		// an entry with the same suid is removed so the new item can be put back in its place.
		for (AccountItem it : listItems) {
			if ("1".equals(it.isTempAccount)) {
				hasTempAccount = true;
				// 如果已经有过临时帐号，并且当前保存的是临时帐号
				if ("1".equals(item.isTempAccount)) {
					isTempAccount = true;
					listItems.remove(it);
					break;
				}
			}
			if (it.suid.equals(item.suid)) {
				it.suid = item.suid;
				it.userName = item.userName;
				it.accessToken = item.accessToken;
				it.auto = item.auto;
				it.isTempAccount = item.isTempAccount;
				it.time = item.time;
				listItems.remove(it);
				break;
			}
		}
		// Ordering: a replacing temp account goes first; otherwise the item goes right after a
		// leading temp entry (index 1) or at the front (index 0).
		if (isTempAccount) {
			listItems.add(0, item);
		} else {
			if (listItems.size() > 1) {
				listItems.add(hasTempAccount ? 1 : 0, item);
			} else {
				if (hasTempAccount) {
					listItems.add(item);
				} else {
					listItems.add(0, item);
				}

			}
		}
		for (AccountItem it : listItems) {
			accountSb.append(it.toString()).append("&&");
		}
		setMoreAccount(context, accountSb.toString());
	}
	
	// ===========================================================================
	// 以下是对SharedPreference中所存信息的加强处理过程
	// ===========================================================================
	/**
	 * 获取设备标识：MD5(did + model)
	 */
	public String getDeviceInfoStr(Context context) {
		if (mDeviceInfoStr == null) {
			String did = mAppInfo.did;
			did += Build.MODEL;
			// The "" + guard turns a null hash into "null"; strings under 3 chars become three
			// spaces so the substring cuts below always leave at least one character.
			mDeviceInfoStr = "" + Utility.md5(did);
			if (mDeviceInfoStr.length() < 3) {
				mDeviceInfoStr = "   ";
			}
		}
		return mDeviceInfoStr;
	}

	/**
	 * 生成校验信息
	 */
	private String getVerifyStr(Context context, AccountItem item) {
		if (item == null) {
			return "null";
		}
		// Builds the check from the item's auto and suid as they are passed in, hashes them with
		// did, and AES-encrypts with the second half of the device string. A "0" is prefixed, and
		// only the second half of that result is kept.
		String autoSuid = "" + item.auto + " " + item.suid;
		String deviceId = getDeviceInfoStr(context);
		autoSuid = "" + Utility.md5(mAppInfo.did + "*" + autoSuid);
		// With a 32-char device string the AES key is chars 16..31.
		autoSuid = "0" + Utility.encryptAES(autoSuid, deviceId.substring(deviceId.length() / 2));
		autoSuid = autoSuid.substring(autoSuid.length() / 2) + "";
		return autoSuid;
	}

	private AccountItem encryptItem(Context context, AccountItem item) {
		if (item == null) {
			return null;
		}
		System.currentTimeMillis();
		AccountItem encryptedItem = new AccountItem(item);
		String deviceId = getDeviceInfoStr(context);
		
		// Each field gets its own key: a tail of the device string plus a digit. For 32 chars the
		// tails start at 20 for auto, 10 for suid and 24 for userName, and the last char is used
		// for the game name and package.
		encryptedItem.auto = Utility.encryptAES(encryptedItem.auto,
				deviceId.substring(deviceId.length() / 3 * 2) + "2");
		encryptedItem.suid = Utility.encryptAES(encryptedItem.suid,
				deviceId.substring(deviceId.length() / 3 * 1) + "3");
		encryptedItem.userName = Utility.encryptAES(encryptedItem.userName,
				deviceId.substring(deviceId.length() / 4 * 3) + "4");
		encryptedItem.lastGameName = Utility.encryptAES(encryptedItem.lastGameName,
				deviceId.substring(deviceId.length() - 1) + "5");
		encryptedItem.lastGamePkg = Utility.encryptAES(encryptedItem.lastGamePkg,
				deviceId.substring(deviceId.length() - 1) + "6");
		
		// The verify string is computed from the encrypted fields, so decryptItem must check it
		// before decrypting.
		encryptedItem.verifyStr = getVerifyStr(context, encryptedItem);
		return encryptedItem;
	}

	private AccountItem decryptItem(Context context, AccountItem item) {
		AccountItem decryptedItem = null;
		if (item != null) {
			System.currentTimeMillis();
			String okStr = "";
			// Rows with an empty auto skip the verify check and are only decrypted.
			if (TextUtil.isNotEmpty(item.auto)) {
				okStr = "" + getVerifyStr(context, item);
				// 校验信息无效或与保存的不一致时，视为校验失败
				if (okStr.length() == 0 || okStr.equalsIgnoreCase("null")
						|| !okStr.equalsIgnoreCase(item.verifyStr)) {
					return decryptedItem;
				}
			}
			decryptedItem = new AccountItem(item);
			String deviceId = getDeviceInfoStr(context);
			
			decryptedItem.auto = Utility.decryptAES(decryptedItem.auto,
					deviceId.substring(deviceId.length() / 3 * 2) + "2");
			decryptedItem.suid = Utility.decryptAES(decryptedItem.suid,
					deviceId.substring(deviceId.length() / 3 * 1) + "3");
			decryptedItem.userName = Utility.decryptAES(decryptedItem.userName,
					deviceId.substring(deviceId.length() / 4 * 3) + "4");
			decryptedItem.lastGameName = Utility.decryptAES(decryptedItem.lastGameName,
					deviceId.substring(deviceId.length() - 1) + "5");
			decryptedItem.lastGamePkg = Utility.decryptAES(decryptedItem.lastGamePkg,
					deviceId.substring(deviceId.length() - 1) + "6");

			// A row that decrypts to an empty userName or suid counts as invalid.
			if (TextUtil.isEmpty(decryptedItem.userName) || TextUtil.isEmpty(decryptedItem.suid)) {
				decryptedItem = null;
			}
		}
		return decryptedItem;
	}
	
	// ===========================================================================
	// 以下是旧版本中对sharedpreference中多帐号的读取与赋值
	// ===========================================================================
	/**
	 * 获取多帐号
	 * 
	 * @param context
	 * @return
	 */
	private String getMoreAccount(Context context) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		String ret = mPref.getString(PREFER_DATA_MORE_ACCOUNT, "");
		return ret;
	}

	/**
	 * 设置多帐号
	 * 
	 * @param context
	 * @param accountInfo
	 */
	private void setMoreAccount(Context context, String accountInfo) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		// Written with commit so the value is on disk before the next read in the same flow.
		mPref.edit().putString(PREFER_DATA_MORE_ACCOUNT, accountInfo).commit();
	}
	
	// ===========================================================================
	// 以下是对SharedPreference中对游客登录与普通登录信息的存储，以及上次登录token的读取与存储
	// ===========================================================================
	private String getFromPref(Context context, String type) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_FILE_TEMP,
				Context.MODE_PRIVATE);
		String ret = mPref.getString(type, "");
		return ret;
	}

	private void saveToPref(Context context, String type, String info) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_FILE_TEMP,
				Context.MODE_PRIVATE);
		// Synchronous commit, so getUserFromPref sees the value right away.
		mPref.edit().putString(type, info).commit();
	}

	/**
	 * 获取上次的登录时的autoStr
	 * @param context
	 * @return
	 */
	private String getAutoStrForOld(Context context) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		String ssjjsylocalstring = mPref.getString(PREFER_DATA_LOCAL_SAVED_TOKEN, "");
		return ssjjsylocalstring;
	}

	/**
	 * 保存上次的登录时的autoStr信息
	 * @param context
	 * @param autoStr
	 */
	private void saveAutoStrForOld(Context context, String autoStr) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		mPref.edit().putString(PREFER_DATA_LOCAL_SAVED_TOKEN, autoStr)
				.commit();
	}

	/**
	 * 设置登录类型
	 * @param context
	 * @param type
	 */
	private void setLoginType(Context context, int type) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPref.edit();
		edit.putInt(PREFER_DATA_LOGIN_TYPE, type);
		edit.commit();
	}
	
	/**
	 * 获取上次的登录方式
	 * @param context
	 * @return 0表示旧版本游客登录，1表示旧版本普通登录
	 */
	private int getLoginType(Context context) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		// Defaults to 0 (temp) when no type was ever saved.
		int ret = mPref.getInt(PREFER_DATA_LOGIN_TYPE, 0);
		return ret;
	}
	
	/**
	 * 是否是旧版本普通登录方式
	 * @return
	 */
	private boolean isNormalUser() {
		return getLoginType(mContext) == 1;
	}
	
	/**
	 * 保存用户名
	 * @param context
	 * @param userName
	 * @param loginType  1表示普通登录否则表示游客登录
	 */
	private void setUserName(Context context, String userName, int loginType) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPref.edit();
		// The login type is appended to the key, e.g. "welvaren_user_name0" for temp and
		// "welvaren_user_name1" for normal.
		edit.putString(PREFER_DATA_USER_NAME + loginType, userName);
		edit.commit();
	}	
	
	/**
	 * 获取上次的用户名
	 * @param context
	 * @param loginType  1表示普通登录否则表示游客登录
	 * @return
	 */
	private String getUserName(Context context, int loginType) {
		SharedPreferences mPref = context.getSharedPreferences(PREFER_KEY, Context.MODE_PRIVATE);
		String ret = mPref.getString(PREFER_DATA_USER_NAME + loginType, "");
		return ret;
	}
	
	/**
	 * 获取旧版本的信息，
	 * @return
	 */
	public UserInfo getOldUser(Context context) {
		UserInfo ret = null;
		
		//判断是否已经清除过了
		if (hasClearFlag.equals(getUserName(context, LOGIN_TYPE_TEMP))) {
			return null;
		}
		
		String autoStr = getAutoStrForOld(context);
		String userName = "";
		//第一种方式取上次登录方式的信息
		if (TextUtil.isNotEmpty(autoStr)) {
			//直接检查上次登录方式
			int loginType = getLoginType(context);
			// The name comes from the slot for the saved login type, e.g. type 1 reads
			// "welvaren_user_name1".
			userName = getUserName(context, loginType);
			
		//之后保存的是加密的字段，读取一种最新的方式
		} else {
			// With no saved token, the newer store is tried: DataManager's file text is split on
			// "|" into autoStr and userName, e.g. "abc|bob" gives "abc" and "bob".
			DataManager dataManager = new DataManager(context);
			final String sykeySaved = dataManager.getDecryptSykeyFromSave();
			String sjjfile = dataManager.getAutoStrFromFile(sykeySaved);
			if (TextUtil.isNotEmpty(sjjfile)) {
				String[] tmps = sjjfile.split("\\|");
				if (tmps != null && tmps.length > 0) {
					autoStr = tmps[0];
					if (tmps.length > 1) {
						userName = tmps[1];
					}
				}
			}
		}
		
		// A user is returned only when some autoStr was found; the username is never null, since
		// "" + null gives "null" and an absent name stays "".
		if(TextUtil.isNotEmpty(autoStr)) {
			ret = new UserInfo();
			ret.autoStr = autoStr;
			ret.username = "" + userName;
		}
		return ret;
	}
	
	/**
	 * 清除本地保存的老的用户信息
	 * @param context
	 */
	public void clearOldUser(Context context) {
		// The flag goes into the temp-type name slot, so every later getOldUser returns null at
		// once; the normal-type name and the token are emptied as well.
		setUserName(context, hasClearFlag, LOGIN_TYPE_TEMP);
		setUserName(context, "", LOGIN_TYPE_NORMAL);
		saveAutoStrForOld(context, "");
	}
}
