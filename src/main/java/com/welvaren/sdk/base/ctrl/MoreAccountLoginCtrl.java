/*
 * Presents a saved-account picker dialog: a list of accounts, each showing an icon, user name and
 * relative last-login time, plus an "other account" footer. Each row is a SlideView whose holder,
 * once revealed, either binds a temporary account or deletes a saved one after a confirmation
 * alert. onItemClick reports a chosen row. Every user choice goes to the
 * WelvarenMoreAccountListener. The list is backed directly by the caller's AccountItem list, which
 * deletion mutates. Selecting a row or calling dismiss while the dialog is showing nulls the
 * dialog, after which show does nothing.
 */
package com.welvaren.sdk.base.ctrl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.sdk.WelvarenMoreAccountListener;
import com.welvaren.sdk.base.data.AccountItem;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.ListViewCompat;
import com.welvaren.sdk.base.ui.SdkDialog;
import com.welvaren.sdk.base.ui.SdkDialogFrame;
import com.welvaren.sdk.base.ui.SlideView;

import java.util.List;

public class MoreAccountLoginCtrl implements View.OnClickListener{
private static final String TAG = "MoreAccountLoginCtrl";
private Dialog mDialog = null;
private Context mContext;
/**
 * This is the caller's list itself: the adapter reads it by position, and confirmed deletions
 * remove items from it.
 */
private List<AccountItem> mMessageItems;
private WelvarenMoreAccountListener mAccountListener;
private BaseAdapter adapter;
/**
 * Row width for temporary-account SlideViews; initContentView replaces it with the content
 * layout's width parameter.
 */
private int mWidth = 500;
private SlideView mLastSlideViewWithStatusOn;
/**
 * Gates the back-key listener; it starts true even though the dialog itself is set non-cancelable.
 */
private boolean cancelable = true;
private Drawable accountTemp;
private Drawable  account4399;
private ListViewCompat mListView;
    private TextView mTvTitle ;




    public MoreAccountLoginCtrl(Context context,List<AccountItem> messageItems,
                                WelvarenMoreAccountListener welvarenMoreAccountListener) {
        this.mContext=context;
        this.mMessageItems=messageItems;
        this.mAccountListener=welvarenMoreAccountListener;
        Config.init(context);

        mDialog = SdkDialog.getDialog(context);
        mDialog.setCancelable(false);
        // Back is handled here rather than by the dialog's own cancel, so the listener hears
        // onCancel before the dismiss, and returning true consumes the key. Unlike dismiss(), this
        // path keeps mDialog, so show can open it again.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {//返回键取消
                    mAccountListener.onCancel();
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });


        initContentView(context);
    }

    /**
     * Does nothing while the dialog is already showing or once dismiss or a selection has set
     * mDialog to null.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Updates both the back-key flag and the dialog; the flag still changes after mDialog has been
     * nulled.
     */
    public void setCancelable(boolean canCancel) {
        this.cancelable = canCancel;
        if (mDialog != null) {
            mDialog.setCancelable(canCancel);
        }
    }

    private void initContentView(Context context) {
        Config.init(context);
        SdkDialogFrame frame = new SdkDialogFrame(context);
        frame.setTitleHeight(Config.pxToDpi(100));
        frame.setContentHeight(Config.pxToDpi(350));
        frame.setFootHeight(Config.pxToDpi(100));

        mTvTitle = new TextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        mTvTitle.setLayoutParams(params);
        mTvTitle.setGravity(Gravity.CENTER);
        // Text size is 2/5 of the title band height; a 100 px band gives 40 px.
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, frame.titleHeightPx * 2 / 5);
        mTvTitle.setTextColor(0xffffffff);//白色
        mTvTitle.setText("选择帐号");
        
        // Each long press is consumed, and the counter is checked before it is incremented, so the
        // toast first appears on the fourth press and on every press after that.
        mTvTitle.setOnLongClickListener(new View.OnLongClickListener() {
			int cnt=0;
			public boolean onLongClick(View v) {
				if (cnt>2) {
					Toast.makeText(mContext, "ok", Toast.LENGTH_SHORT).show();
				}
				cnt++;
				return true;
			}
		});
        frame.titleLayout.addView(mTvTitle);

          this.accountTemp = Config.getDrawable("account_temper_icon.png");
          this.account4399 = Config.getDrawable("account_4399_icon.png");

        // 内容(由ListView构成)
        LinearLayout linearLayoutMain = new LinearLayout(context);
        linearLayoutMain.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mListView = new ListViewCompat(context);
        mListView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // A transparent cache hint and zero fading edge keep a dark background from flashing in
        // while the list scrolls.
        mListView.setCacheColorHint(0);
        mListView.setFadingEdgeLength(0);
        mListView.setDrawSelectorOnTop(false);
        mListView.setDividerHeight(1);

        adapter = new SlideAdapter();
        mListView.setAdapter(adapter);
        
        linearLayoutMain.addView(mListView);

        frame.contentLayout.setPadding(1, 0, 1, 0);
        frame.contentLayout.addView(linearLayoutMain);
        // Taken from the frame's content layout parameters and later passed to temporary-account
        // SlideViews by SlideAdapter.
        mWidth = frame.contentLayout.getLayoutParams().width;
   
        //添加底部,其它方式
        ImageView icon = new ImageView(context);
        Drawable accountMoreicon = Config.getDrawable("account_more.png");
        LinearLayout.LayoutParams iconParams = Config.getLinearLayoutParamsFitHeightDpi(accountMoreicon, 28);
        iconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        iconParams.width = Config.dpiToPx(30);
        iconParams.height = Config.dpiToPx(30);
        icon.setLayoutParams(iconParams);
        icon.setBackgroundDrawable(accountMoreicon);


        TextView msg = new TextView(context);
        msg.setTextSize(20.0f);
        msg.setTextColor(0xff12aadc);
        msg.setText("其他帐号");
        msg.setPadding(Config.dpiToPx(10), 0, 0, 0);

        // Greys the footer on touch down and whitens it on up. Returning false leaves the event
        // unconsumed, so the click listener below still fires.
        frame.footLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setBackgroundColor(0xffdcdcdc);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setBackgroundColor(0xffffffff);
                        break;
                }
                return false;
            }
        });

        frame.footLayout.setOrientation(LinearLayout.HORIZONTAL);
        frame.footLayout.setPadding(Config.dpiToPx(20),0,0,0);
        frame.footLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        frame.footLayout.addView(icon);
        frame.footLayout.addView(msg);
        // Only notifies onNewAccount; the picker stays open.
        frame.footLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mAccountListener.onNewAccount();
                
            }
        });

        mDialog.setContentView(frame.topLayout);
    }

    /**
     * Nulls the dialog only when it was showing, so a later show() does nothing.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog=null;
        }
    }


    /**
     * Turns a millisecond timestamp string into a coarse age label. Null, empty or "null" give
     * 很久前, and a non-numeric string throws NumberFormatException. Ranges are checked from days
     * down, and each test is strict: exactly 24 h gives "24 小时前". Minutes are counted in whole
     * ten-minute blocks, so 25 minutes is 2 blocks, shown as "20 分钟前". Up to 10 minutes, or a
     * future timestamp, gives 刚刚.
     */
    protected static String calcuTime(String timeinit) {
        if (timeinit == null||"".equals(timeinit)||"null".equals(timeinit.trim())) {
        	return "很久前";
		}
        long currTime = System.currentTimeMillis();
        long loginTime = Long.parseLong(timeinit);
        long time = currTime - loginTime;

        // Ten minutes rather than one, which is why the minute branch multiplies its count by 10.
        long timeM = 1000L * 60 * 10;

        long timeH = 1000L * 60 * 60;
        long timeD = 1000L * 60 * 60 * 24;

        String result;
        int count;
        if (time > timeD) {
            count = (int) (time / timeD);
            result = count + " 天前";
        } else if (time > timeH) {
            count = (int) (time / timeH);
            result = count + " 小时前";
        } else if (time > timeM) {
            count = (int) (time / timeM);
            result = count * 10 + " 分钟前";
        } else {
            result = "刚刚";
        }

        return result;
    }

    /**
     * Reads the row position from the ViewHolder tag, reports that item's userName and auto flag,
     * then closes and nulls the dialog.
     */
    public void onItemClick(SlideView view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        AccountItem item = mMessageItems.get(holder.position);
        mAccountListener.onSelected(item.userName,item.auto);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog=null;
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set in getView. Temporary accounts (isTempAccount "1") go to
        // onBindAccount, and all others open a delete confirmation.
        Integer position = (Integer)v.getTag();
        final AccountItem item = mMessageItems.get(position);
        if ("1".equals(item.isTempAccount)) {
			mAccountListener.onBindAccount(item.userName, item.suid);
		}else {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("确认删除该帐号的登录信息吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
	                // On confirm, the item is removed from the shared list and a fresh adapter is
	                // set, so the position tags of all rows are rebuilt before onDelAccount
	                // reports the deleted suid.
	                mMessageItems.remove(item);
	                adapter = new SlideAdapter();
	                mListView.setAdapter(adapter);
	                mListView.postInvalidate();
	                mAccountListener.onDelAccount(item.suid);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        dialog.dismiss();
			    }
			});
			builder.create().show();
		}
       
    }
    
    
    /**
     * Adapter over mMessageItems; an item's id is its position.
     */
    private class SlideAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMessageItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new SlideView is built on every call: temporary accounts get the content width
            // mWidth, others use the two-argument constructor.
            SlideView slideView = (SlideView) convertView;
            AccountItem item = mMessageItems.get(position);
            if ("1".equals(item.isTempAccount)) {
             	slideView = new SlideView(MoreAccountLoginCtrl.this,mContext,mWidth);
			}else{
				slideView = new SlideView(MoreAccountLoginCtrl.this, mContext);
			}

            LinearLayout itemView = new LinearLayout(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, Config.dpiToPx(48));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setLayoutParams(params);

            // The holder adds icon, name and time views to itemView in that order and keeps the
            // SlideView's delete holder.
            ViewHolder holder = new ViewHolder(mContext, slideView, itemView);
            holder.position = position;

            slideView.setContentView(itemView);

            slideView.setTag(holder);
            // Keeps a reference to the row on its AccountItem and calls shrink on it before the
            // row is returned.
            item.slideView = slideView;
            item.slideView.shrink();
            // The icon drawable depends on the account type; both branches size the icon to 20x20
            // units, aligned right and centred vertically.
            if ("1".equals(item.isTempAccount)) {
                LinearLayout.LayoutParams params1 = Config.getLinearLayoutParamsFitHeightDpi(accountTemp, Config.dpiToPx(28));
                params1.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                params1.width = Config.dpiToPx(20);
                params1.height = Config.dpiToPx(20);
                holder.icon.setLayoutParams(params1);
                holder.icon.setBackgroundDrawable(accountTemp);
			}else{
                LinearLayout.LayoutParams params1 = Config.getLinearLayoutParamsFitHeightDpi(account4399, Config.dpiToPx(28));
                params1.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
                params1.width = Config.dpiToPx(20);
                params1.height = Config.dpiToPx(20);
                holder.icon.setLayoutParams(params1);
                holder.icon.setBackgroundDrawable(account4399);
			}
            // Replaces the fixed grey text colour set in ViewHolder with a state list built from
            // 0xff333333 and 0xffcccccc.
            ColorStateList allWhite = Config.getColorStateList(0xff333333, 0xffcccccc);
            holder.msg.setTextColor(allWhite);
            holder.msg.setText(item.userName);
            holder.time.setText(calcuTime(item.time));
            // The position tag lets onClick find the item, and the controller itself handles the
            // click.
            holder.deleteHolder.setTag(position);
				holder.deleteHolder.setOnClickListener(MoreAccountLoginCtrl.this);

            return slideView;
        }

    }

    /**
     * Builds one row's icon, name and time views inside itemView and holds the position used for
     * click lookups.
     */
    private static class ViewHolder {
        public TextView msg;
        public TextView time;
        public ImageView icon;
        public ViewGroup deleteHolder;
        public TextView title;
        public int position;

        ViewHolder(Context context, SlideView view, LinearLayout itemView) {
            deleteHolder = view.getHolder();

            // initIconView
            icon = new ImageView(context);
            // The icon sits in its own padded LinearLayout, so the 20-unit left inset does not
            // change its size.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setPadding(Config.dpiToPx(20), 0, 0, 0);
            linearLayout.addView(icon);
            itemView.addView(linearLayout);

            // initMsgView
            msg = new TextView(context);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
            msg.setTextColor(0xff333333);//灰色
            msg.setPadding(Config.dpiToPx(20), 0, 0, 0);
            itemView.addView(msg);

            // initTimeView
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
            time.setTextColor(0xffcccccc);//灰色
            time.setPadding(Config.dpiToPx(20), 0, 0, 0);
            itemView.addView(time);

        }
    }


}
