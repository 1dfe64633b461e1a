/*
 * Builds a single-line input row for the pay screens: a horizontal container whose background is a
 * stroked frame, holding a text field and an optional trailing view (hidden, the text "元", or a
 * camera image). The constructor creates the container and field but does not add the field, so
 * setRightButtonType must run before getView's container shows anything. Focus changes on the
 * field swap the shared gray and green frames on the container and are forwarded, with camera
 * clicks, to the optional listener.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可编辑文本框控制
 * 
 */
public class ViewPayInputSimple extends ViewPayBase {
   

    /** 按钮文本为空 */
    public final static int BTN_TYPE_NONE = 1;
    /** 按钮文本为“元” */
    public final static int BTN_TYPE_TEXT = 2;
    /** 按钮为照相机按钮 */
    public final static int BTN_TYPE_CAMERA = 3;
    
    /**
     * Returned by getView. Its background drawable is the visible frame, and it is focusable so it
     * can take focus away from the field.
     */
    private LinearLayout mLayoutAll;
    private EditText edt;
    
    /**
     * Built once in init and reused. The focus listener swaps between these two, so no new
     * drawables are made per focus change.
     */
    private GradientDrawable gdGray;
    private GradientDrawable gdGreen;

    
    ViewPayInputSimple(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context){
        //All
        mLayoutAll = new LinearLayout(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.width = LinearLayout.LayoutParams.MATCH_PARENT;
        ll.height = dpToPx(HEIGHT_EDIT_DP);
        mLayoutAll.setLayoutParams(ll);
        mLayoutAll.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        mLayoutAll.setOrientation(LinearLayout.HORIZONTAL);
        //防止获取焦点
        mLayoutAll.setFocusable(true);
        // Needed as well as setFocusable so requestFocus succeeds in touch mode, letting
        // clearFocus park focus on the container.
        mLayoutAll.setFocusableInTouchMode(true);

        //GradientDrawable
        gdGray = new GradientDrawable();
        gdGray.setStroke(dpToPx(WIDTH_BORDER_DP), COLOR_BORDER_GRAY);
        gdGray.setColor(Color.TRANSPARENT);
        gdGreen = new GradientDrawable();
        // Twice the gray width, so the focused frame is visibly thicker.
        gdGreen.setStroke(dpToPx(WIDTH_BORDER_DP * 2), COLOR_BORDER_GREEN);
        gdGreen.setColor(Color.TRANSPARENT);
        mLayoutAll.setBackgroundDrawable(gdGray);
        //Edit
        edt = new EditText(context);
        // Pixels converted from dp, so the text follows the same scale as the rest of the pay
        // views rather than the user's font scale.
        edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(SIZE_TEXT_NORMAL_DP));
        edt.setTextColor(COLOR_TEXT_BLACK);
        edt.setHintTextColor(0xFFB4B4B4);
        LinearLayout.LayoutParams llEdt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llEdt.weight = 1;
        edt.setLayoutParams(llEdt);
        edt.setGravity(Gravity.CENTER_VERTICAL);
        edt.setSingleLine(true);
        // Transparent background and zero padding leave the container's frame and its 10dp side
        // padding as the only framing.
        edt.setBackgroundColor(Color.TRANSPARENT);
        edt.setPadding(0, 0, 0, 0);
        edt.setGravity(Gravity.CENTER_VERTICAL);
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Swaps between the gray and green frames. No onDraw override paints over them
                // here.
                mLayoutAll.setBackgroundDrawable(hasFocus ? gdGreen : gdGray);
                if(mOnViewPayEditListener!=null){
                    mOnViewPayEditListener.onEditFocus(hasFocus);
                }
            }
        });
        // Stops landscape keyboards from replacing the screen with a full-screen editor.
        edt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        
        // Runs after the field exists, because clearFocus uses it.
        clearFocus();
    }
    

    /**
     * 设置提示文本
     * @param hint
     */
    void setHint(String hint){
        edt.setHint(hint);
    }
    
    /**
     * 设置最大输入框输入字数限制
     * @param len
     */
    void setMaxInputLen(int len){
        // Replaces every filter on the field with this single length limit.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }
    
    /**
     * 获取输入框输入文本
     * @return
     */
    String getText(){
        // An empty field gives an empty string.
        return edt.getText().toString();
    }
    
    /**
     * 清除输入框焦点
     */
    void clearFocus(){
        // Focus moves to the focusable container first, so clearing the field leaves it unfocused.
        mLayoutAll.requestFocus();
        edt.clearFocus();
    }
    
    //right button
    /**
     * 设置按钮类型
     * @param type
     * @see #BTN_TYPE_CAMERA
     * @see #BTN_TYPE_NONE
     * @see #BTN_TYPE_TEXT
     */
    public void setRightButtonType(int type){
        // init never adds the field, so this must be called before it appears. Repeat calls
        // replace the trailing view.
        mLayoutAll.removeAllViews();
        // Added first so the field sits on the left and the trailing view after it on the right.
        mLayoutAll.addView(edt);
        TextView tv = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.leftMargin = dpToPx(10);
        tv.setLayoutParams(ll);
        mLayoutAll.addView(tv);
        // The view is still added but GONE takes no space, so the field fills the row. A type
        // matching none of the three leaves an empty visible TextView with its 10dp margin.
        if(type == BTN_TYPE_NONE){
            tv.setVisibility(View.GONE);
        }else if(type == BTN_TYPE_TEXT){
            tv.setText("元");
        }else if(type == BTN_TYPE_CAMERA){
            // The same params object is already set on tv, so these sizes still apply.
            ll.width = dpToPx(25);ll.height = dpToPx(25);
            // The camera type here uses a single image with no pressed state.
            tv.setBackgroundDrawable(getDrawable("pay2_btn_camera.png"));
            // Only the camera type gets a click handler. It forwards to onBtnClick without hiding
            // the keyboard.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnViewPayEditListener!=null){
                        mOnViewPayEditListener.onBtnClick();
                    }
                }
            });
        }
        
        
    }

    
    @Override
    View getView() {
        return mLayoutAll;
    }
    
    /**
     * Null until set. Each callback site checks it, so the view works with no listener.
     */
    private OnViewPayInputSimpleListener mOnViewPayEditListener = null;

    void setOnViewPayEditListener(OnViewPayInputSimpleListener l){
        mOnViewPayEditListener = l;
    }
    interface OnViewPayInputSimpleListener{
        void onBtnClick();
        void onEditFocus(boolean isFocus);
        void onEditTextChange(String text);
    }

    
   
}
