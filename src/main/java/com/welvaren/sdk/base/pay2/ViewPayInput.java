/*
 * Builds one labelled single-line input for a pay form: a horizontal LinearLayout whose own onDraw
 * paints either a red error banner with a pointer or a gray/green frame under a title, around an
 * EditText and an optional right-hand button. The flags hasFocused, isShowError, textTitle and
 * textErrHint are set by the focus listener, setTitle and setError, and drive both the layout
 * height and padding and what onDraw paints. When neither title nor error is shown, the
 * GradientDrawable backgrounds draw the border instead. The EditText is added to the layout only
 * by setRightButtonType, and setEditable replaces it, so setRightButtonType must run after
 * setEditable. Callers hear about focus, text and button clicks through OnViewPayInputListener.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.text.method.NumberKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.util.TextUtil;

/**
 * 可编辑文本框控制
 * 
 */
public class ViewPayInput extends ViewPayBase {
   

    /** 按钮文本为空 */
    public final static int BTN_TYPE_NONE = 1;
    /** 按钮文本为“元” */
    public final static int BTN_TYPE_TEXT = 2;
    /** 按钮为照相机按钮 */
    public final static int BTN_TYPE_CAMERA = 3;
    /** 按钮为箭头 */
    public final static int BTN_TYPE_ARROW = 4;

    protected LinearLayout mLayoutAll;
    protected EditText edt;
    /**
     * Height of the band above the field that holds the title or error text; when either is shown
     * the layout height becomes HEIGHT_EDIT_DP plus this.
     */
    private float HEIGHT_TITLE_DP = 30;
    private String textTitle = "";
    private String textErrHint = "";
    
    /**
     * True only while setError holds a non-empty hint; onDraw then paints the red banner instead
     * of the title frame.
     */
    private boolean isShowError = false;
    /**
     * Mirrors the EditText's focus as reported by the focus listener; onDraw doubles the border
     * width and turns the frame green while it is true.
     */
    private boolean hasFocused = false;
    private boolean isEditable = true;

    /**
     * Backgrounds used only when there is no title and no error; green and red strokes are twice
     * the gray width, matching the doubled border onDraw paints on focus.
     */
    private GradientDrawable gdGray;
    private GradientDrawable gdGreen;
    private GradientDrawable gdRed;

    
    /**
     * Shared by every instance. This class sets it when a field gains focus and resets it only when
     * that field is detached from its window, so it can still point at a field that has lost focus.
     */
    public static EditText focusEdt = null;
    /**
     * Hides the soft keyboard for whichever field of any instance last took focus, through
     * showInputMethod with false; does nothing when focusEdt is null.
     */
    public static void hideInputMethod(){
        if(focusEdt!=null){
            showInputMethod(focusEdt.getContext(), focusEdt, false);
        }
    }
    
    /**
     * Package-private; the field only becomes visible once setRightButtonType puts the EditText
     * into mLayoutAll.
     */
    ViewPayInput(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context){
        //All
        mLayoutAll = new LinearLayout(context){
            //绘制边框与标题区域
            Paint p = new Paint();
            Path pa = new Path();
            // Children are drawn after this, so everything painted here lies beneath the EditText
            // and button; the padding set by setTitle and setError keeps them out of the banner
            // band.
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                int widthAll = getWidth();
                int heightAll = getHeight();
                p.setAntiAlias(true);
                int textSize = dpToPx(SIZE_TEXT_NORMAL_DP);
                int heightError = dpToPx(HEIGHT_TITLE_DP);
                // For example, if dpToPx(WIDTH_BORDER_DP) is 2, the border is 2px unfocused and
                // 4px focused.
                int widthBorder = dpToPx(WIDTH_BORDER_DP) * ( hasFocused ? 2 : 1);
                p.setTextSize(textSize);
                p.setTextAlign(Paint.Align.CENTER);
                if(isShowError){
                    p.setColor(COLOR_BORDER_RED);
                    //4条边框
                    canvas.drawRect(0, 0, widthBorder , heightAll, p);
                    canvas.drawRect(widthAll - widthBorder, 0, widthAll , heightAll, p);
                    canvas.drawRect(0, heightAll - widthBorder, widthAll , heightAll, p);
                    //上
                    canvas.drawRect(0, 0, widthAll , heightError + widthBorder, p);
                    //标题
                    p.setColor(COLOR_TEXT_WHITE);
                    float textLen = p.measureText(textErrHint);
                    Paint.FontMetricsInt fm = p.getFontMetricsInt();
                    // With CENTER alignment x is the text's midpoint, so adding half the width
                    // puts the left edge at dpToPx(10), in line with the horizontal padding: 80px
                    // of text with dpToPx(10) = 30 gives x = 70, spanning 30 to 110.
                    int x = dpToPx(10) + (int)(textLen / 2);
                    // Baseline that centres the text vertically in the band: heightError 90,
                    // fm.top -40, fm.bottom 10 gives (90 - 10 - 40) / 2 + 40 = 60, so the glyphs
                    // span 20 to 70, centred on 45.
                    int y = ((0 + heightError - fm.bottom + fm.top) /2 - fm.top);
                    canvas.drawText(textErrHint,  x ,  y, p);
                    //尖
                    p.setColor(COLOR_BORDER_RED);
                    int h = dpToPx(5);
                    int w = dpToPx(10);
                    int xpos = dpToPx(15);
                    // The Path is reused across draws, so it is reset before the downward triangle
                    // is traced just below the banner, 10dp wide, 5dp tall, starting 15dp from the
                    // left.
                    pa.reset();
                    pa.moveTo(xpos,heightError + widthBorder);
                    pa.lineTo(xpos + w/2, heightError + widthBorder + h);
                    pa.lineTo(xpos + w, heightError + widthBorder);
                    canvas.drawPath(pa, p);
                }else{
                    // The frame starts at heightError, leaving the band above it for the gray
                    // title; with an empty title nothing is painted here and the background
                    // drawable supplies the border.
                    if(TextUtil.isNotEmpty(textTitle)){
                        p.setColor(hasFocused ? COLOR_BORDER_GREEN : COLOR_BORDER_GRAY);
                        //4条边框
                        canvas.drawRect(0, heightError, widthBorder , heightAll, p);
                        canvas.drawRect(widthAll - widthBorder, heightError, widthAll , heightAll, p);
                        canvas.drawRect(0, heightError, widthAll , heightError + widthBorder, p);
                        canvas.drawRect(0, heightAll - widthBorder, widthAll , heightAll, p);
                        //标题
                        p.setColor(COLOR_TEXT_GRAY);
                        float textLen = p.measureText(textTitle);
                        Paint.FontMetricsInt fm = p.getFontMetricsInt();
                        // Here the title's left edge lands at x = 0, unlike the error text, which
                        // is inset by 10dp.
                        int x = 0 + (int)(textLen / 2);
                        int y = ((0 + heightError - fm.bottom + fm.top) /2 - fm.top);
                        canvas.drawText(textTitle,  x ,  y, p);
                    }
                }
            }
        };
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Starts compact; setTitle and setError grow it by HEIGHT_TITLE_DP when a band is needed.
        ll.height = dpToPx(HEIGHT_EDIT_DP);
        mLayoutAll.setLayoutParams(ll);
        mLayoutAll.setPadding(dpToPx(10), 0, dpToPx(10), 0);
        mLayoutAll.setOrientation(LinearLayout.HORIZONTAL);
        //防止获取焦点
        mLayoutAll.setFocusable(true);
        mLayoutAll.setFocusableInTouchMode(true);

        //GradientDrawable
        gdGray = new GradientDrawable();
        gdGray.setStroke(dpToPx(WIDTH_BORDER_DP), COLOR_BORDER_GRAY);
        gdGray.setColor(Color.TRANSPARENT);
        gdGreen = new GradientDrawable();
        gdGreen.setStroke(dpToPx(WIDTH_BORDER_DP * 2), COLOR_BORDER_GREEN);
        gdGreen.setColor(Color.TRANSPARENT);
        gdRed = new GradientDrawable();
        gdRed.setStroke(dpToPx(WIDTH_BORDER_DP*2), COLOR_BORDER_RED);
        gdRed.setColor(Color.TRANSPARENT);
        mLayoutAll.setBackgroundDrawable(gdGray);
        
        
        initEdt();
        
        // Starts unfocused, with focus held by the container.
        clearFocus();
        
        
    }
    
    /**
     * Creates a new EditText each call and reassigns edt; hint, text, filters, key listener and
     * click listener set on an earlier instance do not carry over.
     */
    private void initEdt(){
      //Edit
        edt = new EditText(getContext()){
            @Override
            protected boolean getDefaultEditable() {
                // Reads the outer isEditable at the time of the call; setEditable sets it before
                // calling this, so the new instance is built with the right value.
                return isEditable;
            }
            @Override
            protected MovementMethod getDefaultMovementMethod() {
                return isEditable ? super.getDefaultMovementMethod() : null;
            }
            
        };
        edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(SIZE_TEXT_NORMAL_DP));
        edt.setTextColor(COLOR_TEXT_BLACK);
        edt.setHintTextColor(0xFFB4B4B4);
        LinearLayout.LayoutParams llEdt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        llEdt.weight = 1;
        edt.setLayoutParams(llEdt);
        edt.setGravity(Gravity.CENTER_VERTICAL);
        edt.setSingleLine(true);
        edt.setBackgroundColor(Color.TRANSPARENT);
        edt.setPadding(0, 0, 0, 0);
        edt.setGravity(Gravity.CENTER_VERTICAL);
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Stores focus for onDraw and records this field as the shared focusEdt; with a
                // title, the background is made transparent so the frame painted in onDraw shows
                // instead of a stroke drawable.
                hasFocused = hasFocus;
                if(hasFocus){
                    focusEdt = edt;
                }
                if(TextUtil.isEmpty(textTitle)){
                    mLayoutAll.setBackgroundDrawable(hasFocus ? gdGreen : gdGray);
                }else{
                    // A transparent drawable rather than none: a ViewGroup with no background
                    // normally skips onDraw, which would stop the frame and banner from being
                    // painted.
                    mLayoutAll.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                if(mOnViewPayInputListener!=null){
                    mOnViewPayInputListener.onEditFocus(ViewPayInput.this, hasFocus);
                }
            
            }
        });
        // Keeps focusEdt in step with the window: a field re-attached while focused becomes
        // focusEdt again, and a detaching field stops being it.
        edt.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if(v.isFocused()){
                    focusEdt = (EditText) v;
                }
            }
            @Override
            public void onViewDetachedFromWindow(View v) {
                if(focusEdt == v){
                    focusEdt = null;
                }
            }
        });
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A true return from the hook marks the change as handled, and the listener is
                // then not told about it; s + "" turns the CharSequence into a String.
                boolean flag = onTextChangedForLimit(edt, s, start, before, count);
                if(!flag){
                    if(mOnViewPayInputListener!=null)mOnViewPayInputListener.onEditTextChange(ViewPayInput.this,s + "");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               beforeTextChangedForLimit(edt, s, start, count, after);
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Stops the keyboard from opening a fullscreen extracted editor, for example in landscape;
        // setImeOptions replaces any earlier options.
        edt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }
    

    /**
     * 设置提示文本
     * @param hint
     */
    void setHint(String hint){
        edt.setHint(hint);
    }
    
    void setEnabled(boolean enabled){
        edt.setEnabled(enabled);
    }
    
    void setText(CharSequence text){
        edt.setText(text);
    }
    
    void setEditable(boolean flag){
        // Must be set before initEdt so the new EditText's getDefaultEditable and
        // getDefaultMovementMethod see it; a read-only field is also made unfocusable so it cannot
        // take the keyboard.
        isEditable = flag;
        initEdt();
        if(!flag){
            edt.setFocusable(false);
        }
    }
    
    /**
     * 设置标题
     * @param hint
     */
    void setTitle(String hint){
        LinearLayout.LayoutParams ll= (LinearLayout.LayoutParams)mLayoutAll.getLayoutParams();
        // An empty title only restores the compact height, padding and stroke background when no
        // error is showing; otherwise the layout keeps the tall form with the banner band.
        textTitle = hint;
        mLayoutAll.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(TextUtil.isEmpty(textTitle) && !isShowError){
            ll.height = dpToPx(HEIGHT_EDIT_DP);
            mLayoutAll.setPadding(dpToPx(10), 0, dpToPx(10), 0);
            mLayoutAll.setBackgroundDrawable(edt.isFocused() ? gdGreen : gdGray );
        }else{
            ll.height = dpToPx(HEIGHT_EDIT_DP + HEIGHT_TITLE_DP);
            mLayoutAll.setPadding(dpToPx(10), dpToPx(HEIGHT_TITLE_DP), dpToPx(10), 0);
        }
        // Reapplying the same params object makes the changed height take effect in a new layout
        // pass.
        mLayoutAll.setLayoutParams(ll);
    }
    
    /**
     * Makes clearError act once per setError: repeated calls, such as one per keystroke, do not
     * redo the layout until setError runs again.
     */
    private boolean hasClearError = false;
    /**
     * 清除错误
     */
    void clearError(){
        if(!hasClearError){
            setError(null);
            hasClearError = true;
        }
    }
    /**
     * 配置为错误显示样式
     * @param hint
     */
    void setError(String hint){
        hasClearError = false;
        textErrHint = hint;
        mLayoutAll.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout.LayoutParams ll= (LinearLayout.LayoutParams)mLayoutAll.getLayoutParams();
        // A null or empty hint turns the error off; if a title is still set, the tall layout is
        // kept and onDraw switches back to the title frame.
        if(TextUtil.isNotEmpty(textErrHint)){
            isShowError = true;
            ll.height = dpToPx(HEIGHT_EDIT_DP + HEIGHT_TITLE_DP);
            mLayoutAll.setPadding(dpToPx(10), dpToPx(HEIGHT_TITLE_DP), dpToPx(10), 0);
        }else{
            isShowError = false;
            if(TextUtil.isEmpty(textTitle)){
                ll.height = dpToPx(HEIGHT_EDIT_DP);
                mLayoutAll.setPadding(dpToPx(10), 0, dpToPx(10), 0);
                mLayoutAll.setBackgroundDrawable(edt.isFocused() ? gdGreen : gdGray );
            }
        }
        mLayoutAll.setLayoutParams(ll);
    }
    
    /**
     * 设置最大输入框输入字数限制
     * @param len
     */
    void setMaxInputLen(int len){
        // Replaces every existing filter on the field with this single length limit.
        edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
    }
    
    final static int INPUT_FILTER_TYPE_INTEGER = 1;
    final static int INPUT_FILTER_TYPE_DECIMALS = 2;
    final static int INPUT_FILTER_TYPE_PHONE = 3;
    private static char[] CHAR_INTEGER = {'1','2','3','4','5','6','7','8','9','0'};
    private static char[] CHAR_DECIMALS = {'1','2','3','4','5','6','7','8','9','0','.'};
    private static char[] CHAR_PHONE = {'1','2','3','4','5','6','7','8','9','0','+'};
    
    /**
     * 设置输入框可输入的字符类型
     * @param type
     * @see #INPUT_FILTER_TYPE_INTEGER
     * @see #INPUT_FILTER_TYPE_DECIMALS
     * @see #INPUT_FILTER_TYPE_PHONE
     */
    void setInputFilterType(final int type){
        
        // Replaces the field's key listener, so only the characters of the chosen set can be
        // typed; an unknown type falls back to the digits-only set.
        edt.setKeyListener(new NumberKeyListener() {
            protected char[] getAcceptedChars() {
                char[] ret = CHAR_INTEGER;
                switch (type) {
                case INPUT_FILTER_TYPE_INTEGER:
                    ret = CHAR_INTEGER;
                    break;
                case INPUT_FILTER_TYPE_DECIMALS:
                    ret = CHAR_DECIMALS;
                    break;
                case INPUT_FILTER_TYPE_PHONE:
                    ret = CHAR_PHONE;
                    break;
                }
                return ret;
            }

            @Override
            public int getInputType() {
                // Every filter type reports the phone input class, so the soft keyboard offers a
                // phone-style pad for integers and decimals as well.
                return android.text.InputType.TYPE_CLASS_PHONE;
            }
        });
    }
    
    /**
     * 获取输入框输入文本
     * @return
     */
    String getText(){
        return edt.getText().toString();
    }
    
    /**
     * 清除输入框焦点
     */
    void clearFocus(){
        // Order matters: the container takes focus first, then the EditText gives up whatever
        // focus it still holds.
        mLayoutAll.requestFocus();
        edt.clearFocus();
    }
    /**
     * 获取输入框焦点
     */
    void requestFocus(){
        edt.requestFocus();
    }
    
    /**
     * 是否获取焦点
     * @return
     */
    boolean isFocused(){
        return edt.isFocused();
    }
    
   
    //right button
    /**
     * 设置按钮类型
     * @param type
     * @see #BTN_TYPE_ARROW
     * @see #BTN_TYPE_CAMERA
     * @see #BTN_TYPE_NONE
     * @see #BTN_TYPE_TEXT
     */
    public void setRightButtonType(int type){
        // Rebuilds the row each time with edt first and the button after it, so the current
        // EditText instance is the one shown.
        mLayoutAll.removeAllViews();
        mLayoutAll.addView(edt);
        TextView tv = newTextView(SIZE_TEXT_NORMAL_DP, COLOR_TEXT_BLACK);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.leftMargin = dpToPx(10);
        tv.setLayoutParams(ll);
        mLayoutAll.addView(tv);
        if(type == BTN_TYPE_NONE){
            tv.setVisibility(View.GONE);
        }else if(type == BTN_TYPE_TEXT){
            tv.setText("元");
        }else if(type == BTN_TYPE_CAMERA){
            // Editing ll after setLayoutParams still takes effect, because the view holds the same
            // params object and the change comes before its layout.
            ll.width = dpToPx(25);ll.height = dpToPx(25);
            tv.setBackgroundDrawable(getDrawable("pay2_btn_camera.png","pay2_btn_camera_pressed.png"));
            tv.setOnClickListener(onClick);
        }else if(type == BTN_TYPE_ARROW){
            ll.width = dpToPx(13);ll.height = dpToPx(25);
            ll.leftMargin = dpToPx(0);
            tv.setBackgroundDrawable(getDrawable("pay2_arrow_right.png","pay2_arrow_right_pressed.png"));
            tv.setOnClickListener(onClick);
            // For the arrow type, tapping the text field also fires the button action.
            edt.setOnClickListener(onClick);
        }
        
    }

    protected View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the keyboard before notifying the listener, so whatever the listener opens is
            // not covered by it.
            hideInputMethod();
            if(mOnViewPayInputListener!=null)mOnViewPayInputListener.onBtnClick(ViewPayInput.this);
        }
    };

    
    @Override
    View getView() {
        return mLayoutAll;
    }
    
    /**
     * Empty hooks run from the text watcher on each change, before the listener is told about it;
     * onTextChangedForLimit returns true to keep that change from reaching onEditTextChange.
     */
    void beforeTextChangedForLimit(EditText edt,CharSequence s, int start,
            int count, int after){
        
    }
    boolean onTextChangedForLimit(EditText edt,CharSequence s, int start, 
            int before, int count){
        return false;
    }

    private OnViewPayInputListener mOnViewPayInputListener = null;

    void setOnViewPayInputListener(OnViewPayInputListener l){
        mOnViewPayInputListener = l;
    }
    /**
     * Callbacks fired by the button and arrow clicks, by EditText focus changes, and by text
     * changes not claimed by onTextChangedForLimit.
     */
    interface OnViewPayInputListener{
        void onBtnClick(ViewPayInput view);
        void onEditFocus(ViewPayInput view,boolean isFocus);
        void onEditTextChange(ViewPayInput view,String text);
    }

    
   
}
