/*
 * Shows a one-line scrolling notice strip with red text that has a pressed-color state, a 25dp
 * speaker icon on the left and a thin grey line drawn along the bottom. As in the name view, the
 * TextView claims permanent focus so its marquee keeps running. setText shows the text at once and
 * sets it again 300 ms later on the view's thread. Two private reflection helpers look up a method
 * by name and parameter types through the class chain and call it, giving null when the lookup or
 * the call fails.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.Config;

import java.lang.reflect.Method;

/**
 * 滚动文字公告
 */
public class ViewPayNotice extends ViewPayBase {

	private TextView tv;
	
	ViewPayNotice(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		tv = new TextView(context) {
			
			private Paint paint = new Paint();
			@Override
			protected void onDraw(Canvas canvas) {
				// The line is drawn after super.onDraw, so it is painted over the text: a 1dp grey
				// strip across the full width at the bottom.
				super.onDraw(canvas);
				
				int w = getWidth();
				int h = getHeight();
				
				paint.setColor(0xffe2e2e2);
				canvas.drawRect(0, h - dpToPx(1), w, h, paint);
			}
			
			@Override
			public boolean isFocused() {
				return true;
			}
			@Override
			protected void onFocusChanged(boolean focused, int direction,
					Rect previouslyFocusedRect) {
			}
		};
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(SIZE_TEXT_NORMAL_DP));
		tv.setTextColor(Config.getColorStateList(COLOR_TEXT_RED, COLOR_TEXT_RED_PRESSED));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.height = dpToPx(HEIGHT_EDIT_DP - 2);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setLines(1);
		tv.setMaxLines(1);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setMarqueeRepeatLimit(-1);
		Drawable d = getDrawable("pay2_speaker.png", "pay2_speaker_pressed.png");
		// setCompoundDrawables uses the drawable's own bounds, so without these the icon would
		// have no size; here it is 25dp square.
		d.setBounds(0, 0, dpToPx(25), dpToPx(25));
		tv.setCompoundDrawables(d, null, null, null);

	}
	
	@Override
	View getView() {
		return tv;
	}
	
	void setText(String text) {
		tv.setText(text);
		
		startMarquee(text);
	}
	
	private void startMarquee(final String text) {
		// The Thread is used only as a Runnable: postDelayed runs run() on the view's thread after
		// 300 ms and never starts a thread.
		tv.postDelayed(new Thread() {
			@Override
			public void run() {
				tv.setText(text);
			}
		}, 300);
	}
	
	
    /**
     * 到指定类中查找方法, 直到查找到Object也没有找到会返回null
     */
    private Method getMethod(Class<? extends Object> clazz, String methodName, Class<?>[] classes) throws Exception {
        // The lookup order is: declared methods of this class (any access), then public methods
        // including inherited ones, then the same steps on the superclass. It returns null once
        // the chain runs out past Object.
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(methodName, classes);
        } catch (NoSuchMethodException e) {
            try {
                method = clazz.getMethod(methodName, classes);
            } catch (NoSuchMethodException e1) {
                if(clazz.getSuperclass() != null) {
                    method = getMethod(clazz.getSuperclass(), methodName, classes);
                }
            }
        }
        return method;
    }

    /**
     * 反射调用指定类指定方法
     */
    private Object invoke(Object obj, String methodName, Class<?>[] classes, Object[] objects) {
        Object o = null;
        try {
            // Any failure along the way, including a null method from getMethod, is caught
            // silently, so a null result can mean either no method or a method that returned null.
            Method method = getMethod(obj.getClass(), methodName, classes);
            // setAccessible is needed so that private or protected methods found by
            // getDeclaredMethod can be invoked.
            method.setAccessible(true);
            o = method.invoke(obj, objects);
        } catch (Exception e) {
        }
        return o;
    }

}
