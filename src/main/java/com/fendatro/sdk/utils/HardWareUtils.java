/*
 * Stateless static queries about the device: build properties, memory figures parsed from the
 * kernel's meminfo file, and a root check that looks for an executable su binary. It also reports
 * free space on internal and removable storage, whether the app process is in the background, and
 * Wi-Fi state. Reflection is used to find a removable storage volume. Failures mostly end as
 * printed stack traces with null, "", 0 or false results.
 */
package com.fendatro.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 硬件相关工具类
 */
public class HardWareUtils
{
    
    // 获取首选的CPU架构
    public static String getCPU()
    {
        // Only the first ABI is returned; on API 21+ that is the device's most preferred one, and
        // older devices report CPU_ABI first.
        String[] abis;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            abis = Build.SUPPORTED_ABIS;
        } else
        {
            abis = new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
        }
        StringBuilder achiteture = new StringBuilder();
        for (String cpuAbi : abis)
        {
            achiteture.append(cpuAbi);
            achiteture.append(',');
        }
        return "" + abis[0];
    }
    
    // 获取rom的厂商
    public static String getRom()
    {
        return Build.MANUFACTURER;
    }
    
    // 获取系统版本号
    public static String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * 获取总内存:<br>
     * 获取剩余内存:<br>
     * -- 可以使用的类型有：<br>
     * {@link MemoryMsg#AVAILABLE_MEM}<br>
     * {@link MemoryMsg#TOTAL_MEMORY}<br>
     * 
     * @param msg
     * @return
     */
    public static String getMemInfoIype(@MemoryMsg String msg)
    {
        
        // Finds the first line containing msg, keeps only its digits and returns them as a decimal
        // string, e.g. "MemTotal:        3809036 kB" gives "3809036" (kB). Returns "" when no line
        // matches and null on an I/O error.
        try
        {
            // 系统内存信息文件
            String path = "proc/meminfo";
            
            FileReader fr = new FileReader(path);// 读取meminfo里内存信息
            BufferedReader localBufferedReader = new BufferedReader(fr, 4096);
            String line;
            char[] memData = null;
            while ((line = localBufferedReader.readLine()) != null)
            {
                
                if (line.contains(msg))
                {
                    memData = line.toCharArray();
                    break;
                }
            }
            localBufferedReader.close();
            
            if (memData != null)
            {
                line = "";
                for (char ch : memData)
                {
                    if (ch >= '0' && ch <= '9')
                        line += ch;
                }
                
                return ("" + Long.parseLong(line));
            }
            return "";
            
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 获取总内存
     * 
     * @param context
     * @return
     */
    public static String getMemoryTotal(Context context)
    {
        // The result is the kB figure from meminfo as a string; context is not read.
        return getMemInfoIype(MemoryMsg.TOTAL_MEMORY);
    }
    
    /**
     * 获取可用运行内存
     * 
     * @param context
     * @return
     */
    public static String getMemoryFree(Context context)
    {
        return getMemInfoIype(MemoryMsg.AVAILABLE_MEM);
    }
    
    /**
     * 该Activity是否处于后台运行状态（未被结束）
     * 
     * @return
     */
    public static boolean isBackground(Context context)
    {
        // Looks up the process named after the package; true only when its importance equals
        // IMPORTANCE_BACKGROUND, so any other level, or no matching process, gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
        {
            if (appProcess.processName.equals(context.getPackageName()))
            {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
                {
                    return true;
                } else
                {
                    return false;
                }
            }
        }
        return false;
    }
    
    /**
     * 获取手机型号
     */
    public static String getSystemModel()
    {
        return android.os.Build.MODEL;
    }
    
    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand()
    {
        return android.os.Build.BRAND;
    }

    /**
     * 获取系统API版本
     */
    public static int getAndroidApi()
    {
        return Build.VERSION.SDK_INT;
    }
    
    /**
     * 
     * 判断手机是否root
     * 
     * @return true为root，false为未root。注释：有些手机虽然有“/system/bin/su”与“/system/xbin/su”,但分文件夹的文件真正执行时还是系统给出的文件路径，因此，要增加一个判断是否真的拥有su执行“可执行”
     */

    public static boolean isRoot()
    {

        // Checks both usual su locations; a file only counts when ls reports it executable by its
        // owner.
        return (new File("/system/bin/su").exists() && isCanExecute("/system/bin/su"))

        || (new File("/system/xbin/su").exists() && isCanExecute("/system/xbin/su"));

    }

    private static boolean isCanExecute(String filePath)
    {
        
        java.lang.Process process = null;

        try
        {

            // Runs ls -l and reads the first output line. Index 3 of the permission string is the
            // owner execute slot, so "-rwsr-xr-x" gives 's' (setuid and executable) and true,
            // while "-rw-r--r--" gives '-' and false.
            process = Runtime.getRuntime().exec("ls -l " + filePath);

            // 获取返回内容

            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String str = in.readLine();

            if (str != null && str.length() >= 4)
            {

                char flag = str.charAt(3);

                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } finally
        {
            // The child process is destroyed whether the check returned or threw.
            if (process != null)
                process.destroy();
        }
        return false;
    }
    
    /**
     * 获取手机外部可用存储空间 单位KB
     * 
     * @return
     */

    public static long getSDAvailableSize(Context context)
    {
        String sdcardPath = Environment.getExternalStorageState();
        String extendedPath = getExtendedMemoryPath(context);
        long blockSize;

        // Needs both a mounted state and a removable volume path, otherwise 0. Example: 1,000,000
        // free blocks of 4096 bytes are 4,096,000,000 bytes, returned as 4,000,000 KB; the product
        // is computed as long.
        if (sdcardPath.equals(Environment.MEDIA_MOUNTED)
                && !TextUtils.isEmpty(extendedPath))
        {
            StatFs statFs = new StatFs(extendedPath);
            // 获取单个数据块的大小(Byte)
            blockSize = statFs.getBlockSize();

            // 空闲数据块的数量
            long freeBlocks = statFs.getAvailableBlocks();

            // 返回SD卡空闲大小
            return (freeBlocks * blockSize) / 1024; // KB
        }
        return 0;
    }
    
    /**
     * 获取当前手机扩展存储路径(扩展SD卡)
     */
    @SuppressWarnings({ "rawtypes" })
    private static String getExtendedMemoryPath(Context mContext)
    {
        // 得到StorageManager
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);

        // Calls getVolumeList, getPath and isRemovable through reflection and returns the path of
        // the first removable volume. It returns null when none is removable or one of the caught
        // reflection errors occurs.
        try
        {
            // 得到StorageVolume类
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

            // 得到StorageManager中的getVolumeList()方法
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");

            // 得到StorageVolume类的getPath()方法 判断是否内置SD卡
            Method getPath = storageVolumeClazz.getMethod("getPath");

            // 得到StorageVolume类的isRemovable()方法，判断是否可移除，这样就能得到外置SD卡的路径了
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");

            // 调用getVolumeList方法 参数为：要传入的参数
            Object result = getVolumeList.invoke(mStorageManager);

            // Array.getLength and Array.get read the returned array without casting it to a typed
            // array.
            for (int i = 0; i < Array.getLength(result); i++)
            {
                Object storageVolumeElement = Array.get(result, i);
                String mPath = (String) getPath.invoke(storageVolumeElement);
                boolean isRemove = (Boolean) isRemovable.invoke(storageVolumeElement);

                // 得到移动存储设备的路径，并中断
                if (isRemove)
                {
                    return mPath;
                }
            }

        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        } catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 获取内置SD卡可用空间 单位KB
     * 
     * @return
     */
    public static long getInternalAvailableSpace(Context context)
    {
        // Same KB formula as getSDAvailableSize but for the data partition, with no mount check.
        String path = Environment.getDataDirectory().getPath();

        StatFs statFs = new StatFs(path);

        // 获取单个数据块的大小(Byte)
        long blockSize = statFs.getBlockSize();

        // 空闲的数据块的数量
        long blockCount = statFs.getBlockCount();

        // 获取空闲数据块的数量
        long availableBlocks = statFs.getAvailableBlocks();

        return (availableBlocks * blockSize) / 1024; // KB
    }

    /**
     * 内存信息类型（proc/meminfo中的字段名）
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface MemoryMsg
    {
        String AVAILABLE_MEM = "MemAvailable";
        String TOTAL_MEMORY = "MemTotal";
    }
    
    /**
     * 判断wifi连接状态
     *
     * @param context 上下文
     * @return true 表示连接，false表示未连接
     */
    public static boolean isWifiContected(Context context) {
        // A missing Wi-Fi entry counts as not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return null != wifiNetworkInfo && wifiNetworkInfo.isConnected();
    }
}
