/*
 * Shows notices in a dialog with two tabs, newest and history, each a child fragment in one
 * container that a RadioGroup switches by hiding one and showing the other. onCreate registers on
 * the default EventBus, builds or re-finds both fragments and requests the notices. The parsed
 * NoticeBean is posted on the EventBus rather than passed to the fragments, so it reaches
 * whichever subscribers listen for it. A RedPointShowEvent triggers the same request again. For
 * channel ids other than "1" and "68", the title bar and tabs get colors set in code.
 */
package com.fendatro.sdk.dialog;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fendatro.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.dialog.fragment.NewMessageFragment;
import com.fendatro.sdk.dialog.fragment.NoticeListFragment;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * @Description: 公告
 */
public class NoticeDialog extends BaseDialogFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * 最新信息
     */
    private RadioButton fendatro_rb_new_notice;

    /**
     * 历史信息
     */
    private RadioButton fendatro_rb_select_history;

    private RadioGroup fendatro_rg_notice;

    private NoticeListFragment noticeListFragment;

    private NewMessageFragment newMessageFragment;

    private Fragment currentFragment;

    /**
     * 文本展示
     */
    private WebView fendatro_wv_notice;

    private CommonAdapter commonAdapter;

    private String noticeUrl;

    /**
     * 关闭
     */
    private ImageView fendatro_iv_close_dia;

    private TextView fendatro_tv_top_title;


    @Override
    public String getLayoutId() {
        return "fendatro_dialog_notice";
    }

    @Override
    public void initView(View mRootView) {
        // 消息
        fendatro_rg_notice = (RadioGroup) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_rg_notice"));
        // 最新消息选项
        fendatro_rb_new_notice = (RadioButton) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_rb_new_notice"));
        // 历史消息
        fendatro_rb_select_history = (RadioButton) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_rb_select_history"));
        // The listener is set before the first tab is checked, so checking it runs
        // onCheckedChanged, which shows and colors the newest tab; both fragments must exist by
        // then, which initFragment in onCreate provides.
        fendatro_rg_notice.setOnCheckedChangeListener(this);
        fendatro_rb_new_notice.setChecked(true);

        // 关闭
        fendatro_iv_close_dia = (ImageView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);

        fendatro_tv_top_title = (TextView) mRootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));

        // gChannelId must be non-null here because equals is called on it.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            // setBackground is only available from API 16, hence the guard; the color itself is
            // set on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fendatro_tv_top_title.setBackground(null);
            }
            fendatro_tv_top_title.setBackgroundColor(0xff3389ec);
        }

    }

    /**
     * 请求公告数据并通过EventBus分发
     */
    @SuppressWarnings("deprecation")
    private void initData() {
        // Posts do=get_gg with type 1; a result goes out on the EventBus, while an error is only
        // logged and leaves the dialog as it is.
        HttpUtils.getInstance().postBASE_URL().addDo("get_gg").addParams("type", "1").build().execute(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onError(int code, String msg) {
                Log.e("未读消息数量onError:" + code);
            }

            @Override
            protected void onNext(NoticeBean noticeBean) {
                EventBus.getDefault().post(noticeBean);
            }
        });
    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = null;
        // Child fragment managers exist only from API 17, so on older devices the method returns
        // and the tabs do not switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ft = getChildFragmentManager().beginTransaction();
        }
        if (ft == null) {
            return;
        }
        if (checkedId == fendatro_rb_new_notice.getId()) { //最新公告
            // The checked tab takes the accent background with white text and the other tab the
            // reverse; the history branch mirrors this.
            if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
                fendatro_rb_new_notice.setBackgroundColor(0xff3389ec);
                fendatro_rb_new_notice.setTextColor(0xffffffff);
                fendatro_rb_select_history.setBackgroundColor(0xffffffff);
                fendatro_rb_select_history.setTextColor(0xff3389ec);
            }
            ft.hide(noticeListFragment);
            ft.show(newMessageFragment);
            // commitAllowingStateLoss keeps a switch made after the state is saved from throwing.
            ft.commitAllowingStateLoss();

            currentFragment = newMessageFragment;
        } else if (checkedId == fendatro_rb_select_history.getId()) {//历史公告
            if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
                fendatro_rb_select_history.setBackgroundColor(0xff3389ec);
                fendatro_rb_select_history.setTextColor(0xffffffff);
                fendatro_rb_new_notice.setBackgroundColor(0xffffffff);
                fendatro_rb_new_notice.setTextColor(0xff3389ec);
            }
            ft.hide(newMessageFragment);
            ft.show(noticeListFragment);
            ft.commitAllowingStateLoss();
            currentFragment = noticeListFragment;
        }
    }

    @Override
    public void onClick(View v) {
        if (fendatro_iv_close_dia == v) {
            dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    private void initFragment(Bundle savedInstanceState) {
        FragmentTransaction ft = null;
        // Below API 17 no child fragments are added and only the data request runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ft = getChildFragmentManager().beginTransaction();
        }
        if (ft == null) {
            initData();
            return;
        }
        //恢复销毁时保存的Fragment列表避免Fragment的重叠问题
        if (savedInstanceState != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // These tags must match the ones given to add below, or the lookups return null.
                newMessageFragment = (NewMessageFragment) getChildFragmentManager().findFragmentByTag("newMessageFragment");
                noticeListFragment = (NoticeListFragment) getChildFragmentManager().findFragmentByTag("noticeListFragment");
            }
        } else {
            newMessageFragment = new NewMessageFragment();
            noticeListFragment = new NoticeListFragment();
            // Both fragments go into the same container and stay visible until the first
            // onCheckedChanged hides one of them.
            ft.add(RUtils.addRInfo("id", "fendatro_fl_notice"), newMessageFragment, "newMessageFragment");
            ft.add(RUtils.addRInfo("id", "fendatro_fl_notice"), noticeListFragment, "noticeListFragment");
        }
        ft.commit();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events reach the dialog for its whole
        // lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
        // super.onCreate restores the child fragments, so they are looked up after it.
        super.onCreate(savedInstanceState);
        initFragment(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * By EventBus naming, this runs on the main thread for every posted RedPointShowEvent and
     * repeats the notice request.
     */
    public void onEventMainThread(RedPointShowEvent event) {
        initData();

    }


}
