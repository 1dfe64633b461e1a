/*
 * Lets the user pick a year and a month for the recharge-record query and broadcasts the choice.
 * Both labels start at the current year and month. Tapping either row sets dateType and opens a
 * SelectPayRecordPop under that row. Any EventInt received while the dialog is registered is taken
 * as the selected index and updates both the label and the pending yearAndMoon. The confirm button
 * posts yearAndMoon on the default EventBus, where PayRecordFrgment reloads, and then dismisses;
 * registration starts in initView, ends in onDismiss, and onStart sizes the window from the screen
 * metrics.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.EventDoubleInt;
import com.fendatro.demo.eventbus.EventInt;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

import java.util.Calendar;

public class SelectPayRecordDialog extends BaseDialogFragment implements View.OnClickListener{

    private ImageView                fendatro_iv_close_dia;
    private TextView                 fendatro_tv_select_year;
    private TextView                 fendatro_tv_select_moon;
    private RelativeLayout           fendatro_rl_select_year;
    private RelativeLayout           fendatro_rl_select_moon;
    private TextView                 fendatro_tv_top_title;
    /**
     * Holds YEAR or MOON for the row tapped last, and onEvent uses it to decide which field an
     * incoming index changes; it stays null until a row is tapped.
     */
    private String                   dateType            = null;
    private Button                   fendatro_btn_getselect_payrecord_date;
    private SelectPayRecordPop       mPayRecordPop;
    // 设置选择器的初始时间
    private EventDoubleInt yearAndMoon;
    public static final  String     YEAR                = "year";
    public final         String     MOON                = "moon";

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_select_payrecord_date";
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        fendatro_iv_close_dia= (ImageView) view.findViewById(RUtils.addRInfo("id","fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

       fendatro_rl_select_year= (RelativeLayout) view.findViewById(RUtils.addRInfo("id","fendatro_rl_select_year"));
       fendatro_rl_select_moon= (RelativeLayout) view.findViewById(RUtils.addRInfo("id","fendatro_rl_select_moon"));
       fendatro_tv_select_year= (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_select_year"));
       fendatro_tv_select_year.setTextColor(getResources().getColor(RUtils.addRInfo("color","fendatro_dec_text_black_color")));
       fendatro_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR)+"年");
       fendatro_tv_select_moon= (TextView) view.findViewById(RUtils.addRInfo("id","fendatro_tv_select_moon"));
       fendatro_tv_select_moon.setTextColor(getResources().getColor(RUtils.addRInfo("color","fendatro_dec_text_black_color")));
       // Calendar.MONTH is 0-based, so the label shows MONTH+1 and adds a leading zero when MONTH
       // is below 9; for example, MONTH 2 shows "03月" and MONTH 10 shows "11月".
       fendatro_tv_select_moon.setText(Calendar.getInstance().get(Calendar.MONTH)>=9? (Calendar.getInstance().get(Calendar.MONTH)+1)+"月":"0"+(Calendar.getInstance().get(Calendar.MONTH)+1)+"月") ;
        Log.i("月 ："+Calendar.getInstance().get(Calendar.MONTH)+"1");
        fendatro_btn_getselect_payrecord_date= (Button) view.findViewById(RUtils.addRInfo("id","fendatro_btn_getselect_payrecord_date"));
        fendatro_btn_getselect_payrecord_date.setOnClickListener(this);
        fendatro_rl_select_year.setOnClickListener(this);
        fendatro_rl_select_moon.setOnClickListener(this);

        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        if (!BaseInfo.gChannelId.equals("1")&&!BaseInfo.gChannelId.equals("68")) {
            // setBackground 需要 API16 及以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fendatro_tv_top_title.setBackground(null);
            }
            fendatro_tv_top_title.setBackgroundColor(-13399572);
            fendatro_btn_getselect_payrecord_date.setBackgroundColor(-13399572);
        }
        // The pop is built after the first layout pass, when the year row has a measured width;
        // both size arguments use that width. The listener removes itself, so this runs once, and
        // onClick depends on it having run.
        fendatro_rl_select_year.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPayRecordPop = new SelectPayRecordPop(getActivity(),fendatro_rl_select_year.getWidth(),fendatro_rl_select_year.getWidth());
                fendatro_rl_select_year.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        if (yearAndMoon == null) {
            yearAndMoon = new EventDoubleInt();
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR));
            yearAndMoon.setMoon(Calendar.getInstance().get(Calendar.MONTH)+1);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on either row records dateType and falls through to show the pop under that row.
        // The confirm button instead posts yearAndMoon, dismisses and returns before the pop code
        // runs.
        if(v==fendatro_rl_select_year){
            dateType=YEAR;
        }else if(v==fendatro_rl_select_moon) {
            dateType= MOON;
        }else  if(fendatro_btn_getselect_payrecord_date==v){
            // 更新选中时间
            EventBus.getDefault().post(yearAndMoon);
            SelectPayRecordDialog.this.dismiss();
            return;
        }
        mPayRecordPop.setDateType(dateType);
        mPayRecordPop.showAsDropDown(dateType.equals(YEAR)?fendatro_rl_select_year:fendatro_rl_select_moon);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event position is an index. For the year it counts back from the current year, so
     * position 0 is this year and position 2 is two years earlier. For the month it is 0-based, so
     * position 4 shows "05月" and stores 5.
     */
    public void onEvent(EventInt e) {
        if(dateType.equals(YEAR)){
            fendatro_tv_select_year.setText(Calendar.getInstance().get(Calendar.YEAR)-e.getPosition()+"年");
            yearAndMoon.setYear(Calendar.getInstance().get(Calendar.YEAR)-e.getPosition());
        }else if(dateType.equals(MOON)){
            fendatro_tv_select_moon.setText((e.getPosition() >= 9?(e.getPosition()+1)+"月":"0"+(e.getPosition() + 1)+"月"));
            yearAndMoon.setMoon(e.getPosition()+1);
        }
    }

    /**
     * Returns early when there is no dialog or window. A screen wider than tall counts as
     * landscape and gets 45% by 35% of its width, so 1920x1080 gives 864x672; otherwise the same
     * ratios apply to the height.
     */
    @Override public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (null == getDialog() || null == getDialog().getWindow()) {
            return;
        }
        if (dm.widthPixels > dm.heightPixels) {
            // land
            getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.45),
                    (int) (dm.widthPixels * 0.35));
        } else {
            // port
            getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.45),
                    (int) (dm.heightPixels * 0.35));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e(tag);
    }
}
