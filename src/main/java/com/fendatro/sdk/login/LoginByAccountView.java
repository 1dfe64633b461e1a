/*
 * Builds the account-and-password login screen: it inflates a layout, picks the saved accounts to
 * offer, fills the two input fields with the most recent one and posts a login request when the
 * button is pressed. Entries stored under the preference key "fendatro_info" are first copied into
 * local storage. Saved accounts are then read from local storage when the channel id is "1" or
 * "67" and the FENDATRO_IS_YYB_GUIDE metadata flag is false, and otherwise come from a "getuuid"
 * server request. The chosen list is held in mList, which the drop-down history popup and its
 * adapter read and, for local accounts, rewrite.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GetUuidAccount;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 账号密码登录
 */
public class LoginByAccountView extends FrameLayout implements View.OnClickListener {
	private EditText mET_Account;
	private EditText mET_PassWord;
	private Button mLogin;
	private ListView mListView;
	private LoginHistoryAdapter mAdapter;
	private Activity	mActivity;
	private PopupWindow pop;
	private LinearLayout mLayout;
	private GetUuidAccount getUuidBean;
	private List<LoginInfo> mList;
	private ImageView mIV_DeleteAccount;
	private ImageView mIV_DeletePassWord;
	private ImageView mIV_AccountMore;
	private View mView;
	private List<LoginInfo> mLoginInfoList;
	private CheckBox fendatro_cb_auto_login;
	private CheckBox fendatro_cb_remember_psd;
	private TextView fendatro_login_forget_password;
	private boolean isYybGuide = false;
	/**
	 * Inflates the layout with this view as parent and then runs initView, which finds every
	 * widget the click, focus and text handlers later touch.
	 */
	public LoginByAccountView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		mView = inflate(mActivity, RUtils.addRInfo("layout","fendatro_login_account"), this);
		initView();
	}

	public LoginByAccountView(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		this.mActivity = activity;
		mView = View.inflate(mActivity, RUtils.addRInfo("layout","fendatro_login_account"), null);
	}

	private void initView() {
		// Reads a boolean from the manifest metadata; together with isFendatro it decides where
		// accounts come from and whether rows can be deleted.
		isYybGuide = CommonUtils.getBooleanFromMateData(mActivity, "FENDATRO_IS_YYB_GUIDE");
		// Runs before initsetAccount so that migrated entries are already in local storage when
		// the history list is read.
		getOldVersionAccount();
		initFindId();
		// 这里必须要区分不同渠道的账号显示方式
		if(isFendatro()){
			if (isYybGuide) {// 应用宝引导渠道
				initServerAccount();
			}else {// 非应用宝引导渠道
				//获取本地记录的登陆例表
				final LoginInfo ret = initsetAccount();
				if (mList==null||mList.size()==0) {//记录为null 或记录的个数为0
					
				}else {//记录不为null且不为空
					// The fields are filled on the first global layout of the password field, and
					// the listener then removes itself, so later layout passes do not overwrite
					// what the user types.
					mET_PassWord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							mET_Account.setText(ret.getU());
							mET_PassWord.setText(ret.getP());
							
							// removeOnGlobalLayoutListener exists only from API 16; older
							// platforms need the deprecated removeGlobalOnLayoutListener.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								mET_PassWord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					        } else {
					        	mET_PassWord.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					        }
						}
					});
				}
				
			}
		}else {//其他渠道
			initServerAccount();
		}
		
		// Runs after the fields may have been filled, because its final check can clear them
		// again.
		initListern();
	}

	/**
	 * Parses the string stored under "fendatro_info" into LoginInfo entries and adds each user
	 * name and password to local storage.
	 */
	private void getOldVersionAccount() {//获取老版本的账号数据
		mLoginInfoList = new ArrayList<LoginInfo>();
		String fendatro_info = RUtils.getStringKeyForValue(mActivity,"fendatro_info");
		Log.i("getOldVersionAccount--"+fendatro_info);
		if (!TextUtils.isEmpty(fendatro_info)) {
			mLoginInfoList = RUtils.getLoginInfo(mActivity, fendatro_info);
			if (mLoginInfoList!=null&&mLoginInfoList.size()>0) {
				for (int i = 0; i < mLoginInfoList.size(); i++) {
					Log.i(mLoginInfoList.get(i).getU());
					LoginInfoUtils.addLoginInfoToSDCard(mActivity, mLoginInfoList.get(i).getU(), mLoginInfoList.get(i).getP(), true);
				}
			}
			// Once its entries are copied, the key is written with null; the copy loop above runs
			// only while the stored value is non-empty.
			RUtils.setSharePreferences(mActivity, "fendatro_info", null);
		}
	}

	//去到历史记录
	private LoginInfo getHistroyAccount() {
		mList = LoginInfoUtils.getLoginInfoFormSDCard();
		//最近添加到集合的先显示
		Collections.reverse(mList);
		LoginInfo loginInfo = LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, mList);
		return loginInfo;
	}
	 
	/**
	 * 请求历史登陆信息
	 */
	private void initServerAccount() {
		// Posts with do "getuuid". On success it reverses the returned list so the newest entry is
		// first, keeps it as mList, and fills the fields only when the list is non-empty.
		HttpUtils.getInstance().postBASE_URL().addDo("getuuid").build().execute(new CallBackAdapter<GetUuidAccount>(GetUuidAccount.class) {
			
			protected void onNext(GetUuidAccount gGetUuidAccount) {
				getUuidBean = gGetUuidAccount;
				Collections.reverse(getUuidBean.getLists());
				LoginInfo ret = LoginInfoUtils.getLastLoginInfo(BaseInfo.gContext, getUuidBean.getLists());
				mList = gGetUuidAccount.getLists();
				if (mList==null||mList.size()==0) {
				}else {
					mET_Account.setText(ret.getU());
					mET_PassWord.setText(ret.getP());
				}
			}
		});
	}

	//初始化控件监听
	private void initListern() {
		// Every clickable widget shares this view as its listener; onClick tells them apart by
		// identity.
		mLogin.setOnClickListener(this);
		mIV_DeleteAccount.setOnClickListener(this);
		mIV_DeletePassWord.setOnClickListener(this);
		mIV_AccountMore.setOnClickListener(this);
		fendatro_login_forget_password.setOnClickListener(this);
		//设置账号输入框的监听
		mET_Account.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				final String username = mET_Account.getText().toString();
				closePopWindow();
				if(hasFocus){
					//当输入框里有数据的情况下清除键才显示
					if (username!=null&&!username.equals("")) {
						mIV_DeleteAccount.setVisibility(View.VISIBLE);
					}
				}else{
					mIV_DeleteAccount.setVisibility(View.GONE);
				}
			}
		});
		//密码输入框的监听
		mET_PassWord.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				String psd = mET_PassWord.getText().toString();
				closePopWindow();
				if (hasFocus)
				{
					if (psd==null||psd.equals("")) {//当输入框无数据时清除键不显示
						
					}else {//当输入框有数据时删除键显示
						mIV_DeletePassWord.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					mIV_DeletePassWord.setVisibility(View.GONE);
				}
			}
		});
		//当输入框文字改变时的监听
		mET_PassWord.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence password, int start, int before, int count) {
					if (TextUtils.isEmpty(password)) {
						mIV_DeletePassWord.setVisibility(View.GONE);
					}else {
						mIV_DeletePassWord.setVisibility(View.VISIBLE);
					}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//本地没有有效账号记录且账号已更新时清空输入框
		if ((LoginInfoUtils.getLoginInfoFormSDCard()==null||LoginInfoUtils.getLoginInfoFormSDCard().size()==0||TextUtils.isEmpty(LoginInfoUtils.getLoginInfoFormSDCard().get(0).getU()))&&Constants.FENDATRO_ISUPDATA_ACCOUNT) {
			mET_Account.setText("");
			mET_PassWord.setText("");
			Constants.FENDATRO_ISUPDATA_ACCOUNT = false;
		}
	}

	/**
	 * Sets pop to null after dismissing, so the next clickLoginMore builds a new PopupWindow while
	 * reusing the existing adapter and ListView.
	 */
	private void closePopWindow() {
		if (pop!=null && pop.isShowing()) {
			pop.dismiss();
			pop = null;
		}
	}
	
	private LoginInfo initsetAccount(){
		LoginInfo ret = getHistroyAccount();
		Log.i("ret : " + ret);
		return ret;
	}
	private boolean isFendatro() {//是否是渠道1或渠道67
		// Compares strings, so gChannelId must be non-null when this is called.
		return BaseInfo.gChannelId.equals("1") ||BaseInfo.gChannelId.equals("67");
	}

	/**
	 * 点击更多控件弹出来显示框
	 */
	protected void clickLoginMore() {
		// Does nothing when mList is null or empty. The adapter and ListView are built once, but a
		// new popup is sized on each build: its width matches mLayout and its height is 3.5 times
		// mLayout's height, truncated, e.g. 101 px gives 353 px. An existing popup is toggled
		// between shown and dismissed.
		if (mList!=null) {
			if(mList.size()<1){
				return;
			}
			// mList>=1时
			if (pop == null) {
				if (mAdapter==null) {
					mAdapter = new LoginHistoryAdapter();
					mListView = new ListView(mActivity);
					mListView.setFooterDividersEnabled(true);
					mListView.setDivider(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable","fendatro_divider")));
					mListView.setHeaderDividersEnabled(true);
					// The empty header and footer views give the enabled header and footer
					// dividers something to draw against, above the first row and below the last.
					mListView.addHeaderView(new View(mActivity));
					mListView.addFooterView(new View(mActivity));
					mListView.setAdapter(mAdapter);//填充数据
				}
				Log.i("pop == null");
				//参数1：ListView需要填充的内容  参数2：pop的宽度   参数3：pop的高度
				pop = new PopupWindow(mListView, mLayout.getWidth(), (int) (mLayout.getHeight()*3.5));
				pop.setOutsideTouchable(true);//外部可触摸/点击
				// A fully transparent background; the popup needs a non-null background drawable
				// for outside touches to dismiss it on older platforms.
				ColorDrawable dw = new ColorDrawable(0);//自定义图片和背景颜色的前提
				pop.setFocusable(true);
				pop.setBackgroundDrawable(dw);
				pop.showAsDropDown(mLayout);//显示位置
				// The arrow icon is switched back to the drop-down image on every dismissal,
				// whether from a toggle, an outside touch or a row click.
				pop.setOnDismissListener(new PopupWindow.OnDismissListener() {//设置监听
					@Override
					public void onDismiss() {
						Log.i("isShow dismiss");
						mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable","fendatro_login_dropdown_icon"));
						
					}
				});
				mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable","fendatro_login_dropup_icon"));
			}else {
				if (pop.isShowing()) {
					pop.dismiss();
				}else {
					Log.i("!isShow");
					pop.showAsDropDown(mLayout);
					mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable","fendatro_login_dropup_icon"));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Sends the typed name and password. type is 2 only when the password is exactly 32
		// characters, e.g. "abc123" (6) is sent as type 1, and a progress dialog is shown while
		// the request runs.
		if (v==mLogin) {//登陆
			LogReportUtils.getDefault().onReportInterval("90");
			final String username = mET_Account.getText().toString();
			final String password = mET_PassWord.getText().toString();
			int type = password.length()!=32?1:2;// 长度为32的密码以type 2提交,其余以type 1提交
			HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", username).addParams("pwd", password)
					.addParams("type", type+"").isShowprogressDia(mActivity, true, "登陆中").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
						@Override
						protected void onError(int errcode, String errmsg) {
							ToastUtils.toastShow(getContext(), errmsg);
						}
						
						// Error replies that carry a LoginReturn body go to
						// AuthenticationNoticeDialogn instead of a toast.
						protected void onErrorJavaBean( LoginReturn errmsg) {
							AuthenticationNoticeDialogn.getInstance().openFCM(errmsg, errmsg.getInfo());
						}
						
						protected void onNext(LoginReturn loginReturn) {
							// Success is judged by a non-null info object. The session is stored
							// globally, both checkbox states are saved under "isautologin" and
							// "savepsd", and LoginControl receives the typed password and the
							// remember-password choice.
							if (loginReturn.getInfo()!=null) {//登陆成功的情况下
								BaseInfo.gSessionObj = loginReturn;
								SPUtils.put(mActivity, "isautologin", fendatro_cb_auto_login.isChecked());
								SPUtils.put(mActivity, "savepsd", fendatro_cb_remember_psd.isChecked());
								LoginControl.getInstance().startFloatViewService(mActivity,loginReturn, password, fendatro_cb_remember_psd.isChecked(), "1",true);
							}else {
								ToastUtils.toastShow(mActivity, "登录失败");
							}
						}
					});
			return;
		}
		
		// Clears the password along with the account, since the password belongs to that account.
		if (v==mIV_DeleteAccount) {//删除键
			mET_Account.setText("");
			mET_PassWord.setText("");
			mIV_DeleteAccount.setVisibility(View.GONE);
			return;
		}
		
		if (v==mIV_AccountMore) {//更多
			clickLoginMore();
			return;
		}
		
		if (v==mIV_DeletePassWord) {
			mET_PassWord.setText("");
			mIV_DeletePassWord.setVisibility(View.GONE);
			return;
		}
		
		if (v==fendatro_login_forget_password) {
			LogReportUtils.getDefault().onReportInterval("110");
			ForgetPsdDialog forgetPsdDialog = new ForgetPsdDialog();
			forgetPsdDialog.show(mActivity.getFragmentManager(), "forgetPsdDialog");
		}
	}

	/**
	 * Reads the outer mList field directly, so reassigning mList and calling notifyDataSetChanged
	 * is enough to refresh the rows.
	 */
	class LoginHistoryAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public LoginHistoryAdapter() {
			mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			// Dismisses a showing popup once the list becomes empty, e.g. after the last row is
			// deleted.
			if (mList.size() == 0&&pop!=null&&pop.isShowing()) {
				pop.dismiss();
				
			}
			return mList.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns null because rows take their data straight from mList by position.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final String name = mList.get(position).getU();
			final String password = mList.get(position).getP();
			Holder holder = null;
			// Recycles row views, with the Holder kept as the view's tag so the child lookups run
			// only once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(RUtils.addRInfo("layout","fendatro_login_history_popup"), null);
				holder = new Holder();
				holder.accountTextView = (TextView) convertView.findViewById(RUtils.addRInfo("id","fendatro_history_account"));
				holder.image = (ImageView) convertView.findViewById(RUtils.addRInfo("id","fendatro_account_is_select"));
				holder.iv_del_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id","fendatro_iv_del_account"));
				holder.iv_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id","iv_account"));
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if(holder != null){
				convertView.setId(position);
				holder.setId(position);
				Log.i("name : " + name);
				holder.accountTextView.setText(mList.get(position).getU());
				holder.image.setVisibility(View.GONE);
				// Picking a row fills both fields. For local accounts it deletes and re-adds the
				// name so it becomes the newest entry, and initsetAccount reloads and reverses
				// mList so that account is listed first.
				holder.accountTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						mET_Account.setText(name);
						mET_PassWord.setText(password);
						if(isFendatro() && !isYybGuide){
							LoginInfoUtils.delAccountFormSDCard(name);//删除最近的账号记录
							LoginInfoUtils.addLoginInfoToSDCard(getContext(), name, password, true);//重新添加到最近登陆账号的集合
							initsetAccount();//重新获取最近登陆的账号信息
						}
						mAdapter.notifyDataSetChanged();
					}
				});
				// 删除按钮仅在渠道1或67且非应用宝引导时显示
				if(isFendatro() && !isYybGuide){
					holder.iv_del_account.setVisibility(View.VISIBLE);
				}else{
					holder.iv_del_account.setVisibility(View.GONE);
				}
				// Removes the account from local storage and reloads mList; if the deleted name
				// matches the trimmed account field, both fields are cleared. The refresh can
				// close the popup through getCount.
				holder.iv_del_account.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isFendatro()){//渠道为1或者为67执行删除操作
							LoginInfoUtils.delAccountFormSDCard(name);//删除最近登陆的账号记录
							initsetAccount();//重新获取最近登陆的账号信息
						}
						if(name.equals(mET_Account.getText().toString().trim())){
							mET_Account.setText("");
							mET_PassWord.setText("");
						}
						notifyDataSetChanged();
					}
				});
				//应用宝引导时显示账号类型图标
				if(holder.iv_account != null){
					if(isYybGuide){
						// With isYybGuide set, an is_yyb value of 1 picks the special account icon
						// and any other value picks the plain user icon; otherwise the layout's
						// own image is kept.
						if(1 == mList.get(position).getIs_yyb()){//这个是应用宝账号
							holder.iv_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_account_yyb"));
						}else{
							holder.iv_account.setImageResource(RUtils.addRInfo("drawable", "fendatro_user"));
						}
					}
				}
			}
			return convertView;
		}

		class Holder {
			TextView accountTextView;
			ImageView image;
			ImageView iv_del_account;
			ImageView iv_account;
			/**
			 * Gives each widget in the row the row's position as its id; iv_account keeps its own
			 * id.
			 */
			void setId(int id) {
				accountTextView.setId(id);
				image.setId(id);
				iv_del_account.setId(id);
			}
		}
	}
	
	/**
	 * Looks up views by resource name through RUtils.addRInfo, so the layout must define every one
	 * of these names.
	 */
	private void initFindId() {
			mET_Account = ((EditText) mView.findViewById(RUtils.addRInfo("id","fendatro_et_account_login_account")));
			mET_PassWord = ((EditText) mView.findViewById(RUtils.addRInfo("id","fendatro_et_account_login_password")));
			fendatro_cb_remember_psd = (CheckBox)mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_remember_pad"));
			fendatro_cb_auto_login = (CheckBox)mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_auto_login"));
			// Only the auto-login box is restored from the saved "isautologin" preference,
			// defaulting to false; the remember-password box keeps the layout's initial state.
			fendatro_cb_auto_login.setChecked((Boolean) SPUtils.get(mActivity, "isautologin", false));
			
			mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id","fendatro_linearlayout_account"));
			mLogin =(Button) mView.findViewById(RUtils.addRInfo("id","fendatro_btn_login_account"));
			mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id","fendatro_login_del_account"));
			mIV_DeletePassWord = (ImageView) mView.findViewById(RUtils.addRInfo("id","fendatro_login_del_password"));
			mIV_AccountMore = (ImageView) mView.findViewById(RUtils.addRInfo("id","fendatro_account_login_more"));
			fendatro_login_forget_password = (TextView) mView.findViewById(RUtils.addRInfo("id","fendatro_login_forget_password"));
		
	}
}
