/*
 * Checks a fixed set of runtime permissions (storage read and write, and phone state) and asks the
 * system for them when any is missing. isRequestPermissons rebuilds unGrantedPermissionList on
 * every call. It then requests through the Fragment if one is given, else through the Activity,
 * with request code 1, so the answer arrives in that component's onRequestPermissionsResult. The
 * manager is one lazily created instance obtained from getDefault.
 */
package com.fendatro.sdk.shouyoupermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fendatro.sdk.log.Log;

import java.util.ArrayList;
import java.util.List;

public class SyPermissionManager {

    private static SyPermissionManager inStance;

    private String []permissions =new String[]{
            "android.permission.READ_EXTERNAL_STORAGE" ,
            "android.permission.WRITE_EXTERNAL_STORAGE" ,
            "android.permission.READ_PHONE_STATE"
    };

    private String []requestPermission = new String[]{
    };

    /**
     * Refilled by initUnGrantedList on each check; it holds only the permissions not granted at
     * that moment.
     */
    private List<String> unGrantedPermissionList = new ArrayList<>();

    public static SyPermissionManager getDefault(){
        if (inStance == null){
            synchronized (SyPermissionManager.class){
                inStance = new SyPermissionManager();
            }
        }
        return inStance;
    }

    private void initUnGrantedList(Context context){
        unGrantedPermissionList.clear();
        for (int i = 0 ; i < permissions.length ; i++){
            if (ContextCompat.checkSelfPermission(context, permissions[i] ) != PackageManager.PERMISSION_GRANTED) {
                // 没有获得授权
                unGrantedPermissionList.add( permissions[i] );
            }
        }
    }

    /**
     * Returns true only when a request was started. It returns false below API 23, where runtime
     * requests do not apply, and false when nothing is missing. When some permissions are missing,
     * the whole permissions array is requested, not just the missing ones.
     */
    public boolean isRequestPermissons(Activity activity , Fragment fragment){
        boolean isRequesPermissons = false;
        initUnGrantedList(activity);
        // 判断是否需要动态申请权限
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
            if (unGrantedPermissionList.size() == 0){
                return isRequesPermissons;
            }
            if(fragment!=null){
                fragment.requestPermissions( permissions, 1 );
            }else{
                ActivityCompat.requestPermissions(activity,permissions, 1);
            }
            isRequesPermissons = true;
        }
        return isRequesPermissons;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }
}
