/*
 * Builds a dialog frame from three vertically stacked bands: a title bar, a weighted content area
 * and a footer. The bands sit in a centred column inside a top FrameLayout that callers attach to
 * a dialog. The column's size comes from the metrics that Config.init caches, and each band's
 * background is loaded through Config.getDrawable. After construction, callers can add a close
 * button or hidden long-press targets, or resize the bands. closeBtn stays null until showCloseBtn
 * runs, and setTitleHeight resizes the button only when it exists.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;

public class SdkDialogFrame {
	public FrameLayout topLayout;
	public LinearLayout frameLayout;
	public LinearLayout contentLayout;
	public FrameLayout titleLayout;
	public LinearLayout footLayout;
	public boolean isHorizontal;//是否为横屏
	public int frameWidthDp;//dialog框宽度(包含边)
	public int frameHeightDp;//dialog框高度(包含边)
	/**
	 * Pixel height of the title band. setTitleHeight keeps it current, and the close button is
	 * sized at 70% of it.
	 */
	public int titleHeightPx;//标题的高度
	public int footHeightPx;
	/**
	 * Title height divided by the title image's intrinsic height, computed once in the
	 * constructor. setTitleHeight does not update it, whereas getHeightScale recomputes the ratio
	 * live.
	 */
	public float scale;
	public Button closeBtn = null;
	private Context mContext;
	
	public SdkDialogFrame(Context context){
		this(context, false);
	}
	
	/**
	 * When hasDefaultHeight is false the column wraps its content, but frameHeightDp still records
	 * the screen-based height.
	 */
	public SdkDialogFrame(Context context, boolean hasDefaultHeight){
		mContext = context;
		Config.init(context);
				
		topLayout = new FrameLayout(context);//最顶层
		frameLayout = new LinearLayout(context);
		frameLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		//图片是九宫格 拉伸后
		final double percent = 0.65;
		// A landscape screen of 1920x1080 gives 1248 x 702 px. A portrait screen of 1080x1920 uses
		// 90% width and 30% height, giving 972 x 576 px.
		if(Config.screenWidth > Config.screenHeight){
			final double heightPercent = 0.65;
			params.width = (int)(Config.screenWidth * percent);
			params.height = (int)(Config.screenHeight * heightPercent);
			isHorizontal = true;
		}else{//竖屏
			params.width = (int)(Config.screenWidth * 0.9);
			params.height = (int)(Config.screenHeight * 0.3);
			isHorizontal = false;
		}
		
		final int mWidth = params.width;
		// The dp sizes are taken before the height may be replaced by WRAP_CONTENT, so they
		// reflect the screen-based pixel values.
		frameWidthDp = (int)Config.pxToDpi(params.width);
		frameHeightDp = (int)Config.pxToDpi(params.height);
		if(!hasDefaultHeight){
			params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		params.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(params);
		topLayout.addView(frameLayout);
		
		titleLayout = new FrameLayout(context);
		//标题和中
		Drawable d;
		if(isHorizontal){//如果为横屏
		}
		d = Config.getDrawable("frame_title.9.png");
		// Only the params object is kept from this call: both width and height are overwritten
		// just below, and the title is fixed at 45 dp.
		LinearLayout.LayoutParams layoutParams = Config.getLinearLayoutParamsFitWidthDpi(d, Config.dpiToPx(45f));
		layoutParams.width = mWidth;
		layoutParams.height = Config.dpiToPx(45);//固定
		titleHeightPx = layoutParams.height;
		scale = 1f * titleHeightPx / d.getIntrinsicHeight();
		
		titleLayout.setLayoutParams(layoutParams);
		titleLayout.setPadding(Config.dpiToPx(20), 0, 0, 0);
		titleLayout.setBackgroundDrawable(d);
		frameLayout.addView(titleLayout);
		
		contentLayout = new LinearLayout(context);
		if(isHorizontal){//如果为横屏
		}
		d = Config.getDrawable("frame_mid.9.png");

		layoutParams = new LinearLayout.LayoutParams(Config.dpiToPx(frameWidthDp), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.width = mWidth;
		// Weight 1 lets the content band take the column's spare height when the column has a
		// fixed height.
		layoutParams.weight = 1;
		contentLayout.setLayoutParams(layoutParams);
		// Side padding grows with the title image's stretch: a 90 px title over a 60 px image
		// gives a scale of 1.5 and 45 px of padding.
		int paddingLR = (int)(30*scale);
		contentLayout.setPadding(paddingLR, 0, paddingLR, 0);
		contentLayout.setBackgroundDrawable(d);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		frameLayout.addView(contentLayout);
	
		footLayout = new LinearLayout(context);
		if(isHorizontal){//如果为横屏
		}
		d = Config.getDrawable("frame_foot.9.png");
		layoutParams = Config.getLinearLayoutParamsFitWidthDpi(d, frameWidthDp);
		layoutParams.width = mWidth;
		// The footer is fixed at 90 dp with a bottom padding of one tenth of that, for example 180
		// px and 18 px at density 2.
		layoutParams.height = (int)(Config.dpiToPx(90f));
		footHeightPx = layoutParams.height;
		footLayout.setLayoutParams(layoutParams);
		footLayout.setBackgroundDrawable(d);
		footLayout.setGravity(Gravity.CENTER);
		footLayout.setPadding(0, 0, 0, footHeightPx / 10);
		frameLayout.addView(footLayout);
	}

	
	/**
	 * Adds five invisible 40 dp targets at top centre, top right, left centre, bottom left and
	 * bottom right, tagged 1 to 5. Each long press appends the target's tag. After pswSize
	 * presses, the listener receives a new View whose tag is the collected string, and then the
	 * count and string reset. With pswSize 3, pressing top centre, left centre and top centre
	 * delivers 131.
	 */
	public void showHideBtn(final int pswSize, final OnClickListener listener){
		//设置隐藏按钮
		final Context context = mContext;
		final int size = Config.dpiToPx(40);
		int[] gravitys = new int[]{Gravity.TOP|Gravity.CENTER_HORIZONTAL, Gravity.TOP|Gravity.RIGHT, Gravity.CENTER_VERTICAL|Gravity.LEFT, Gravity.BOTTOM|Gravity.LEFT, Gravity.BOTTOM|Gravity.RIGHT};
		OnLongClickListener onLongClick = new OnLongClickListener() {
			// The count and the collected string live in one listener shared by all five targets,
			// so presses on any target count together.
			int cnt = 0;
			String val = "";
			@Override
			public boolean onLongClick(View v) {
				cnt ++;
				val += (String)v.getTag();
				if(cnt >= pswSize){
					if(listener != null){
						v = new View(context);
						v.setTag(val);
						listener.onClick(v);
					}
					cnt = 0;
					val = "";
				}
				return true;
			}
		};	
		for(int i=0; i<gravitys.length; i++){
			View v = new View(context);			
			LayoutParams params = new LayoutParams(size, size);
			params.gravity = gravitys[i];
			v.setLayoutParams(params);
			v.setTag(""+(i+1));
			v.setOnLongClickListener(onLongClick);
			topLayout.addView(v);
		}
		
	}
	

	/**
	 * The button's height is 70% of the title height; that px size passes through dp because the
	 * layout helper takes dp. The button stays GONE until the caller makes it visible, and a
	 * second call adds another button and replaces closeBtn.
	 */
	public void showCloseBtn(){
		Button btn = new Button(mContext);
		Drawable d = Config.getDrawable("btn_close.png","btn_close_pressed.png");
		int size = (int)(titleHeightPx * 0.7);
		FrameLayout.LayoutParams layoutParams = Config.getFrameLayoutParamsFitHeightDpi(d, (Config.pxToDpi(size)));
		layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		btn.setLayoutParams(layoutParams);
		btn.setBackgroundDrawable(d);
		btn.setVisibility(View.GONE);
		closeBtn = btn;
		titleLayout.addView(btn);
	}
	
	/**
	 * 根据dpi设置标题栏高度
	 * @param dp
	 */
	public void setTitleHeight(float dp){
		// Resizes the close button from the new height if one exists, then mutates the title's
		// existing params in place; scale keeps its constructor value.
		titleHeightPx = Config.dpiToPx(dp);
		if(closeBtn != null){
			Drawable drawable = closeBtn.getBackground();
			int size = (int)(titleHeightPx * 0.7);
			FrameLayout.LayoutParams layoutParams = Config.getFrameLayoutParamsFitHeightDpi(drawable, Config.pxToDpi(size));
			layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			closeBtn.setLayoutParams(layoutParams);
		}
		titleLayout.getLayoutParams().height = titleHeightPx;
	}
	
	/**
	 * 根据dpi设置内容高度
	 * @param dp
	 */
	public void setContentHeight(float dp){
		// Replaces the content band's WRAP_CONTENT height from the constructor by mutating its
		// existing params.
		contentLayout.getLayoutParams().height = Config.dpiToPx(dp);
	}
	
	/**
	 * 根据dpi设置底部高度
	 * @param dp
	 */
	public void setFootHeight(float dp){
		// Keeps the bottom padding at one tenth of the new height, matching the constructor.
		footHeightPx = Config.dpiToPx(dp);
		footLayout.getLayoutParams().height = footHeightPx;
		footLayout.setPadding(0, 0, 0, footHeightPx / 10);
	}
	
	/**
	 * Compares the title's current height with its background's intrinsic height, so unlike the
	 * scale field it reflects later setTitleHeight calls.
	 */
	public float getHeightScale(){
		return titleLayout.getLayoutParams().height / (float)titleLayout.getBackground().getIntrinsicHeight();
	}

}
