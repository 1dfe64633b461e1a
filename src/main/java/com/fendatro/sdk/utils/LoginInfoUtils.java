package com.fendatro.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.fendatro.sdk.model.LoginInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts used on this device, kept on external storage in &lt;sd&gt;/fendatro/login_info.ini
 * (so they outlive a reinstall) as a JSON array of {u,p}, oldest first. Saving an account also
 * makes it the auto-login account in RUtils' preferences.
 */
public class LoginInfoUtils {

    private static FileIODriver.Builder driver() {
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fendatro/";
        return new FileIODriver.Builder().setFileParentPath(folder).setFileName("login_info.ini");
    }

    /** The saved accounts, oldest first; an empty list when there are none. */
    public static List<LoginInfo> getLoginInfoFormSDCard() {
        List<LoginInfo> list = JsonUtils.fromJson(FileIOUtils.getInstance().read(null, driver().build()),
                new TypeToken<List<LoginInfo>>() {
                }.getType());
        return list == null ? new ArrayList<LoginInfo>() : list;
    }

    private static void save(List<LoginInfo> list) {
        FileIOUtils.getInstance().write(null, driver().setContent(JsonUtils.toJson(list)).build());
    }

    public static boolean isHaveAccountFormSDCard(String account) {
        for (LoginInfo info : getLoginInfoFormSDCard()) {
            if (info.getU() != null && info.getU().equals(account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the account to the end of the list (the most recent) and makes it the auto-login
     * account; the password is kept only when isSave.
     */
    public static void addLoginInfoToSDCard(Context context, String account, String password, boolean isSave) {
        String psd = isSave ? password : "";
        List<LoginInfo> list = getLoginInfoFormSDCard();
        remove(list, account);
        list.add(new LoginInfo(account, psd));
        save(list);
        RUtils.setSharePreferences(context, "fendatro_account", account);
        RUtils.setSharePreferences(context, "fendatro_password", psd);
    }

    public static void delAccountFormSDCard(String account) {
        List<LoginInfo> list = getLoginInfoFormSDCard();
        if (remove(list, account)) {
            save(list);
        }
    }

    private static boolean remove(List<LoginInfo> list, String account) {
        boolean removed = false;
        for (Iterator<LoginInfo> it = list.iterator(); it.hasNext(); ) {
            String u = it.next().getU();
            if (u != null && u.equals(account)) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    /** The auto-login account if it is in list, else the first entry; null for an empty list. */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        String account = RUtils.getStringKeyForValue(context, "fendatro_account");
        for (LoginInfo info : list) {
            if (account.equals(info.getU())) {
                return info;
            }
        }
        return list.get(0);
    }
}
