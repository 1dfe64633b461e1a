/*
 * Coupon picker page. A frame stacks the coupon list under an overlay that holds a retry view and
 * an empty-state view, and the show* methods choose which layer is visible for loading, failure,
 * no coupons or content. Tapping a row marks it selected, redraws the list to move the highlight,
 * and passes that coupon to the OnConfirmListener at once. The retry button is forwarded to a
 * reload listener set from outside.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.pay.CouponItem;

import java.util.List;

public class PayPageCoupon extends ViewPayBase {

    /**非代金券页，或有错误页*/
    private RelativeLayout mLayoutFrameOther;
    private PayPageRefresh mRefreshView;
    private OnConfirmListener mCfListener;
    private View.OnClickListener mOnClickListener;
    private MyCardAdapter mAdapter;
    private LinearLayout mLayoutContent;
    private LinearLayout emptyLayout;
    private TextView mFailedMsg;
    private FrameLayout mLayoutAll;

    /**
     * Index of the highlighted row in the adapter's list; -1 means nothing is selected.
     */
    private int selectPosition;


    PayPageCoupon(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        initLayoutContent(context);
        initLayoutOther(context);

        // Returning true consumes any touch the children leave unhandled, so it never reaches
        // views behind the page.
        mLayoutAll = new FrameLayout(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return true;
            }
        };
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutAll.setLayoutParams(llp);
        mLayoutAll.addView(mLayoutContent);
        // The overlay is added after the content, so it is drawn on top when both are visible.
        mLayoutAll.addView(mLayoutFrameOther);
    }

    private void initLayoutOther(Context context){
        mLayoutFrameOther = new RelativeLayout(context);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutFrameOther.setLayoutParams(llp);
        //加载错误消息
        mFailedMsg = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
        mFailedMsg.setText("加载失败");
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ps.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFailedMsg.setLayoutParams(ps);

        mRefreshView = new PayPageRefresh(getContext());
        mRefreshView.setIcon("pay2_ic_warning.png");
        mRefreshView.setTitle("获取代金券数据失败");
        mRefreshView.setMsg("您可以切换网络试试");
        mRefreshView.setBtnText("重新获取");
        // Forwards the retry tap to the reload listener with the refresh view as its source.
        // Without a listener, the tap does nothing.
        mRefreshView.setOnViewPayBtnListener(new ViewPayBtn.OnViewPayBtnListener() {
            @Override
            public void onClick() {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mRefreshView.getView());
                }
            }
        });
        mLayoutFrameOther.addView(mRefreshView.getView());

        //无可用代金券（空页面）
        emptyLayout = new LinearLayout(context);
        emptyLayout.setPadding(0,0,0,dpToPx(20));
        // Side length of the empty-state image: half the screen height in landscape, half the
        // width in portrait. For example, a portrait screen 1080 px wide gives 540 px.
        int wh  = isHorizontal()?Config.screenHeight/2:Config.screenWidth/2;
        // ps is the same params object given to mFailedMsg, so this width of -1 (MATCH_PARENT) and
        // its centre rule apply to both views.
        ps.width = -1;
        emptyLayout.setLayoutParams(ps);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setGravity(Gravity.CENTER);
        Drawable drawable = getDrawable("empty_box.png");
        LinearLayout.LayoutParams psEmpty = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView emptyImage = new ImageView(context);
        psEmpty.width = wh;
        psEmpty.height = wh;
        psEmpty.bottomMargin = dpToPx(5);
        psEmpty.gravity = Gravity.CENTER;
        emptyImage.setLayoutParams(psEmpty);
        emptyImage.setBackgroundDrawable(drawable);
        emptyLayout.addView(emptyImage);

        TextView emptyTxt = newTextView(SIZE_TEXT_LARGE_DP, COLOR_TEXT_GRAY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity  = Gravity.CENTER;
        emptyTxt.setText("无可用代金券");
        emptyTxt.setLayoutParams(params);
        emptyLayout.addView(emptyTxt);

        mLayoutFrameOther.addView(emptyLayout);
    }

    private void initLayoutContent(Context context){
        mLayoutContent = new LinearLayout(context);
        // The page starts with no selection.
        selectPosition = -1;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = -1;
        mLayoutContent.setLayoutParams(params);
        mLayoutContent.setOrientation(LinearLayout.VERTICAL);
        if (isHorizontal()) {
        }
        int pd = dpToPx(10);
        mLayoutContent.setPadding(pd, pd, pd, pd);
        ListView lv = new ListView(getContext());
        // With no divider drawable, dividerHeight only spaces the rows 12 dp apart.
        lv.setDivider(null);
        lv.setDividerHeight(dpToPx(12));
        // Height 0 with weight 1 lets the list take all the height left over after the button.
        LinearLayout.LayoutParams lvP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.f);
        lv.setLayoutParams(lvP);
        mAdapter = new MyCardAdapter(null);
        lv.setAdapter(mAdapter);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                mAdapter.notifyDataSetChanged();
                // mCfListener is called without a null check here, so setOnConfirmListener must
                // run before the list can be tapped.
                mCfListener.onConfirm((CouponItem) mAdapter.getItem(selectPosition));
            }
        };
        lv.setOnItemClickListener(listener);
        mLayoutContent.addView(lv);

        //确认按钮
        final ViewPayBtn submit = new ViewPayBtn(context);
        // The cast requires ViewPayBtn's view to already carry LinearLayout params.
        LinearLayout.LayoutParams pms = (LinearLayout.LayoutParams)submit.getView().getLayoutParams();
        pms.topMargin = dpToPx(15);
        submit.setText("完成");
        submit.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires only with both a listener and a selection. The button starts GONE, so this
                // path runs only if it is made visible.
                if (mCfListener != null && selectPosition >= 0) {
                    mCfListener.onConfirm((CouponItem) mAdapter.getItem(selectPosition));
                }
            }
        });
        submit.getView().setVisibility(View.GONE);
        mLayoutContent.addView(submit.getView());



    }

    public void setOnConfirmListener(OnConfirmListener l) {
        mCfListener = l;
    }

    /**
     * Swaps the adapter's list without touching selectPosition; clearSelection() resets it.
     */
    public void update(List<CouponItem> list) {
        mAdapter.update(list);
    }

    @Override
    View getView() {
        return mLayoutAll;
    }

    /**加载成功没有代金券*/
    public void showNoCoupon() {
        // No-coupon state shows the overlay with only emptyLayout and hides the list. INVISIBLE
        // keeps each view's layout space.
        emptyLayout.setVisibility(View.VISIBLE);
        mRefreshView.getView().setVisibility(View.INVISIBLE);
        mLayoutFrameOther.setVisibility(View.VISIBLE);
        mFailedMsg.setVisibility(View.VISIBLE);
        mLayoutContent.setVisibility(View.INVISIBLE);
    }

    /**加载中*/
    public void showEmptyPage() {
        // Loading state hides both layers, which leaves a blank page.
        mLayoutFrameOther.setVisibility(View.INVISIBLE);
        mFailedMsg.setVisibility(View.INVISIBLE);
        mLayoutContent.setVisibility(View.INVISIBLE);
    }

    /**加载数据错误*/
    public void showLoadFailed() {
        // Failure state mirrors showNoCoupon, with the retry view shown instead of the empty
        // layout.
        emptyLayout.setVisibility(View.INVISIBLE);
        mRefreshView.getView().setVisibility(View.VISIBLE);
        mLayoutFrameOther.setVisibility(View.VISIBLE);
        mFailedMsg.setVisibility(View.VISIBLE);
        mLayoutContent.setVisibility(View.INVISIBLE);
    }

    /**
     * Hiding the whole overlay makes its children's own visibility irrelevant.
     */
    public void showContent() {
        mLayoutFrameOther.setVisibility(View.INVISIBLE);
        mLayoutContent.setVisibility(View.VISIBLE);
    }

    public void setOnReloadBtnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void clearSelection() {
        // Only resets the index. Rows keep their highlight until the adapter next redraws, for
        // example after update().
        selectPosition = -1;
    }

    /**
     * Adapter over the coupon list; a null list behaves as empty.
     */
    class MyCardAdapter extends BaseAdapter {
        private List<CouponItem> list;

        public MyCardAdapter(List<CouponItem> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is created with its item wrapper stored in the tag, and a reused view
            // hands that wrapper back just below.
            if(convertView == null || !(convertView instanceof ViewPayCardItemView)) {
                ViewPayCardItemView item = new ViewPayCardItem(getContext());
                convertView = item.getView();
                convertView.setTag(item);
            }
            ViewPayCardItemView item = (ViewPayCardItemView) convertView.getTag();
            // The highlight follows selectPosition, which is why a selection change calls
            // notifyDataSetChanged.
            item.setSelect(selectPosition == position);
            CouponItem bean = list.get(position);
            item.updateDat(bean);
            return convertView;
        }

        public void update(List<CouponItem> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }
    }

    public interface OnConfirmListener {
        void onConfirm(CouponItem item);
    }
}
