package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fendatro.demo.eventbus.EventInt;
import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 充值记录的年份/月份下拉列表。选中后以 EventInt(位置) 发出：年份 0 为今年、1 为去年…，月份 0 为 1 月
 */
public class SelectPayRecordPop extends PopupWindow implements AdapterView.OnItemClickListener {

    private static final int YEAR_COUNT = 5;
    private final ArrayAdapter<String> adapter;

    public SelectPayRecordPop(Activity activity, int width, int height) {
        super(width, height);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setDateType(String dateType) {
        adapter.clear();
        if (SelectPayRecordDialog.YEAR.equals(dateType)) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 0; i < YEAR_COUNT; i++) {
                adapter.add((year - i) + "年");
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                adapter.add((i > 9 ? "" : "0") + i + "月");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventBus.getDefault().post(new EventInt(position));
        dismiss();
    }
}
