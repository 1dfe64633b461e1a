/*
 * Holds one stored account's fields as strings, together with its SQLite rowid and an attached
 * view, and defines the order used when accounts are sorted. The default constructor sets the
 * strings to empty except lastGamePkg, which stays null. The copy constructor copies every field
 * except slideView.
 */
package com.welvaren.sdk.base.data;

import com.welvaren.sdk.base.ui.SlideView;

public class AccountItem implements Comparable<AccountItem> {
    public String isTempAccount;
    public String time;
    public String suid;
    public String userName;
    public String accessToken;
    public String auto;
    public String lastGameName;
    public String lastGamePkg;
    public String verifyStr;

    public SlideView slideView;
    public long rowid;

    public AccountItem() {
        this.isTempAccount = "";
        this.time = "";
        this.suid = "";
        this.userName = "";
        this.accessToken = "";
        this.auto = "";
        this.lastGameName = "";
        this.verifyStr = "";
        this.rowid = 0;
    }

    public AccountItem(AccountItem data) {
        this.isTempAccount = data.isTempAccount;
        this.time = data.time;
        this.suid = data.suid;
        this.userName = data.userName;
        this.accessToken = data.accessToken;
        this.auto = data.auto;
        this.lastGameName = data.lastGameName;
        this.lastGamePkg = data.lastGamePkg;
        this.verifyStr = data.verifyStr;
        this.rowid = data.rowid;
    }


    /**
     * Only the exact text "1" marks a temp account; an empty string, null or "true" all count as
     * permanent.
     */
    public boolean isTempAccount() {
        return "1".equals(this.isTempAccount);
    }

    @Override
    public String toString() {
        return suid + '-' + userName + '-' + accessToken + '-' + auto + '-' + isTempAccount + '-' + time;
    }

    @Override
    public int compareTo(AccountItem another) {
        if (this == another)
            return 0;
        // Suids that are equal ignoring case compare as 0 whatever the other fields hold.
        // Otherwise the negation sets up descending suid order as the fallback result.
        int ret = -("" + suid).compareToIgnoreCase(another.suid);
        if (ret == 0)
            return 0;
        boolean temp1 = this.isTempAccount();
        boolean temp2 = another.isTempAccount();
        // Temp accounts sort before permanent ones, and two temp accounts compare as 0 even when
        // their suids differ.
        if (temp1 && temp2) {
            ret = 0;
        } else if (temp1 && !temp2) {
            ret = -1;
        } else if (!temp1 && temp2) {
            ret = 1;
        } else {
            // newer time first; falls back to the suid order when times are equal
            int cmpTime = -("" + time).compareToIgnoreCase(another.time);
            if (cmpTime != 0)
                ret = cmpTime;
        }
        return ret;
    }
}
