/*
 * Custom title bar that inflates a layout found by name through RUtils, then reads five custom XML
 * attributes: title text, text size, text color, and whether the left back and right close icons
 * show. The attribute ids are resolved at runtime, so the styleable array is built in code and
 * getIndex maps each id to its slot. Click behavior is attached later through the setters, and
 * each one replaces its icon's single listener.
 */
package com.fendatro.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.RUtils;

import java.lang.reflect.Field;

public class TitleView extends RelativeLayout{
	public static interface LeftBackCallback{
		/**
		 * 返回操作
		 */
		void onBack();
	}
	
	public static interface RightCloseCallback{
		/**
		 * 关闭操作
		 */
		void onClose();
	}

	/**
	 * Filled by initView from the inflated layout and used by initData and the setters, so
	 * initView must run first.
	 */
	private ImageView leftBack_iv;
	private ImageView rightClose_iv;
	private TextView title_tv;
	private ImageView tip;
	private ImageView start;
	private ImageView icon;
	private FrameLayout doingLayout;
	
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView must come before initData, because initData writes to title_tv and both icons.
		initView(context);
		initData(context, attrs);
	}
	
	// Returns 0 when the attribute is not found
	private static int getIndex(int[] attrs,int searchAttr){
		// Linear search over the array. For example, banner_textcolor's id sits at position 4 of
		// custom_attrs, so 4 is returned.
		int i = 0;
		for (i = 0; i < attrs.length; i++) {
			if (searchAttr == attrs[i]) {
				return i;
			}
		}
		i = 0;
		return i;
	}
	
	/**
	 * Reflects over the app's generated R class to find the nested class whose simple name equals
	 * type, and returns its static int[] field named attrName. Returns null when nothing matches
	 * or any exception occurs.
	 */
	private static int[] getResourceId(Context context,String attrName,String type){
		 String classname = context.getPackageName()+".R";
	        try {
				Class<?>[] classes = Class.forName(classname).getClasses();
				for (Class<?> class1 : classes) {
					String nameClass = class1.getSimpleName();
					if (nameClass.equals(type)) {
						Field[] fields = class1.getFields();
						for (Field field : fields) {
							String name = field.getName();
							if (name.equals(attrName)) {
								System.out.println(name);
								int[] customattr = (int[]) field.get(null);
								return customattr;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return null;
	}

	private void initData(Context context, AttributeSet attrs) {
		// This order fixes each attribute's TypedArray slot and the index getIndex returns: title
		// 0, size 1, show-left 2, show-right 3, color 4.
		int[] custom_attrs = new int[] {
			RUtils.addRInfo(context, "attr", "banner_title"),
			RUtils.addRInfo(context, "attr", "banner_testsize"),
			RUtils.addRInfo(context, "attr", "banner_isshowleft"),
			RUtils.addRInfo(context, "attr", "banner_isshowright"),
			RUtils.addRInfo(context, "attr", "banner_textcolor")};
		
		Log.i(
				"custom_attrs"+custom_attrs[0]);
		Log.i(
				"custom_attrs"+custom_attrs[1]);
		Log.i(
				"custom_attrs"+custom_attrs[2]);
		Log.i(
				"custom_attrs"+custom_attrs[3]);
		Log.i(
				"custom_attrs"+custom_attrs[4]);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, custom_attrs);
		
		Log.i(
				"banner_title indes is "+
						getIndex(custom_attrs, RUtils.addRInfo(context, "attr", "banner_title")));
		Log.i(
				"banner_testsize indes is "+
						getIndex(custom_attrs,
								RUtils.addRInfo(context, "attr", "banner_testsize")));
		Log.i(
				"banner_textcolor indes is "+
						getIndex(custom_attrs,
								RUtils.addRInfo(context, "attr", "banner_textcolor")));
		Log.i(
				"banner_isshowleft indes is "+
						getIndex(custom_attrs,
								RUtils.addRInfo(context, "attr", "banner_isshowleft")));
		Log.i(
				"banner_isshowright indes is "+
						getIndex(custom_attrs,
								RUtils.addRInfo(context, "attr", "banner_isshowright")));
		
		String title = typedArray.getString(getIndex(custom_attrs, RUtils.addRInfo(context, "attr", "banner_title")));
		int testsize = typedArray.getColor(getIndex(custom_attrs, RUtils.addRInfo(context, "attr", "banner_testsize")), Color.BLACK);
		int textcolor = typedArray.getColor(getIndex(custom_attrs, RUtils.addRInfo(context, "attr", "banner_textcolor")), 12);
		boolean isShowLeftBtn = typedArray.getBoolean(getIndex(custom_attrs, RUtils.addRInfo(context, "attr", "banner_isshowleft")), false);
		boolean isShowRightBtn = typedArray.getBoolean(getIndex(custom_attrs, RUtils.addRInfo(context, "attr", "banner_isshowright")), false);
		// The title is set only when the attribute is present and non-empty; otherwise the
		// layout's own text stays.
		if (title != null && !title.isEmpty()) {
			title_tv.setText(title);
		}
		
		title_tv.setTextSize(textcolor);
		title_tv.setTextColor(testsize);
		// Both flags default to false, so an icon with no attribute becomes INVISIBLE and still
		// keeps its space in the layout.
		if (!isShowLeftBtn) {
			leftBack_iv.setVisibility(View.INVISIBLE);
		}
		if (!isShowRightBtn) {
			rightClose_iv.setVisibility(View.INVISIBLE);
		}
		// Called after all reads; the typed array must not be used afterwards.
		typedArray.recycle();
	}


	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with this view as root, so the layout's views become children of this
		// RelativeLayout.
		View view = inflater.inflate(RUtils.addRInfo(context, "layout", "fendatro_banner_top_custom"), this);
		title_tv = (TextView) view.findViewById(RUtils.addRInfo(context, "id", "fendatro_banner_title_center_tv"));
		leftBack_iv = (ImageView) view.findViewById(RUtils.addRInfo(context, "id", "fendatro_banner_title_left_iv"));
		rightClose_iv = (ImageView) view.findViewById(RUtils.addRInfo(context, "id", "fendatro_banner_title_right_iv"));
	}
	
	
	/**
	 * Makes the left icon dismiss the fragment. It shares that icon's listener with
	 * setLeftBackCallback, so whichever is called last wins.
	 */
	public void setDimsiss(final DialogFragment dialogFragment){
		leftBack_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogFragment.dismiss();
			}
		});
	}
	
	public void setLeftBackCallback(final LeftBackCallback leftBackCallback){
		leftBack_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				leftBackCallback.onBack();
			}
		});
	}
	
	public void setRightCloseCallback(final RightCloseCallback rightCloseCallback){
		rightClose_iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rightCloseCallback.onClose();
			}
		});
	}
	
	/**
	 * An empty string leaves the current title unchanged; a null text throws NullPointerException.
	 */
	public void setText(String text){
		if (!text.isEmpty()) {
			title_tv.setText(text);
		}
	}
	
}
