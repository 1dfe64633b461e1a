/*
 * Builds, entirely in code, a fixed-size update dialog and exposes its widgets through public
 * fields so callers can fill in text and wire up listeners. The constructor obtains the dialog
 * from SdkDialog, makes it non-cancelable, and then builds the whole view tree: a title bar with a
 * close icon, a scrolling description, a size, speed and time row, a percentage progress row, and
 * two buttons. After construction, switchLayoutMode picks between one and two buttons, setProgress
 * moves the progress row, and adaptDialogWindow resizes the window. Every sizing call goes through
 * Config, which is initialised at the start of the build.
 */
package com.welvaren.sdk.base.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvaren.sdk.base.login.TopLineView;
import com.welvaren.sdk.base.ui.Config;
import com.welvaren.sdk.base.ui.SdkDialog;

/**
 * Owns one dialog and its views for its whole lifetime; the public fields are the views created in
 * initContentView and are assigned only there.
 */
public class UpdateDialogCtrl {
	public LinearLayout customProgressBar; 
	/**
	 * Never assigned in the code shown, so startProgressAnim does nothing while it stays null.
	 */
	private AnimationDrawable progressAnim;
	/**
	 * Mode codes accepted by switchLayoutMode; any other value leaves the layout untouched.
	 */
	static final int MODE_ONE_BUTTON=1;
	static final int MODE_TWO_BUTTON=2;
	public TextView tvDescribe;
	public TextView tvTitle;
	public TextView tvVersion;
	public TextView tvSizeTip;
	public TextView tvSpeedTip;
	public TextView tvTimeTip;
	public Button btnUpdate;
	public Button btnCancel;
	public TextView tvArrow;
	public ImageView tipArrow;
	public ImageView btnClose;
	public TextView tvTips;
	public TextView tvSize;
	public ProgressBar progressBar;
	public TextView tvPrt;
	public View progressViewLeft;
	public View progressViewRight;
	private Dialog mDialog=null;
	private Context mContext=null;
	
	/**
	 * mContext must be set before initContentView runs, because parts of the build read the field
	 * instead of the parameter. The dialog must exist before the build, which ends by calling
	 * setContentView on it.
	 */
	public UpdateDialogCtrl(Context context) {
		mContext=context;
		mDialog=SdkDialog.getDialog(context);
		// With cancelable false, the back key does not dismiss the dialog, so closing it is left
		// to the dialog's own buttons or icon.
		mDialog.setCancelable(false);
		initContentView(context);
	}

	/**
	 * Builds the views top to bottom in the order they are added to layoutFrame: top line, title
	 * bar, divider, then the content column. The dialog content is set only at the end, after the
	 * whole tree exists.
	 */
	private void initContentView(Context context){
		// Runs before any dpiToPx, screen-size or orientation lookup below.
		Config.init(context);
		int conner=Config.dpiToPx(5);
		FrameLayout layoutAll=new FrameLayout(context);
		
		LinearLayout layoutFrame=new LinearLayout(context);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);		
		// Landscape starts at 360dp and portrait at 340dp; height starts at 290dp. For example, on
		// a portrait screen 320dp wide, 340dp exceeds 320-20=300dp, so the width becomes 300dp.
		params.width=Config.dpiToPx((Config.isHorizontal())?360:340);
		params.height=Config.dpiToPx(290);
		if(!Config.isHorizontal()&&params.width>Config.screenWidth-Config.dpiToPx(20)){
			params.width=Config.screenWidth-Config.dpiToPx(20);
		}
		// These are limits with a 10dp margin on each side. When the screen is taller than it is
		// wide, minW is replaced by the height limit, so in that case the width is checked against
		// the screen height, not the width.
		int minW=Config.screenWidth-Config.dpiToPx(10)*2;
		int minH=Config.screenHeight-Config.dpiToPx(10)*2;
		if(Config.screenWidth<Config.screenHeight){			
			minW=minH;
		}
		if(params.width>minW){
			params.width=minW;
		}if(params.height>minH){
			params.height=minH;
		}
		layoutFrame.setLayoutParams(params);
		layoutFrame.setOrientation(LinearLayout.VERTICAL);
		layoutFrame.setGravity(Gravity.CENTER_HORIZONTAL);
		int coners=Config.dpiToPx(5);
		// The panel background is solid white, because both gradient colours are the same. It has
		// a 1dp grey border and 5dp rounding; eight radii are given, an x and a y value for each
		// of the four corners.
		GradientDrawable gd=new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffffffff,0xffffffff});
		gd.setStroke(Config.dpiToPx(1), 0xffb1b1b1);
		gd.setCornerRadii(new float[]{coners,coners,coners,coners,coners,coners,coners,coners});
		layoutFrame.setBackgroundDrawable(gd);
		TopLineView topLine=new TopLineView(mContext);
		topLine.setConner(coners);
		topLine.setColor(0xFFFF7800);
		FrameLayout.LayoutParams lineParams=new FrameLayout.LayoutParams(-1, -2);
		// coners is already in pixels and is passed through dpiToPx again; the line's height is a
		// third of that result.
		lineParams.height=Config.dpiToPx(coners)/3;
		lineParams.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		topLine.setLayoutParams(lineParams);
		layoutFrame.addView(topLine);
		FrameLayout titleLayout=new FrameLayout(context);
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.height=Config.dpiToPx(45);
		titleLayout.setLayoutParams(params2);
		layoutFrame.addView(titleLayout);
		TextView tv=new TextView(context);
		tv.setText("游戏更新");
		tv.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);	
		params1.height=Config.dpiToPx(45);
		params1.gravity=Gravity.CENTER;
		tv.setLayoutParams(params1);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(20));
		tv.setTextColor(0xffff7800);
		tv.getPaint().setFakeBoldText(true);
		tvTitle=tv;
		titleLayout.addView(tv);
		ImageView iv=new ImageView(context);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,   
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params3.width=Config.dpiToPx(30);
		params3.height=Config.dpiToPx(30);
		params3.rightMargin=Config.dpiToPx(7);
		params3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		iv.setLayoutParams(params3);
		iv.setImageDrawable(Config.getDrawable("exit_dlg_btn_close.png"));
		int pd=Config.dpiToPx(7);
		iv.setPadding(pd, pd, pd, pd);
		titleLayout.addView(iv);
		btnClose=iv;
		
		View dl=new View(context);
		LinearLayout.LayoutParams params21=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);		
		params21.height=Config.dpiToPx(1);
		// Makes the divider at least 1px tall even when the converted 1dp comes out as zero.
		if(params21.height==0){
			params21.height=1;
		}
		params21.topMargin=Config.dpiToPx(0);
		dl.setBackgroundColor(0xffb8b8b8);
		dl.setLayoutParams(params21);
		layoutFrame.addView(dl);
		
		LinearLayout layoutContent=new LinearLayout(context);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		
		FrameLayout.LayoutParams params4=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		layoutContent.setLayoutParams(params4);
		int padding=Config.dpiToPx(14);
		layoutContent.setPadding(padding, 0, padding, 0);
		layoutFrame.addView(layoutContent);
		
		LinearLayout svContent=new LinearLayout(context);
		LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(-1, -2);
		svContent.setLayoutParams(params22);
		svContent.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout versionHeader=new RelativeLayout(context);
		RelativeLayout.LayoutParams params31 = new RelativeLayout.LayoutParams(-1, -2);
		versionHeader.setLayoutParams(params31);
		svContent.addView(versionHeader);
		
		tv=new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		tv.setTextColor(0xff333333);
		tv.setText("【更新内容】");
		// The negative left padding shifts the heading text left of the content column's 14dp
		// inner padding.
		tv.setPadding(-Config.dpiToPx(8), Config.dpiToPx(8), 0, 0);
		tv.getPaint().setFakeBoldText(true);
		// tvVersion is assigned here and then reassigned to the next TextView, so the field ends
		// up holding the "最新版本" label.
		tvVersion=tv;
		versionHeader.addView(tv);
		
		tv=new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(13));
		tv.setTextColor(0xff333333);
		tv.setText("最新版本");
		tv.setPadding(0,Config.dpiToPx(10),0,0);
		tvVersion=tv;
		RelativeLayout.LayoutParams params32=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params32.rightMargin=0;
		// In RelativeLayout rules, -1 is RelativeLayout.TRUE, which pins this label to the right
		// edge of the header.
		params32.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		versionHeader.addView(tv,params32);
		
		ScrollView updateScrollView=new ScrollView(mContext);			
		LinearLayout.LayoutParams params23 = new LinearLayout.LayoutParams(-1, -2);
		// The description area is capped at 90dp tall, and longer text scrolls inside it. Scroll
		// bars and fading edges are turned off, so nothing shows that more text exists.
		params23.height=Config.dpiToPx(90);
		updateScrollView.setLayoutParams(params23);   
		updateScrollView.setScrollbarFadingEnabled(false);
		updateScrollView.setVerticalScrollBarEnabled(false);
		updateScrollView.setHorizontalScrollBarEnabled(false);		
		updateScrollView.setFadingEdgeLength(0);
		
		tv = new TextView(context);
		LinearLayout.LayoutParams params24 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params24);		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tv.setTextColor(0xff555555);
		tvDescribe = tv;
		tvDescribe.setPadding(0,Config.dpiToPx(10), 0, Config.dpiToPx(10));
		updateScrollView.addView(tvDescribe);
		svContent.addView(updateScrollView);
		layoutContent.addView(svContent);
		tv=new TextView(context);
		LinearLayout.LayoutParams params25=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params25.bottomMargin=Config.dpiToPx(4);
		tv.setLayoutParams(params25);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tv.setTextColor(0xff9f1111);
		tv.setText("您的网络不稳定");
		// The network warning starts hidden, and nothing in this file makes it visible.
		tv.setVisibility(View.GONE);
		layoutContent.addView(tv);
		tvTips=tv;
		
		RelativeLayout sizeLayout=new RelativeLayout(context);
		RelativeLayout.LayoutParams params33=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		sizeLayout.setLayoutParams(params33);
		sizeLayout.setPadding(0, Config.dpiToPx(3), 0, 0);
		layoutContent.addView(sizeLayout);
		
		ImageView downloadImg=new ImageView(context);			
		RelativeLayout.LayoutParams params34 = new RelativeLayout.LayoutParams(Config.dpiToPx(20),Config.dpiToPx(20));
		params34.leftMargin=0;
		// A value of 0 leaves the rule switched off; the icon still sits at the left because that
		// is RelativeLayout's default position.
		params34.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
		params34.addRule(RelativeLayout.CENTER_VERTICAL);
		downloadImg.setLayoutParams(params34);
		downloadImg.setImageDrawable(Config.getDrawable("updated_icon_download.png"));
		downloadImg.setPadding(0,Config.dpiToPx(0),0,0);
		downloadImg.setScaleType(ScaleType.FIT_CENTER);
		sizeLayout.addView(downloadImg);

		tv = new TextView(context);
		RelativeLayout.LayoutParams params35=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params35.addRule(RelativeLayout.CENTER_VERTICAL);
		tv.setLayoutParams(params35);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tv.setTextColor(0xff333333);
		tv.setText("0/0MB");
		// The 28dp left padding leaves room for the 20dp download icon, which shares the same left
		// edge.
		tv.setPadding(Config.dpiToPx(28),Config.dpiToPx(0),0,0);
		sizeLayout.addView(tv);
		tvSizeTip = tv;
		// The id lets the speed label below use RIGHT_OF to sit after the size text.
		tvSizeTip.setId(10001);
		
		tv = new TextView(context);
		RelativeLayout.LayoutParams params36=new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params36.addRule(RelativeLayout.RIGHT_OF, 10001);
		params36.addRule(RelativeLayout.CENTER_VERTICAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tv.setTextColor(0xff333333);
		tv.setText("(0k/s)");
		tv.setPadding(Config.dpiToPx(10),Config.dpiToPx(0),0,0);
		sizeLayout.addView(tv,params36);
		tvSpeedTip = tv;
		tvSpeedTip.setVisibility(View.GONE);

		tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tv.setTextColor(0xff333333);
		tv.setText("00:00:00");
		// This left padding is 90 raw pixels, not passed through dpiToPx, so its visible width
		// varies with screen density.
		tv.setPadding(90,Config.dpiToPx(0),0,0);
		RelativeLayout.LayoutParams params37=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params37.rightMargin=0;
		params37.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		params37.addRule(RelativeLayout.CENTER_VERTICAL);
		sizeLayout.addView(tv,params37);
		tvTimeTip = tv;

		// The progress row is orange line, percentage label, grey line. setProgress changes only
		// the weights of the two lines and the label text.
		customProgressBar = new LinearLayout(context);		
		customProgressBar.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		customProgressBar.setPadding(0, Config.dpiToPx(3), 0, 0);
		
		View pl=new View(context);
		LinearLayout.LayoutParams params26=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params26.weight=1;
		params26.height=Config.dpiToPx(0);
		params26.gravity=Gravity.CENTER_VERTICAL;
		// When dpiToPx(0) yields 0, the line is forced to 1px so it remains visible as a thin
		// rule.
		if(params26.height==0){
			params26.height=1;
		}
		params26.rightMargin=Config.dpiToPx(5);
		pl.setBackgroundColor(0xFFFF7800);
		pl.setLayoutParams(params26);
		customProgressBar.addView(pl);	
		progressViewLeft=pl;
		
		tv=new TextView(context);
		FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		params5.gravity=Gravity.CENTER;
		tv.setLayoutParams(params5);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tv.setGravity(Gravity.CENTER);
		tv.setText("0%");
		// Adds no extra spacing and keeps the normal line height.
		tv.setLineSpacing(0, 1);
		tvPrt=tv;
		customProgressBar.addView(tv);
		
		View pr=new View(context);
		LinearLayout.LayoutParams params27=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The right line starts at weight 0 while the left has 1, until setProgress assigns both
		// weights.
		params27.weight=0;
		params27.gravity=Gravity.CENTER_VERTICAL;
		params27.height=Config.dpiToPx(0);
		if(params27.height==0){
			params27.height=1;
		}
		params27.leftMargin=Config.dpiToPx(5);
		pr.setBackgroundColor(0xffb8b8b8);
		pr.setLayoutParams(params27);
		customProgressBar.addView(pr);	
		progressViewRight=pr;
		
		layoutContent.addView(customProgressBar);
		RelativeLayout button_layout=new RelativeLayout(context);
		button_layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		button_layout.setPadding(0, Config.dpiToPx(10), 0, 0);
		Button btn=new Button(context);
		RelativeLayout.LayoutParams params38=new RelativeLayout.LayoutParams(Config.dpiToPx(150),Config.dpiToPx(50));
		params38.topMargin=0;
		// Passing params38 to addView below replaces these params, so the button ends up with
		// RelativeLayout params. switchLayoutMode depends on that when it casts them.
		btn.setLayoutParams(params27);
		btn.setPadding(0,0,0,0);
		btnUpdate=btn;
		// The id is the anchor for the cancel button's RIGHT_OF rule.
		btnUpdate.setId(10002);
		btnUpdate.setTextColor(0xffffffff);
		btnUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		button_layout.addView(btn, params38);
		
		btn=new Button(context);
		RelativeLayout.LayoutParams params39=new RelativeLayout.LayoutParams(Config.dpiToPx(150),Config.dpiToPx(50));
		params39.leftMargin=Config.dpiToPx(10);
		params39.addRule(RelativeLayout.RIGHT_OF,10002);
		btn.setLayoutParams(params27);
		btn.setPadding(0,0,0,0);
		// The cancel button starts hidden, so a freshly built dialog shows one button until
		// switchLayoutMode(MODE_TWO_BUTTON) runs.
		btn.setVisibility(View.GONE);
		btnCancel=btn;
		btnCancel.setId(10003);
		btnCancel.setTextColor(0xffffffff);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(16));
		button_layout.addView(btn, params39);
		
		// The tip arrow and its label are built but not attached to any layout
		tipArrow=new ImageView(context);
		RelativeLayout.LayoutParams params310=new RelativeLayout.LayoutParams(Config.dpiToPx(20),Config.dpiToPx(20));
		params310.addRule(RelativeLayout.BELOW,10003);
		params310.addRule(RelativeLayout.ALIGN_LEFT,10003);
		tipArrow.setPadding(Config.dpiToPx(5),0,0,0);
		tipArrow.setImageDrawable(Config.getDrawable("updated_tip_arrow.png"));
		tipArrow.setId(10004);
		
		tv = new TextView(context);  
		RelativeLayout.LayoutParams params311=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params311.addRule(RelativeLayout.RIGHT_OF,10004);
		params311.addRule(RelativeLayout.ALIGN_TOP,10004);
		tv.setPadding(0, Config.dpiToPx(3), 0, 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Config.dpiToPx(12));
		tv.setText("更新时可继续使用手机");
		tvArrow = tv;
		
		layoutContent.addView(button_layout);
		
		layoutAll.addView(layoutFrame);
		mDialog.setContentView(layoutAll);
		
		// Both buttons get the same pair of solid orange shapes with 3dp corners, the second a
		// slightly darker orange. Config.getDrawable combines each pair into the button
		// background.
		GradientDrawable gd1=new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffff7800,0xffff7800});
		gd1.setCornerRadius(Config.dpiToPx(3));
		GradientDrawable gd2=new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffec6f00,0xffec6f00});
		gd2.setCornerRadius(Config.dpiToPx(3));
		btnUpdate.setBackgroundDrawable(Config.getDrawable(gd1, gd2));
		
		
		GradientDrawable gd3=new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffff7800,0xffff7800});
		gd3.setCornerRadius(Config.dpiToPx(3));
		GradientDrawable gd21=new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0xffec6f00,0xffec6f00});
		gd21.setCornerRadius(Config.dpiToPx(3));
		btnCancel.setBackgroundDrawable(Config.getDrawable(gd3, gd21));
		
	}
	
	/**
	 * In one-button mode the update button is widened to MATCH_PARENT (-1). In two-button mode it
	 * goes back to 150dp, with the cancel button beside it. The arrow views are toggled as well,
	 * though they are not in the view tree.
	 */
	public void switchLayoutMode(int mode){
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)btnUpdate.getLayoutParams();
		switch (mode) {
		case MODE_ONE_BUTTON:
			layoutParams.width=-1;
			btnUpdate.setLayoutParams(layoutParams);
			btnCancel.setVisibility(View.GONE);	
			tvArrow.setVisibility(View.GONE);	
			tipArrow.setVisibility(View.GONE);	
			break;
		case MODE_TWO_BUTTON:
			layoutParams.width=Config.dpiToPx(150);
			btnUpdate.setLayoutParams(layoutParams);
			btnCancel.setVisibility(View.VISIBLE);
			tvArrow.setVisibility(View.VISIBLE);	
			tipArrow.setVisibility(View.VISIBLE);	
			break;
		}
	}
	
	/**
	 * Starts or stops the frame animation according to the flag. This has no effect while
	 * progressAnim is null.
	 */
	public void startProgressAnim(boolean isStart) {
		if (progressAnim != null) {
			if (isStart) {				
				progressAnim.start();
			} else {
				progressAnim.stop();
			}
		}
	}

	/**
	 * Takes a percentage, giving the left line weight 100-progress and the right line weight
	 * progress. From 90 upward both are fixed at 10 and 90, while the label still shows the real
	 * value. For example, 95 gives weights 10 and 90 and the text "95%". The label turns orange
	 * only once progress is above 0.
	 */
	public void setProgress(int progress) {
		int bl = 100 - progress;
		int br = progress;
		if(progress>0){
			tvPrt.setTextColor(0xFFFF7800);
		}
		if (progress >= 90) {
			bl = 10;
			br = 90;
		}
		LinearLayout.LayoutParams params1=(LinearLayout.LayoutParams)progressViewRight.getLayoutParams();
		params1.weight=br;
		LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams)progressViewLeft.getLayoutParams();
		params2.weight=bl;
		// The params are modified in place and then set again so the parent performs a new layout.
		progressViewRight.setLayoutParams(params1);
		progressViewLeft.setLayoutParams(params2);
		tvPrt.setText(""+progress+"%");
	}
	/**
	 * Reports the visibility of the progress row, not of the dialog.
	 */
	public int getVisibility(){
		return customProgressBar.getVisibility();
	}
	public Dialog getDialog(){
		return mDialog;
	}
		
	/**
	 * Type 1 sets the window height to 270dp and type 2 sets it to 300dp; any other type changes
	 * nothing. The attributes are written back with setAttributes so the new height takes effect.
	 */
	public void adaptDialogWindow(int type){
		WindowManager.LayoutParams params=mDialog.getWindow().getAttributes();
		switch(type){
		case 1:
			params.height=Config.dpiToPx(270);
			mDialog.getWindow().setAttributes(params);
			break;
		case 2:
			params.height=Config.dpiToPx(300);
			mDialog.getWindow().setAttributes(params);
			break;
		default:
			break;
		}
	}
	
	
}
