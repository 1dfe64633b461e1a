/*
 * Guides an activity through granting a list of runtime permissions, one at a time, and reports
 * through a listener once none are missing. init builds a queue of the permissions not yet
 * granted. isNeedrequestPermissons asks for the head of that queue with request code 1. The host
 * forwards results to onRequestPermissionsResult, which either moves on to the next entry or shows
 * a blocking dialog; that dialog can lead to the app settings screen, whose result comes back
 * through onActivityForResult. The queue, the stored listener and the reject counter live on a
 * shared singleton.
 */
package com.fendatro.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared through getDefault; after onDestroy, the next getDefault builds a fresh object with the
 * default permissions and a reject count of zero.
 */
public class PermissionManager {


	/**
	 * Request code for the settings screen; onActivityForResult acts only on this code. Runtime
	 * permission requests use code 1 instead.
	 */
	public final static int PERMISSIONREQUEST = 10086;
	private static PermissionManager instance;
	/**
	 * Saved on the first processed result so onActivityForResult can still notify it after a trip
	 * to settings; clear() nulls it once all are granted.
	 */
	PermissionListener mPermissionLinstener;

	private void checkAllpermission(Activity act) {
		Log.i(ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? "READ_EXTERNAL_STORAGE is GRANTED" : "READ_EXTERNAL_STORAGE is denied");
		Log.i(ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? "WRITE_EXTERNAL_STORAGE is GRANTED" : "WRITE_EXTERNAL_STORAGE is denied");
		Log.i(ContextCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ? "READ_PHONE_STATE is GRANTED" : "READ_PHONE_STATE is denied");
	}


	private void clear() {
		mPermissionLinstener = null;
	}

	/**
	 * Array order decides request order, since only the queue head is ever requested.
	 */
	private String[] permissions =
			{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE,
			};

	/**
	 * Permissions still missing; index 0 is the one being requested now.
	 */
	private List<String> unGrantedPermissionList = new ArrayList<>();


	public static PermissionManager getDefault() {
		if (instance == null) {
			synchronized (PermissionManager.class) {
				instance = new PermissionManager();
			}
		}
		return instance;
	}

	/**
	 * Rebuilt from scratch on each call, so grants made in system settings drop out. For example,
	 * if only READ_PHONE_STATE is missing, the queue holds just that entry.
	 */
	private void initUnGrantedList(Context context) {
		unGrantedPermissionList.clear();
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(context, permissions[i]) !=
					PackageManager.PERMISSION_GRANTED) {
				unGrantedPermissionList.add(permissions[i]);
			}
		}
	}

	private void logPermissionList() {
		for (int i = 0; i < unGrantedPermissionList.size(); i++) {
			Log.i("剩下的申请的权限是： " + unGrantedPermissionList.get(i));
		}
	}

	public void init(Context context) {
		initUnGrantedList(context);
	}

	/**
	 * Returns false below API 23 or when the queue is empty, so an instance that was never
	 * initialised never requests anything. Otherwise it asks for one permission per system dialog.
	 */
	public boolean isNeedrequestPermissons(Activity context) {
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			Log.i("Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
			if (unGrantedPermissionList.size() != 0) {
				String requestPermissions = unGrantedPermissionList.get(0);
				Log.i("requestPermissions is " + requestPermissions);
				ActivityCompat.requestPermissions(context, new String[]{requestPermissions}, 1);
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the live grant state of the three built-in permissions, not the queue.
	 */
	public boolean isPermissionResultByGranted(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	/**
	 * The host must forward results here. After returning from settings, grants are re-read, then
	 * the next missing permission is requested or the stored listener, if any, is told that all
	 * are granted.
	 */
	public void onActivityForResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i("onActivityForResult ");
		if (requestCode == PERMISSIONREQUEST) {
			init(activity);
			if (!isNeedrequestPermissons(activity)) {
				if (mPermissionLinstener != null) {
					mPermissionLinstener.onAllPermissionGranted();
				}
				clear();
			}
		}
	}

	public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionListener permissionLinstener) {
		// Results with other request codes, or with a null listener, are ignored.
		if (requestCode == 1) {
			if (permissionLinstener == null) {
				return;
			}
			if (unGrantedPermissionList.size() == 0) {
				permissionLinstener.onAllPermissionGranted();
				clear();
				return;
			}
			// Empty arrays come from an interrupted request; state is left unchanged.
			if (permissions.length == 0) {
				return;
			}

			if (grantResults.length == 0) {
				return;
			}

			if (mPermissionLinstener == null) {
				mPermissionLinstener = permissionLinstener;
			}

			// Only the first entry is read, because each request carries a single permission.
			if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Log.i("denied permission ");
				logPermissionList();

				boolean isShowTip = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);
				String msg = permissions[0];
				if (isShowTip) {
					msg = permissions[0];
				} else {
					msg = permissions[0];
				}
				Log.i("requestPermissions is " + permissions[0]);

				showRequestDialog(activity, msg);

			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The head is the permission just granted, so removing index 0 advances the queue.
				unGrantedPermissionList.remove(0);
				Log.i("granted permission ");
				logPermissionList();
				if (unGrantedPermissionList.size() == 0) {
					permissionLinstener.onAllPermissionGranted();
					clear();
					return;
				}

				String next = unGrantedPermissionList.get(0);
				Log.i("requestPermissions is " + next);
				// Reuses code 1, so this method runs again for the next result.
				ActivityCompat.requestPermissions(activity, new String[]{next}, 1);
				return;
			}

		}
	}

	//开始提交请求权限
	private void showRequestDialog(Activity activity, String permission) {

		String msg = seletPermissionMsg(permission);


		// The dialog cannot be cancelled; the left button finishes the host activity.
		CommomDialog.getDefault().setContent(msg).setTitle("权限设置").setDiaCancelable(false)
				.setLiftClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommomDialog.getDefault().dismiss();
						activity.finish();
					}
				})
				.setRightClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommomDialog.getDefault().dismiss();
						// The counter starts at 0, so taps made at counts 0, 1 and 2 re-request
						// the permission, and the fourth tap, at count 3, opens settings. It is
						// incremented after the branch.
						if (mRejectTime >= 3) {
							toSetPermission(activity);
						} else {
							isNeedrequestPermissons(activity);
						}
						mRejectTime++;
					}
				}).show(activity.getFragmentManager(), "showRequestDialog");;

	}

	private String seletPermissionMsg(String permission) {

		// A permission added through addPermission matches no case, so its message gets only the
		// fixed prefix and suffix.
		String msg = "当前游戏缺少必要的";
		switch (permission) {

			case Manifest.permission.READ_EXTERNAL_STORAGE:
				msg += "读取储存卡权限";
				break;

			case Manifest.permission.WRITE_EXTERNAL_STORAGE:
				msg += "写入储存卡权限";
				break;

			case Manifest.permission.READ_PHONE_STATE:
				msg += "获取手机信息权限";
				break;
		}
		msg += ",请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权";
		return msg;
	}

	private void toSetPermission(Activity activity) {
		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI opens this app's details page; returning from it reaches
		// onActivityForResult with PERMISSIONREQUEST.
		i.setData(Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivityForResult(i, PERMISSIONREQUEST);
	}

	/**
	 * Counts right-button taps across all denials; only a new instance resets it.
	 */
	private int mRejectTime = 0;

	/**
	 * Must be called before init to reach the queue. Duplicates are not filtered, so an already
	 * listed permission would be queued twice if it is not granted.
	 */
	public PermissionManager addPermission(String permission) {
		List<String> adapter = Arrays.asList(permissions);
		List<String> permissionModel = new ArrayList<>(adapter);
		permissionModel.add(permission);

		String[] permissionArray = new String[permissionModel.size()];
		permissionModel.toArray(permissionArray);
		permissions = permissionArray;
		return this;
	}

	public void onDestroy() {
		// Only the static reference is dropped; the old object's fields are untouched.
		instance = null;
	}
}
