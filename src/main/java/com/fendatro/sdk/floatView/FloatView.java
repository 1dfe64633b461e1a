/*
 * Shows an SDK floating button in a PopupWindow pinned over an Activity, and opens a left or right
 * side menu beside it when it is tapped. The one shared instance holds the button, both menus and
 * a countdown timer; after about three idle seconds the countdown swaps in a small icon, and, when
 * the button is docked right, moves it toward the edge. FloatViewOntouch receives mHandler and
 * sends it integer message codes, and each code starts or cancels the countdown or changes
 * visibility. startFloatView must run first, because it builds the views that the other methods
 * use.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.sdk.hongbao.HBFileUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {
    /**
     * Created lazily by getInstance; every later call returns this same object.
     */
    private static FloatView mInstance;
    private View mFloatLayout, mParentView;
    private int mCnt;
    /**
     * mTimer drives the shrink countdown; ResumeTimer fires resumePop's single delayed
     * re-positioning.
     */
    private Timer mTimer, ResumeTimer;
    private MenuLeft menuLeft;
    private MenuRight menuRight;
    private Activity mContext;
    /**
     * mIsPopMenuShow, once set by a handler message, makes every later message cancel the
     * countdown; mIsFloatViewSmall blocks taps from opening a menu while the small icon shows.
     */
    private boolean mIsPopMenuShow, mIsFloatViewSmall;
    private final int POSITIONLEFT = 10026;
    private ImageButton mFloatView;
    private int mPosition = POSITIONLEFT;
    /**
     * Makes the first startTimer call skip notifying the touch handler; every later call sends
     * isStartTimer(true).
     */
    private boolean mIsFirLogin = true;
    private boolean isPopInRight = false;
    /**
     * Remembered so that sethongbao can choose the logo with or without a red dot.
     */
    private boolean isRedPoint;
    private String fendatroFloatNormal = "fendatro_toolbar_normalbtn";
    private String fendatroFloatSmall = "fendatro_toolbar_normalbtn_left";

    public FloatView() {

    }

    public static FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }
        return mInstance;
    }

    /**
     * Registers with EventBus only if not already registered, so calling this again does not add a
     * second registration; then builds and shows the views and starts the shrink countdown.
     */
    public void startFloatView(Activity context) {

        this.mContext = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        startTimer();
    }

    /**
     * The heartbeat's message and customer-service dots (CustomMsgBus) show on the menus' red dot.
     */
    public void onEventMainThread(RedDotInFloatViewEvent event) {
        // The menus exist only after initView, so events that arrive earlier are dropped.
        if (menuLeft != null) {
            setRedPoint(event.isShow());
        }
    }

    /**
     * Needs both menus to exist, because it dereferences them without a null check.
     */
    public void setRedPoint(boolean isRed) {
        isRedPoint = isRed;
        menuLeft.setRedPoint(isRed);
        menuRight.setRedPoint(isRed);
    }

    /**
     * Inflates the button, sets its normal icon, anchors to the first child of the decor view and
     * shows the popup at once. Only then does it create the two menus, each of which restarts the
     * countdown when dismissed.
     */
    private void initView() {
        this.mFloatLayout = LayoutInflater.from(this.mContext).inflate(
                RUtils.addRInfo("layout", "fendatro_service_floatwindow"), null, false);

        mFloatView = (ImageButton) mFloatLayout.findViewById(RUtils.addRInfo("id", "img_floatwindows"));
        Resources res = mContext.getResources();
        final Drawable drawable = res.getDrawable(RUtils.addRInfo("drawable", fendatroFloatNormal));
        SDK.getInstance().runOnMainThread(mContext, new Runnable() {
            @Override
            public void run() {
                // View.setBackground exists only from API 16, so older devices keep the layout's
                // own background.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mFloatView.setBackground(drawable);
                }
            }
        });
        ViewGroup vp = (ViewGroup) mContext.getWindow().getDecorView();//加在最外层
        View parent = vp.getChildAt(0);
        mParentView = parent;

        // The touch singleton gets this window and mHandler, and reports drags and docking back as
        // handler messages.
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        this.mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        this.mFloatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap on the small icon opens no menu; the icon must first be restored through
                // message 10021.
                if (!mIsFloatViewSmall) {
                    showChildPop();
                }
            }
        });
        this.setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(mFloatLayout);
        this.showPop();

        this.menuLeft = new MenuLeft(mContext, mFloatView);
        this.menuRight = new MenuRight(mContext, mFloatView);
        this.menuLeft.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                startTimer();
            }
        });
        this.menuRight.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                startTimer();
            }
        });
    }

    /**
     * Chooses a side by comparing the button's screen x with half the screen width, then toggles
     * that side's menu. Opening a menu stops the countdown; closing it restarts the countdown.
     */
    private void showChildPop() {
        int[] v_XY = new int[2];
        mFloatLayout.getLocationOnScreen(v_XY);
        Log.e("fendatro", "floatview的y坐标:" + v_XY[1]);
        //悬浮窗左右判断
        if (v_XY[0] < (int) RUtils.getScreenWidth(mContext) >> 1) {//左侧
            if (menuLeft.isShowing()) {
                menuLeft.dismiss();
                startTimer();
            } else {
                int height = 0;
                ViewGroup vp = (ViewGroup) mContext.getWindow().getDecorView();//加在最外层
                View parent = vp.getChildAt(0);
                // With a notch and screen direction 1, the status bar height is subtracted so the
                // menu lines up with the button's y.
                if (ScreenUtils.hasNotch(mContext)
                        && ScreenUtils.getScreenDire(mContext) == 1) {
                    height = ScreenUtils.getStatusHeight(mContext);
                }
                Log.e("ScreenUtils.getScreenDire(mContext):" + ScreenUtils.getScreenDire(mContext));
                Log.e("状态栏目高度:" + height);

                // The menu starts 7/12 of the button width from the left edge, for example 70 px
                // for a 120 px button, so it overlaps the button.
                menuLeft.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, (mFloatView.getWidth() * 7 / 12), v_XY[1] - height);

                cancelTimer();
            }


        } else {
            if (menuRight.isShowing()) {
                menuRight.dismiss();
                startTimer();
            } else {
                // Measuring with unspecified specs gives the menu's natural width before it is
                // shown, which the x offset below needs.
                menuRight.getContentView().measure(0, 0);

                ViewGroup vp = (ViewGroup) mContext.getWindow().getDecorView();//加在最外层
                View parent = vp.getChildAt(0);

                int height = 0;
                if (ScreenUtils.hasNotch(mContext)
                        && ScreenUtils.getScreenDire(mContext) == 1) {
                    height = ScreenUtils.getStatusHeight(mContext);
                }

                // Right-aligns the menu, for example 1080 - 400 - 70 = 610 for a 1080 px screen, a
                // 400 px menu and a 120 px button.
                menuRight.showAtLocation(parent, Gravity.TOP | Gravity.LEFT,
                        (int) (RUtils.getScreenWidth(mContext)

                                - menuRight.getContentView().getMeasuredWidth()

                                - (mFloatView.getWidth() * 7 / 12)),
                        v_XY[1] - height);
                menuRight.setOutsideTouchable(true);
                cancelTimer();
            }
        }
    }

    /**
     * Restarts the idle countdown: it cancels any earlier timer, zeroes the count and clears the
     * touch handler's small flag.
     */
    private void startTimer() {
        FloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }

        // ticks every 100 ms; after 30 ticks the button switches to its small icon
        final Timer timer = new Timer();
        mTimer = timer;
        // The first tick runs at once, so tick 28 comes at 2.7 s and tick 30, which shrinks the
        // button, comes at 2.9 s.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // A timer replaced by a newer startTimer call stops acting, so an old countdown
                // cannot shrink the button early.
                if (timer != mTimer) {
                    return;
                }
                mCnt++;
                if (mCnt == 28) {
                    // The touch handler is told two ticks before the icon actually changes.
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                if (mCnt >= 30) {
                    mFloatView.post(new Runnable() {
                        public void run() {
                            // Checked again on the UI thread, because the timer may have been
                            // replaced after the post but before this runs.
                            if (timer != mTimer) {
                                return;
                            }
                            mIsFloatViewSmall = true;
                            mFloatView.setBackgroundResource(RUtils.addRInfo("drawable", fendatroFloatSmall));
                            if (isPopInRight) {
                                getContentView().measure(0, 0);
                                // Slides the docked-right button partly past the edge: a 162 px
                                // content width puts x at the screen width minus 80.
                                update((int) RUtils.getScreenWidth(mContext) - ((getContentView().getWidth()) * 80 / 162), FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }
                    });
                    // The countdown stops after shrinking; only another startTimer call resumes
                    // it.
                    timer.cancel();
                }

            }
        }, 0, 100);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * Acts only after startFloatView has set mContext. It dismisses every popup, resets the touch
     * singleton, stops both timers and unregisters from EventBus.
     */
    public void onDestroyFloatView() {
        if (mContext != null) {
            if (isShowing()) {
                dismiss();
            }
            if (menuLeft != null && menuLeft.isShowing()) {
                menuLeft.dismiss();
            }
            if (menuRight != null && menuRight.isShowing()) {
                menuRight.dismiss();
            }
            mPosition = POSITIONLEFT;
            FloatViewOntouch.getInstance().setIsPopShow(false);
            FloatViewOntouch.getInstance().onDestory();
            cancelTimer();
            if (ResumeTimer != null) {
                ResumeTimer.cancel();
            }
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    public void showPop() {
        Log.i("fendatro", "showPop");
        if (mParentView != null) {
            if (!isShowing()) {
                // Below API 24 only LEFT gravity is passed; from 24 on, TOP is added, so both
                // place the window at the origin.
                if (Build.VERSION.SDK_INT < 24) {
                    this.showAtLocation(mParentView, Gravity.LEFT, 0, 0);
                } else {
                    this.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT, 0, 0);
                }
                // The popup is still shown, but the button inside it is hidden when the server
                // flag is off.
                if (!BaseInfo.isShowFloatView) {
                    mFloatView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Closes any open menu, shows the button, then after 100 ms calls floatViewToGo on the UI
     * thread by posting to the button.
     */
    public void resumePop() {
        if (mFloatView != null) {
            if (menuRight != null && menuRight.isShowing()) {
                menuRight.dismiss();
            }
            if (menuLeft != null && menuLeft.isShowing()) {
                menuLeft.dismiss();
            }
            mFloatView.setVisibility(View.VISIBLE);
            // After 100 ms, floatViewToGo runs on the UI thread. The timer is cancelled once the
            // task has run.
            final Timer resumeTimer = new Timer();
            ResumeTimer = resumeTimer;
            // Posting is required because TimerTask runs on the timer's own thread, not the UI
            // thread.
            ResumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatViewOntouch.getInstance().floatViewToGo();
                        }
                    });
                    resumeTimer.cancel();
                }
            }, 100);

        }
    }

    public void hideFloatView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    public void showFloatView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 红包活动图标下载完成后，悬浮球换成红包图标（有红点时用带红点的大图）
     */
    public void sethongbao() {
        if (mFloatView == null) {
            return;
        }
        // With a red dot the red big logo is used; if HBFileUtils returns no bitmap, the current
        // background stays.
        Bitmap logo = HBFileUtils.get(isRedPoint ? BaseInfo.logo_url_big_red : BaseInfo.logo_url_big);
        if (logo != null) {
            mFloatView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), logo));
        }
    }

    public void ondismiss() {
        if (mFloatView != null) {
            // INVISIBLE keeps the button's layout space, unlike the GONE used by hideFloatView.
            mFloatView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Built with no Looper, so it binds to the thread that constructs FloatView, normally the main
     * thread through getInstance.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case POSITIONLEFT:
                    // Docked left: clears the right flag and restarts the countdown.
                    isPopInRight = false;
                    startTimer();
                    break;
                case 10002:
                    mFloatLayout.setVisibility(View.GONE);
                    break;
                case 10017:
                    // The countdown restarts only while the normal icon shows; the layout becomes
                    // visible either way.
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }

                    mFloatLayout.setVisibility(View.VISIBLE);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10025:
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case 10023:
                    cancelTimer();
                    break;
                case 10020:
                    // Marks a menu as open so that the check after the switch keeps the countdown
                    // stopped.
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case 10024:
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10021:
                    // Restores the normal icon; when docked right, the button is pulled fully back
                    // onto the screen by its content width.
                    final Drawable drawable = mContext.getResources().getDrawable(RUtils.addRInfo("drawable", fendatroFloatNormal));
                    SDK.getInstance().runOnMainThread(mContext, new Runnable() {
                        @Override
                        public void run() {
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mFloatView.setBackground(drawable);
                            }
                            if (isPopInRight) {
                                update((int) RUtils.getScreenWidth(mContext) - getContentView().getWidth(), FloatViewOntouch.getInstance().inScreenY, -1, -1);
                            }
                        }
                    });
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;
                case 10022:
                    // Docked right, so a later shrink will slide the button toward the right edge.
                    isPopInRight = true;
                    startTimer();
                    break;
                default:
                    break;
            }
            // Runs after every message, so while a menu is flagged open, any restart in the case
            // above is undone at once.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }

    };
}
