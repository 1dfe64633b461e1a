/*
 * Requests Android runtime permissions one at a time, through a single shared instance. init fills
 * a pending list with every configured permission not yet granted, and isNeedrequestPermissons
 * asks for the head of that list under request code 1. onRequestPermissionsResult removes the head
 * when it is granted and asks for the next one. On a denial it shows a dialog whose confirm button
 * either asks again or opens the app's system settings page. onActivityForResult rebuilds the list
 * after the settings page and notifies the stored listener, so init must run before the first
 * request and the activity must forward both callbacks.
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
import android.util.Log;
import android.view.View;

import com.fendatro.sdk.dialog.CommomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 目前只申请存储权限，读取手机权限
 * 典型用法：
 *              if (Build.VERSION.SDK_INT >= 23){
 *                  PermissionManager.getDefault().init(MainActivity.this);
 *                  if (PermissionManager.getDefault().isNeedrequestPermissons(MainActivity.this)){
 *                  }else{
 *                      //do something
 *                  }
 *              }else{
 *                  //do something
 *              }
 *              @Override
 *              public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
 *                  PermissionManager.getDefault().onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults, new PermissionListener() {
 *                      @Override
 *                      public void onAllPermissionGranted() {
 *                      }
 *                  });
 *              }
 *              @Override
 *              protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 *                  PermissionManager.getDefault().onActivityForResult(MainActivity.this, requestCode, resultCode, data);
 *              }
 *              @Override
 *              protected void onDestroy() {
 *                  super.onDestroy();
 *                  PermissionManager.getDefault().onDestroy();
 *              }
 */
public class PermissionManager {

    /**
     * Request code for the settings page, checked in onActivityForResult; it is kept apart from
     * code 1, which is used for the permission prompts.
     */
    public static final int PERMISSIONREQUEST = 10086;
    private static PermissionManager instance;

    /**
     * Stored the first time a result reaches the denial or grant handling, so onActivityForResult
     * can still report success after a trip to settings; clear() drops it once all permissions are
     * granted.
     */
    PermissionListener mPermissionLinstener;
    /**
     * Counts confirm clicks on the denial dialog; it starts at zero for each new instance and is
     * not reset otherwise.
     */
    private int mRejectTime = 0;

    /**
     * Default set; addPermission appends to it, and init copies the missing ones, in this order,
     * into the pending list.
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Pending permissions in request order; its first element is always the one currently being
     * asked for.
     */
    private List<String> unGrantedPermissionList = new ArrayList<>();

    /**
     * Lazily creates the shared instance; after onDestroy nulls it, the next call builds a fresh
     * one with the three default permissions, an empty pending list and a zero refusal count.
     */
    public static PermissionManager getDefault() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    /**
     * 外部接口，添加申请的权限
     * @param permission 权限字符串 例如Manifest.permission.READ_EXTERNAL_STORAGE
     * @return PermissionManager对象
     */
    public PermissionManager addPermission(String permission) {
        // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList before
        // appending; three entries become four. Duplicates are not filtered, and the new
        // permission only reaches the pending list at the next init.
        List<String> list = Arrays.asList(permissions);
        List<String> newlist = new ArrayList<>(list);
        newlist.add(permission);
        String[] newarray = new String[newlist.size()];
        newarray = newlist.toArray(newarray);
        permissions = newarray;
        return this;
    }

    /**
     * 外部接口，初始化
     * @param context
     */
    public void init(Context context) {
        initUnGrantedList(context);
    }

    /**
     * 批量申请权限后，会记录那些权限被通过
     * private List<String> unGrantedPermissionList 通过的权限只会从这里删除，而不会新增
     */
    private void initUnGrantedList(Context context) {
        // Cleared first so that calling init again, for example after returning from settings,
        // does not add duplicate entries.
        unGrantedPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(
                    context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(permissions[i]);
            }
        }
    }

    /**
     * 逻辑为：从始至终只会询问其中一个 Permission 以免打扰用户
     * 采取轮询询问的方式
     * 申请流程： 询问A - 拒绝A - 再拒绝 -弹出dialog - 询问A - 授权A -说明还有权限没有授权 -询问B - 询问C -授权C -询问B - 拒绝B - 再拒绝 -弹出dialog - 询问B - 授权B - 权限授权完毕
     *
     * @return true 需要动态申请 false 不需要
     */
    public boolean isNeedrequestPermissons(Activity activity) {
        // Below Android M permissions are granted at install time, so this returns false without
        // prompting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("fendatro","Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
            if (unGrantedPermissionList.size() != 0) {
                String requestPermission = unGrantedPermissionList.get(0);
                Log.i("fendatro","requestPermissions is " + requestPermission);
                // Only one permission per prompt, with request code 1, which is the only code
                // onRequestPermissionsResult handles.
                ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, 1);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断权限是否已经授权
     * @param activity
     */
    public boolean isPermissionResultByGranted(Activity activity){
        // Checks only the three built-in permissions, not ones added through addPermission.
        return (ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
    }

    private void checkAllpermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("fendatro","READ_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("fendatro","READ_EXTERNAL_STORAGE is denied");
        }
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("fendatro","WRITE_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("fendatro","WRITE_EXTERNAL_STORAGE is denied");
        }
        if (ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Log.i("fendatro","READ_PHONE_STATE is GRANTED");
        } else {
            Log.i("fendatro","READ_PHONE_STATE is denied");
        }
    }

    /**
     * 应该在 activity 的 onRequestPermissionsResult 中应该调用该方法
     *
     * @param activity
     * @param requestCode
     * @param permissions11
     * @param grantResults
     * @param listener
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions11, int[] grantResults, PermissionListener listener) {
        // Results with any other request code are ignored entirely.
        if (requestCode == 1) {
            if (listener == null){
                return;
            }
            //当前权限表为空，代表所有权限已经全部通过
            if (unGrantedPermissionList.size() == 0) {
                listener.onAllPermissionGranted();
                clear();
                return;
            }
            //用户取消申请，所以长度为空
            if (permissions11.length == 0 || grantResults.length == 0) {
                return;
            }

            if (mPermissionLinstener == null) {
                mPermissionLinstener = listener;
            }

            // Only index 0 is read because each prompt carries exactly one permission.
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Log.i("fendatro","denied permission ");
                logPermissionList();

                // The denied permission stays at the head of the pending list, so re-asking from
                // the dialog repeats it.
                String requestPermission = permissions11[0];
                Log.i("fendatro","requestPermissions is " + requestPermission);

                //先询问，再拒绝，然后调起dialog（show）
                //第二次申请被拒绝，（shouldShowRequest == true 点击不再询问- false）然后调起dialog（show）
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, requestPermission)) {
                    showRequestDialog(activity, permissions11[0]);
                } else {
                    showRequestDialog(activity, permissions11[0]);
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Removing index 0 is correct because the granted permission is always the head
                // that was just requested.
                unGrantedPermissionList.remove(0);
                Log.i("fendatro","granted permission ");
                logPermissionList();
                //说明所有权限已经授权完毕，外部代码可以放行
                if (unGrantedPermissionList.size() == 0) {
                    listener.onAllPermissionGranted();
                    clear();//最后释放listener
                } else {
                    //说明还有权限没有授权，继续上面的流程
                    String requestPermission = unGrantedPermissionList.get(0);
                    Log.i("fendatro","requestPermissions is " + requestPermission);
                    // Each grant ends in another prompt and another callback here, until the list
                    // empties and the listener fires.
                    ActivityCompat.requestPermissions(activity, new String[]{requestPermission}, 1);
                }
            }
        }
    }

    private void logPermissionList() {
        for (int i = 0; i < unGrantedPermissionList.size(); i++) {
            Log.i("fendatro", "剩下的申请的权限是： " + unGrantedPermissionList.get(i));
        }
    }

    /**
     * 弹出dialog
     */
    private void showRequestDialog(final Activity activity, String permission) {
        String title = seletPermissionMsg(permission);
        CommomDialog.getDefault().setContent(title).setTitle("权限设置").setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommomDialog.getDefault().dismiss();
                        // The cancel button closes the activity instead of continuing without the
                        // permission.
                        activity.finish();
                    }
                }).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomDialog.getDefault().dismiss();
                // Because the count rises after this check, clicks with counts 0, 1 and 2 re-ask
                // in place, and the fourth click, at count 3, opens the settings page.
                if (mRejectTime >= 3){
                    toSetPermission(activity);
                }else {
                    //重新申请权限，进行了3步，才调起dialig重新获取权限
                    isNeedrequestPermissons(activity);
                }
                mRejectTime++;
            }

        }).show(activity.getFragmentManager(), "showRequestDialog");
    }

    /**
     * 跳转到系统设置的权限页
     * @param activity
     */
    private void toSetPermission(Activity activity){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details page at this app; returning from it delivers
        // PERMISSIONREQUEST to onActivityForResult.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent,PERMISSIONREQUEST);
    }

    /**
     * An unknown permission matches no case, so the message has only the fixed prefix and suffix.
     */
    private String seletPermissionMsg(String permission) {
        String str = "当前游戏缺少必要的";
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                str += "读取储存卡权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                str += "写入储存卡权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                str += "获取手机信息权限";
                break;
        }
        str += ",请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权";
        return str;
    }

    public void onActivityForResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("fendatro", "onActivityForResult ");
        // Back from the settings page, the list is rebuilt from the real grant state; with nothing
        // missing, the saved listener, if any, is notified.
        if (requestCode == PERMISSIONREQUEST) {
            init(activity);
            // If anything is still missing, this call also prompts for the new head, so the chain
            // resumes after the settings page.
            if (!isNeedrequestPermissons(activity)) {
                if (mPermissionLinstener != null) {
                    mPermissionLinstener.onAllPermissionGranted();
                }
                clear();
            }
        }
    }

    public void onDestroy() {
        // Drops the shared instance, losing the pending list, the refusal count, the stored
        // listener and any added permissions.
        instance = null;
    }

    private void clear() {
        mPermissionLinstener = null;
    }

}
