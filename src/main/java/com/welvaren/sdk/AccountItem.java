/*
 * Plain data holder for six string fields plus an attached SlideView. toString joins the six
 * strings with hyphens and prints "null" for unset ones.
 */
package com.welvaren.sdk;

import com.welvaren.sdk.base.ui.SlideView;

public class AccountItem {
	
	public String suid;
	public String userName;
	public String accessToken;
	public String auto;
	public String isTempAccount;
	public String time;

    public SlideView slideView;

	@Override
	public String toString() {
        return suid + "-" + userName + "-" + accessToken + "-" + auto + "-"
                + isTempAccount + "-" + time;
    }
}
