/*
 * Holds one flag that decides whether branding is shown in the login and pay screens. Callers set
 * it with setHide and then read asset names, title text or view visibility from it.
 */
package com.lanvelor.fn.common.realname.core.ui;

import android.view.View;

public class LogoHideManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static LogoHideManager SInstance = new LogoHideManager();
    /**
     * Static and volatile, so a change made on one thread is seen by every later read through the
     * single instance.
     */
    private static volatile boolean SIsNeedHide = false;

    private LogoHideManager() {
    }

    public static LogoHideManager getInstance() {
        return SInstance;
    }

    public boolean isNeedHide() {
        return SIsNeedHide;
    }

    public void setHide(boolean is_need_hide) {
        SIsNeedHide = is_need_hide;
    }

    public void ctrlVisiable(View v) {
        if (v == null) return;
        // INVISIBLE hides the view but keeps its layout space, so the screen does not shift.
        v.setVisibility(SIsNeedHide ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Hiding selects the image whose name ends in 2. The other image getters below follow the same
     * pattern.
     */
    public String getLoginViewRegTitlePNG() {
        return SIsNeedHide ? "base_login_title_reg2.png" : "base_login_title_reg.png";
    }

    public String getLoginViewLoginTitlePNG() {
        return SIsNeedHide ? "base_login_title_login2.png" : "base_login_title_login.png";
    }

    public String getLoginViewBindTitlePNG() {
        return SIsNeedHide ? "base_login_title_bind2.png" : "base_login_title_bind.png";
    }

    public String getLoginViewLoadingTxtPNG() {
        return SIsNeedHide ? "base_login_loading_text2.png" : "base_login_loading_text.png";
    }

    public String getPayViewTitleTxt() {
        // Hiding drops the brand prefix from the title.
        return SIsNeedHide ? "游戏充值" : "ExampleCo游戏充值" ;
    }
}
