/*
 * Builds an Android login panel on top of ViewFrame and reports every user action to one
 * OnViewLoginListener. The panel has a user-name bar, a password bar, a submit button, text links
 * and a drop-down list of saved accounts. The listener supplies the account list and receives
 * submits, registrations, deletions and long-presses. The shared state is the layout type, the
 * cached account list and the two bars' hasChangeText flags. When a saved account is filled in
 * with PSW_MASK, those flags switch the next submit to TYPE_AUTO until the user edits either bar.
 */
package com.welvaren.sdk.base.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.sdk.EventLog;
import com.welvaren.sdk.base.data.UserInfo;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.util.MsgUtil;
import com.welvaren.sdk.base.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 登陆框视图
 */
public final class ViewLogin extends ViewFrame {
    /**
     * Layout type codes: setType picks a layout from them, doSubmit passes one to onClickSubmit,
     * and inputBarPsw receives a copy; any value other than TYPE_REG, TYPE_BIND_LOGIN or
     * TYPE_BIND_REG gets the login layout.
     */
    protected static int TYPE_LOGIN = 1;
    protected static int TYPE_REG = 4;
    protected static int TYPE_AUTO = 3;
    protected static int TYPE_BIND_LOGIN = 7;//登录绑定
    protected static int TYPE_BIND_REG = 8;//注册绑定
    /**
     * Shared by every instance: the delete-icon drawables are loaded by the first constructor that
     * finds them null and reused after that.
     */
    private static Drawable bgDel = null;
    private static Drawable bgDelPressed = null;
    final InputBarUser inputBarUser;
    final InputBarPsw inputBarPsw;
    final Button btnSubmit;
    final TextView btnTemp;
    final TextView btnReg;
    final TextView btnReg2;
    final RelativeLayout layoutPop;
    final UserAdapter adapter;
    final ListView lvUser;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click on the title is forwarded only when a listener is set; otherwise nothing
            // happens.
            if (mOnLoginViewListener != null && v == tvTitle) {
                mOnLoginViewListener.onClickTitle();
            }
        }

    };
    private View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Long-presses on the title, submit, trial link and the two bar icons are forwarded
            // only when a listener exists, and each view has its own callback.
            if (mOnLoginViewListener != null) {
                if (v == btnSubmit) {
                    mOnLoginViewListener.onLongClickSubmit();
                } else if (v == btnTemp) {
                    mOnLoginViewListener.onLongClickTemp();
                } else if (v == tvTitle) {
                    mOnLoginViewListener.onLongClickTitle();
                } else if (v == inputBarUser.ivIcon) {
                    mOnLoginViewListener.onLongClickIconUser();
                } else if (v == inputBarPsw.ivIcon) {
                    mOnLoginViewListener.onLongClickIconPsw();
                }
            }
            // A long-press on the drop arrow works without a listener and opens a dialog of the
            // cached accounts instead of the list popup.
            if (v == inputBarUser.btnDrop) {
                showUserList();
            }
            // Returning true consumes every long-press, so Android does not also deliver a click
            // for it.
            return true;
        }

    };
    /**
     * Current layout type, set by setType; doSubmit reads it to choose the type passed to
     * onClickSubmit.
     */
    private int type = TYPE_LOGIN;
    private View.OnClickListener onClickDrop = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The drop arrow toggles the account list: one tap opens it, the next closes it.
            if (isShowingPop()) {
                hidePop();
            } else {
                showPop();
            }
        }

    };
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // With no listener attached, none of these buttons does anything, including submit.
            if (mOnLoginViewListener != null) {
                if (v == btnSubmit) {
                    doSubmit();
                } else if (v == btnTemp) {
                    mOnLoginViewListener.onClickTemp(ViewLogin.this);
                } else if (v == btnReg) {
                    mOnLoginViewListener.onClickReg(ViewLogin.this);
                } else if (v == btnReg2) {
                    mOnLoginViewListener.onClickReg2(ViewLogin.this);
                }
            }
        }


    };
    private InputBar.OnTextChangeListener mOnTextChangeListener = new InputBar.OnTextChangeListener() {

        @Override
        public boolean onTextChange(InputBar bar, CharSequence s) {
            //如果有输入框还没有手动输入过信息
            if (!inputBarUser.hasChangeText || !inputBarPsw.hasChangeText) {
                boolean shouldClear = true;
                // When the password bar's new text is exactly PSW_MASK, the change came from
                // filling in a saved account, so it is not treated as typing and the flags stay
                // false.
                if (bar == inputBarPsw && PSW_MASK.equals(s.toString())) {
                    //若第一次文本改变是输入框获得焦点，并设置文本时，不做改变
                    return true;
                }
                //如果手动输入了信息
                if (shouldClear) {
                    //两个输入框设为已改变状态
                    inputBarUser.hasChangeText = true;
                    // Both flags must be true before the password field is cleared on the next
                    // line, because that setText fires this listener again; with the flags set,
                    // the nested call skips this block and returns false.
                    inputBarPsw.hasChangeText = true;
                    //清空密码框，并隐藏清空密码按钮
                    inputBarPsw.edtInput.setText("");
                    // Any real edit to either bar discards the masked password, so a saved account
                    // can never be submitted with a user name the user has changed.
                    inputBarPsw.btnClear.setVisibility(View.GONE);
                    //如果密码框收到事件，则需要拦截，改变一次文字，避免重复通知
                    if (bar == inputBarPsw) return true;
                }
            }
            // False is returned once both bars are marked as edited, and for user-bar edits, so
            // those changes are not intercepted here.
            return false;
        }

    };
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            //软键盘回车按钮
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doSubmit();
                return true;
            }
            return false;
        }

    };
    /**
     * Single callback target; null until setOnLoginViewListener is called, and every forwarding
     * path checks it first.
     */
    private OnViewLoginListener mOnLoginViewListener = null;
    /**
     * Last list returned by onGetUserList; it is replaced on each reload and keeps its previous
     * value when no listener is set.
     */
    private ArrayList<UserInfo> mUserList = null;
    /**
     * Placeholder written into the password bar for a saved account that has an autoStr; the
     * text-change listener recognises it by exact string equality.
     */
    protected String PSW_MASK = "*****************";//密码输入框显示的文字（用于自动登陆时，用户无法看到密码）
    private View.OnClickListener onClickUser = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The row layout carries its ListItem as a tag; rows with no bound account hold a null
            // user, so tapping them only closes the popup.
            ListItem item = (ListItem) v.getTag();
            hidePop();
            if (item != null) {
                setAutoUserToInputBar(item.user);
            }
        }

    };

    public ViewLogin(Context context) {
        // Config.init runs before any Config.dpiToPx or drawable lookup below, because the whole
        // layout is sized through it.
        super(context);
        Config.init(context);
        btnBack.setVisibility(View.GONE);

        setTitleImage("base_login_title_login.png");

        //第2块（输入区域）
        LinearLayout layoutInput = new LinearLayout(context);
        // Input block: the user bar, a one-dp divider and the password bar, framed by a
        // transparent rectangle with a three-dp rounded border.
        LinearLayout.LayoutParams paramsLin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsLin.topMargin = Config.dpiToPx(5);
        layoutInput.setLayoutParams(paramsLin);
        layoutInput.setOrientation(LinearLayout.VERTICAL);
        layoutInput.setGravity(Gravity.CENTER);
        {//布局背景设置
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color.TRANSPARENT});
            gd.setCornerRadius(Config.dpiToPx(3));
            gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
            Drawable dw = gd;
            layoutInput.setBackgroundDrawable(dw);
        }
        layoutContent.addView(layoutInput);

        //第2.1块输入框
        inputBarUser = new InputBarUser(context);
        inputBarUser.edtInput.setHint("用户名/手机号等");
        inputBarUser.btnDrop.setOnClickListener(onClickDrop);
        inputBarUser.setOnTextChangeListener(mOnTextChangeListener);
        layoutInput.addView(inputBarUser.layoutTop);

        //第2.1.1块横线
        View v = new View(context);
        LinearLayout.LayoutParams paramsLin1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Config.dpiToPx(1));
        v.setLayoutParams(paramsLin1);
        v.setBackgroundColor(InputBar.COLOR_LINE);
        layoutInput.addView(v);

        //第2.2块输入框
        inputBarPsw = new InputBarPsw(context);
        inputBarPsw.edtInput.setHint("密码");
        inputBarPsw.edtInput.setOnEditorActionListener(onEditorActionListener);
        inputBarPsw.setOnTextChangeListener(mOnTextChangeListener);
        layoutInput.addView(inputBarPsw.layoutTop);

        //第2.4块登录按钮
        Button btn = new Button(context);
        // Submit button, 45 dp tall with 20 dp above it; Config.getDrawable receives two orange
        // fills with the same corner radius, the second one darker.
        LinearLayout.LayoutParams paramsLin2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Config.dpiToPx(45));
        paramsLin2.topMargin = Config.dpiToPx(20);
        btn.setLayoutParams(paramsLin2);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
        btn.setTextColor(Color.WHITE);
        btn.setText("立即登录");
        btn.setPadding(0, 0, 0, 0);
        {//背景设置
            GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFF7800, 0xFFFF7800});
            GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFE66C00, 0xFFE66C00});
            gd1.setCornerRadius(Config.dpiToPx(3));
            gd2.setCornerRadius(Config.dpiToPx(3));
            btn.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
        }
        btnSubmit = btn;
        btnSubmit.setOnClickListener(onClick);
        layoutContent.addView(btnSubmit);

        //第3块底部布局
        RelativeLayout layoutBottom = new RelativeLayout(context);
        // Bottom row is a RelativeLayout: the trial link aligns left and the account-registration
        // link aligns right, with no overlap.
        LinearLayout.LayoutParams paramsLin3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutBottom.setLayoutParams(paramsLin3);

        layoutContent.addView(layoutBottom);//放在内容布局最下面

        //第3.1块按钮，一键试玩
        TextView tv = new TextView(context);
        // Trial link has no left padding, so its text lines up with the left edge of the input
        // block.
        RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv.setLayoutParams(paramsRel);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        tv.setTextColor(Config.getColorStateList(0xFF2AB5F5, 0xFF0082BE));
        tv.setText("一键试玩");
        tv.setPadding(0, Config.dpiToPx(15), Config.dpiToPx(15), Config.dpiToPx(15));
        btnTemp = tv;
        btnTemp.setOnClickListener(onClick);
        layoutBottom.addView(tv);

        //第3.2块按钮，帐号注册
        tv = new TextView(context);
        paramsRel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv.setLayoutParams(paramsRel);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(18));
        tv.setTextColor(Config.getColorStateList(0xFF2AB5F5, 0xFF0082BE));
        tv.setText("帐号注册");
        tv.setPadding(Config.dpiToPx(15), Config.dpiToPx(15), 0, Config.dpiToPx(15));
        btnReg = tv;
        btnReg.setOnClickListener(onClick);
        layoutBottom.addView(tv);

        //第3.3块按钮，手机号注册
        tv = new TextView(context);
        // Phone-registration link shares the left slot with the trial link and starts hidden;
        // setType shows it only for TYPE_REG, where the trial link is hidden.
        paramsRel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv.setLayoutParams(paramsRel);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
        tv.setTextColor(Config.getColorStateList(0xFF2AB5F5, 0xFF0082BE));
        String txt = "帐号更安全，建议您使用 手机号注册";
        Spannable txtSpan = new SpannableString(txt);
        // The text has 17 characters; the span 0 to 11 covers the first eleven (the space at index
        // 11 is left out) in the line colour, and 12 to 17 covers the last five in blue.
        txtSpan.setSpan(new ForegroundColorSpan(InputBar.COLOR_LINE), 0, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtSpan.setSpan(new ForegroundColorSpan(0xFF2AB5F5), 12, txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtSpan.setSpan(new AbsoluteSizeSpan(dpToPx(16)), 12, txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(txtSpan);
        tv.setPadding(0, Config.dpiToPx(15), Config.dpiToPx(15), Config.dpiToPx(15));
        btnReg2 = tv;
        btnReg2.setOnClickListener(onClick);
        btnReg2.setVisibility(View.GONE);
        layoutBottom.addView(tv);

        //--------------帐号下拉列表区域-------------------
        /**
         * 第5块，选择帐号的列表
         */
        RelativeLayout layoutPop = new RelativeLayout(context);
        // The popup overlay fills the frame; a tap outside the list lands on the overlay and
        // closes it.
        RelativeLayout.LayoutParams paramsRel3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutPop.setLayoutParams(paramsRel3);
        layoutPop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidePop();
            }

        });
        {//添加帐号列表模块
            RelativeLayout layoutList = new RelativeLayout(context);
            RelativeLayout.LayoutParams paramsRel4 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The list sits below the content area's top margin plus one input-bar height, roughly
            // under the user-name bar; layoutContent must already have RelativeLayout params from
            // ViewFrame, or the cast fails.
            int dpiToPx = Config.dpiToPx(InputBar.BAR_HEIGHT);
            paramsRel4.topMargin = ((RelativeLayout.LayoutParams) layoutContent.getLayoutParams()).topMargin + dpiToPx;
            // The height is fixed at 138 dp whatever the number of accounts, and the list scrolls
            // inside it.
            paramsRel4.height = dpToPx(138);
            paramsRel4.leftMargin=Config.dpiToPx(FRAME_PADDING_LEFT);
            paramsRel4.rightMargin=Config.dpiToPx(FRAME_PADDING_RIGHT);
            layoutList.setLayoutParams(paramsRel4);
            {
                //布局背景设置
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE, Color.WHITE});
                // White box with a one-dp border and one-dp padding, so the list rows do not cover
                // the border.
                gd.setStroke(Config.dpiToPx(1), InputBar.COLOR_LINE);
                Drawable dw = gd;
                layoutList.setBackgroundDrawable(dw);
                int padding = dpToPx(1);
                layoutList.setPadding(padding, padding, padding, padding);
            }
            layoutPop.addView(layoutList);

            //列表区域
            {
                if (bgDel == null) {
                    bgDel = Config.getDrawable("base_login_btn_del.png");
                    bgDelPressed = Config.getDrawable("base_login_btn_del_pressed.png");
                }
                ListView lv = new ListView(context);
                RelativeLayout.LayoutParams paramsRel5 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                lv.setLayoutParams(paramsRel5);

                adapter = new UserAdapter();
                lv.setAdapter(adapter);
                lv.setDivider(new ColorDrawable(0xFFDADADA));
                lv.setDividerHeight(Config.dpiToPx(1));
                // A zero cache colour hint and a zero fading edge stop the list from drawing a
                // dark tint or fade over the white background while scrolling.
                lv.setCacheColorHint(0);
                lv.setFadingEdgeLength(0);
                lv.setScrollingCacheEnabled(false);
                lv.setFooterDividersEnabled(false);
                layoutList.addView(lv);
                lvUser = lv;
            }

        }
        this.layoutPop = layoutPop;
        // The overlay is added to layoutFrame after the content, so it is drawn over it, and it
        // starts hidden.
        layoutFrame.addView(this.layoutPop);
        this.layoutPop.setVisibility(View.GONE);
        //----------------------------------------------


        /*
         * 以下为点击及长按事件处理
         */
        tvTitle.setOnClickListener(mOnClickListener);
        // Long-press listeners are attached after all views exist, because the shared listener
        // compares the pressed view against these fields.
        tvTitle.setOnLongClickListener(mOnLongClickListener);
        btnTemp.setOnLongClickListener(mOnLongClickListener);
        btnSubmit.setOnLongClickListener(mOnLongClickListener);
        inputBarUser.ivIcon.setOnLongClickListener(mOnLongClickListener);
        inputBarUser.btnDrop.setOnLongClickListener(mOnLongClickListener);
        inputBarPsw.ivIcon.setOnLongClickListener(mOnLongClickListener);

        // Called last because setType changes the submit button, links, arrow and hints, so all of
        // them must already be created.
        setType(TYPE_LOGIN);
    }

    protected void checkDropButton() {
        // Reloads from the listener first; a null or empty list hides the drop arrow and closes an
        // open popup, so the user is not left looking at an empty list.
        loadUserList();
        if (mUserList == null || mUserList.size() == 0) {
            inputBarUser.btnDrop.setVisibility(View.GONE);
            if (this.isShowingPop()) {
                this.hidePop();
            }
        } else {
            inputBarUser.btnDrop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示帐号列表信息
     */
    private void showUserList() {
        // Each account adds a line made of its timestamp as a date, then suid, then username,
        // separated by double tabs; nothing is shown when the list is null or empty.
        if (mUserList == null || mUserList.size() <= 0) return;//未登陆过或已被清空
        String msg = "";
        SimpleDateFormat format = new SimpleDateFormat("y-M-d H:m:s", Locale.getDefault());
        for (UserInfo userInfo : mUserList) {
            msg += "\n" + format.format(new Date(Long.valueOf(userInfo.timestamp))) + "\t\t" + userInfo.suid + "\t\t" + userInfo.username;
        }
        MsgUtil.showDialog(getContext(), "", msg);
    }

    /**
     * 获取界面类型
     *
     * @see #TYPE_LOGIN
     * @see #TYPE_REG
     * @see #TYPE_AUTO
     */
    protected int getType() {
        // Returns the last value given to setType, not the TYPE_AUTO override that doSubmit may
        // apply.
        return type;
    }

    /**
     * 设置界面类型
     *
     * @param type 类型值
     * @see #TYPE_LOGIN
     * @see #TYPE_REG
     * @see #TYPE_AUTO
     */
    protected void setType(int type) {
        // The password bar receives the same type so it can follow the current layout.
        this.type = type;
        inputBarPsw.type = type;
        // Both registration layouts hide the drop arrow and check the password toggle; the login
        // layout leaves the toggle in whatever state it was last set to.
        if (type == TYPE_REG) {
            setTitleImage("base_login_title_reg.png");
            btnSubmit.setText("完成注册");
            btnTemp.setVisibility(View.GONE);
            btnReg.setVisibility(View.GONE);
            btnReg2.setVisibility(View.VISIBLE);
            inputBarUser.btnDrop.setVisibility(View.GONE);
            inputBarUser.edtInput.setHint("用户名（3-20个字符）");
            inputBarPsw.edtInput.setHint("密码（6-20个字符）");
            inputBarPsw.tgbPsw.setChecked(true);
        } else if (type == TYPE_BIND_LOGIN) {
            setTitleImage("base_login_title_bind.png");
            btnSubmit.setText("登录并绑定");
            btnTemp.setVisibility(View.GONE);
            btnReg.setVisibility(View.VISIBLE);
            btnReg2.setVisibility(View.GONE);
            btnReg.setText("注册新帐号绑定");
            inputBarUser.btnDrop.setVisibility(View.GONE);
            inputBarUser.edtInput.setHint("用户名/手机号");
            inputBarPsw.edtInput.setHint("密码");
        } else if (type == TYPE_BIND_REG) {
            setTitleImage("base_login_title_bind.png");
            btnSubmit.setText("注册并绑定");
            btnTemp.setVisibility(View.GONE);
            btnReg.setVisibility(View.VISIBLE);
            btnReg2.setVisibility(View.GONE);
            btnReg.setText("已有帐号绑定");
            inputBarUser.btnDrop.setVisibility(View.GONE);
            inputBarUser.edtInput.setHint("用户名（3-20个字符）");
            inputBarPsw.edtInput.setHint("密码（6-20个字符）");
            inputBarPsw.tgbPsw.setChecked(true);
        } else {//默认为 TYPE_LOGIN 和 TYPE_AUTO
            setTitleImage("base_login_title_login.png");
            btnSubmit.setText("立即登录");
            btnTemp.setVisibility(View.VISIBLE);
            btnReg.setVisibility(View.VISIBLE);
            btnReg2.setVisibility(View.GONE);
            inputBarUser.btnDrop.setVisibility(View.VISIBLE);
            inputBarUser.edtInput.setHint("用户名/手机号");
            inputBarPsw.edtInput.setHint("密码");
        }
    }

    /**
     * 从列表中加载一个缺省用户填入输入框
     *
     * @param showInputText 是否将帐号密码填入输入框
     */
    protected void loadDefaultUser(boolean showInputText) {
        // With false nothing happens; with true the list is reloaded and its first entry is filled
        // in, and nothing is filled when the list is empty.
        if (showInputText) {
            loadUserList();
            if (mUserList != null && mUserList.size() > 0) {
                setAutoUserToInputBar(mUserList.get(0));
            }
        }
    }

    private void showPop() {
        // Acts only when the popup is hidden, so repeated calls log once; the list is reloaded and
        // the adapter refreshed before it becomes visible, so it never shows stale rows.
        if (layoutPop.getVisibility() == View.GONE) {
            EventLog.record(getContext(), "login", "login_show_user_list", "1");
            loadUserList();
            adapter.notifyDataSetChanged();
            layoutPop.setVisibility(View.VISIBLE);
            inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableUp);
            // Hides the soft keyboard of the user-name bar so it does not cover the list.
            hideImm(inputBarUser.edtInput);
        }
    }

    protected void hidePop() {
        // Logs "0" and swaps the arrow back to pointing down, only when the popup was actually
        // visible.
        if (layoutPop.getVisibility() == View.VISIBLE) {
            EventLog.record(getContext(), "login", "login_show_user_list", "0");
            layoutPop.setVisibility(View.GONE);
            inputBarUser.btnDrop.setImageDrawable(inputBarUser.drawableDown);
        }
    }

    protected boolean isShowingPop() {
        return layoutPop.getVisibility() == View.VISIBLE;
    }

    private void doSubmit() {
        if (mOnLoginViewListener != null) {
            int type = this.type;
            // Only when neither bar has been edited since a saved account was filled in is the
            // type replaced by TYPE_AUTO; the fields are then the saved user name and the PSW_MASK
            // text.
            if (!inputBarUser.hasChangeText && !inputBarPsw.hasChangeText) {
                type = TYPE_AUTO;
            }
            // Both fields are trimmed, so a user name typed as " abc " is sent as "abc".
            mOnLoginViewListener.onClickSubmit(ViewLogin.this, type, inputBarUser.edtInput.getText().toString().trim(), inputBarPsw.edtInput.getText().toString().trim());
        }
    }

    protected void setOnLoginViewListener(OnViewLoginListener listener) {
        mOnLoginViewListener = listener;
    }

    private void loadUserList() {
        // The list is fetched on each call rather than kept in sync, so callers reload before they
        // read mUserList.
        if (mOnLoginViewListener != null) mUserList = mOnLoginViewListener.onGetUserList(this);
    }

    private void setAutoUserToInputBar(UserInfo user) {
        // Records the account last placed in the bars, or null after clearing.
        curUserOnInputBarForAuto = user;
        if (user == null) {
            //清空密码框
            inputBarPsw.edtInput.setText("");
            return;
        }
        // Setting the user name can itself fire the text-change listener, which may clear the
        // password bar; the password is written after it for that reason.
        inputBarUser.edtInput.setText(user.username);
        // An account with a non-empty autoStr gets the mask and both flags reset, so an untouched
        // submit becomes TYPE_AUTO; one without it gets an empty password to be typed by hand.
        if (TextUtil.isNotEmpty(user.autoStr)) {
            inputBarPsw.edtInput.setText(PSW_MASK);
            inputBarUser.hasChangeText = false;//这里必须设为false，因为setText时会触发onTextChange事件，所以无法在之前写
            inputBarPsw.hasChangeText = false;
        } else {
            inputBarPsw.edtInput.setText("");
            //这里必须取消焦点，否则setText时会获取焦点
            inputBarUser.edtInput.clearFocus();
        }
    }

    /**
     * Assigned by setAutoUserToInputBar each time the bars are filled or cleared.
     */
    private UserInfo curUserOnInputBarForAuto = null;

    private View.OnClickListener onClickDel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The delete button is tagged with the same ListItem as its row, so the account comes
            // from the tag.
            final ListItem item = (ListItem) v.getTag();
            AlertDialog.Builder builder = MsgUtil.getAlertDialogBuilder(getContext());
            builder.setTitle("帐号删除");
            builder.setMessage("确定删除帐号 " + item.user.username + "?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (mOnLoginViewListener != null) {
                        // The listener removes the account from storage; the user-name bar is
                        // emptied only when its text matches the deleted account's user name
                        // exactly.
                        mOnLoginViewListener.onDeleteUser(ViewLogin.this, item.user);

                        //如果输入框也是这个人
                        String input = "" + inputBarUser.edtInput.getText().toString();
                        if (input.equals(item.user.username)) inputBarUser.edtInput.setText("");
                    }
                    // The list is reloaded after deletion; checkDropButton reloads it again and
                    // closes the popup when the last account is gone, and the adapter then redraws
                    // the rows.
                    loadUserList();
                    checkDropButton();
                    ((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
                    EventLog.record(getContext(), "login", "login_del_user_confirm", "1");
                }

            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    EventLog.record(getContext(), "login", "login_del_user_confirm", "0");
                }

            });
            builder.show();
            // Logged when the confirmation dialog opens; the confirm and cancel buttons log "1" or
            // "0" afterwards.
            EventLog.record(getContext(), "login", "login_del_user", "");
        }

    };

    /**
     * 立即刷新帐号列表
     */
    protected void updateUsers() {
        // Public refresh path using the same reload, arrow check and redraw as deletion, for
        // callers that changed the stored accounts themselves.
        loadUserList();
        checkDropButton();
        ((BaseAdapter) lvUser.getAdapter()).notifyDataSetChanged();
    }

    /**
     * 登录视图监听接口
     */
    protected interface OnViewLoginListener {
        /**
         * onGetUserList supplies the accounts for the popup and the dialog; onClickSubmit receives
         * the layout type, or TYPE_AUTO for an untouched saved account, plus the trimmed fields.
         */
        ArrayList<UserInfo> onGetUserList(ViewLogin view);

        void onClickTitle();

        void onClickTemp(ViewLogin view);

        void onClickReg(ViewLogin view);

        void onClickReg2(ViewLogin view);

        void onClickUser(ViewLogin view, UserInfo user);

        void onClickSubmit(ViewLogin view, int type, String username, String password);

        void onDeleteUser(ViewLogin view, UserInfo user);

        void onLongClickIconUser();

        void onLongClickIconPsw();

        void onLongClickSubmit();

        void onLongClickTemp();

        void onLongClickTitle();
    }

    /**
     * 下拉菜单，存在帐号的适配器
     */
    private class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mUserList == null ? 8 : mUserList.size();
        }

        @Override
        public Object getItem(int position) {
            // The item and its id are just the position; rows read their account from mUserList
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem item;
            // Recycled rows keep their ListItem in the view tag, so the row views are built once
            // per row, not once per bind.
            if (convertView == null) {
                item = new ListItem(lvUser.getContext());
                convertView = item.layoutItem;
                convertView.setTag(item);
            } else {
                item = (ListItem) convertView.getTag();
            }
            // The user is cleared before binding, so a reused row past the end of the list cannot
            // keep an account from an earlier bind; it keeps whatever text it last showed.
            item.user = null;
            if (mUserList == null || position >= mUserList.size()) return convertView;

            UserInfo user = mUserList.get(position);
            item.tvName.setText(user.username);
            item.user = user;
            return convertView;
        }

    }

    private class ListItem {
        final FrameLayout layoutItem;
        final TextView tvName;
        final ImageButton ibDel;
        UserInfo user = null;

        ListItem(Context context) {
            layoutItem = new FrameLayout(context);
            // Each row is one input-bar height tall, and the row background Config.getDrawable
            // receives is transparent first, light grey second.
            layoutItem.setLayoutParams(new ListView.LayoutParams(
                    ListView.LayoutParams.MATCH_PARENT,
                    Config.dpiToPx(InputBar.BAR_HEIGHT)));
            layoutItem.setBackgroundDrawable(Config.getDrawable(new ColorDrawable(Color.TRANSPARENT), new ColorDrawable(0xFFEEEEEE)));
            TextView tv = new TextView(context);
            FrameLayout.LayoutParams paramsFrame = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsFrame.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            paramsFrame.leftMargin = Config.dpiToPx(15);
            tv.setLayoutParams(paramsFrame);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
            tv.setTextColor(0xFF1F1F1F);
            tv.setText("UserName");
            tvName = tv;
            layoutItem.addView(tvName);
            // The row frame is both the click target and the tag holder, so onClickUser reads this
            // ListItem from the view it receives.
            layoutItem.setOnClickListener(onClickUser);
            layoutItem.setTag(this);

            //删除按钮
            int padding = Config.dpiToPx(15);
            ImageButton btn = new ImageButton(context);
            // With 15 dp padding on each side, the button is 2×15+10 = 40 dp square, which leaves
            // a 10 dp icon area and a large touch area.
            FrameLayout.LayoutParams paramsFrame1 = new FrameLayout.LayoutParams(
                    padding * 2 + Config.dpiToPx(10),
                    padding * 2 + Config.dpiToPx(10));
            // A right margin of 23 − 15 = 8 dp plus the 15 dp padding puts the visible icon's
            // right edge 23 dp from the row's edge.
            paramsFrame1.rightMargin = Config.dpiToPx(23) - padding;
            paramsFrame1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            btn.setLayoutParams(paramsFrame1);
            btn.setBackgroundDrawable(null);
            btn.setScaleType(ImageView.ScaleType.FIT_XY);
            // The icon drawable is built from the two shared static drawables, so every row uses
            // the same pair loaded in the constructor.
            btn.setImageDrawable(Config.getDrawable(bgDel, bgDelPressed));
            btn.setPadding(padding, padding, padding, padding);
            ibDel = btn;
            ibDel.setTag(this);
            layoutItem.addView(ibDel);
            ibDel.setOnClickListener(onClickDel);
        }

    }

}
