package com.welvaren.sdk;

/**
 * 更多账号登录界面 回调接口。<br/>
 * 用于初始化设置监听更多账号登录界面的多个事件，包括
 * 点击别的账号，添加新账号，绑定账号，删除账号.
 */
public interface WelvarenMoreAccountListener {
	/**
	 * 取消。<br/>
	 */
	void onCancel();
	/**
	 * 登录选择了其它某个账号。<br/>
	 * 例如：SDK内部进行了切换账号，然后通知游戏展示相应的内容
	 * @param uid
	 * @param name
	 */
	void onSelected(String uid, String name);
	/**
	 * 绑定账号。<br/>
	 * 例如：SDK内部进行了绑定账号，然后通知游戏更新绑定状态并展示相应的内容。
	 * @param uid
	 * @param name
	 */
	void onBindAccount(String uid, String name);
	/**
	 * 删除账号。<br/>
	 * @param uid
	 */
	void onDelAccount(String uid);
	/**
	 * 添加账号。<br/>
	 * 
	 */
	void onNewAccount();
	
	
}
