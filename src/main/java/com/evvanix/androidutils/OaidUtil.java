/*
 * Holds the OAID used by the device ID lookup; a MiitHelper callback that init registers fills it
 * in asynchronously. init takes the current Unity activity, requests storage and phone-state
 * permissions, initializes JLibrary and starts the lookup. Until OnIdsAvalid runs, getOaid returns
 * null. The support flag and error code are set from outside through setIsSupportOaid, and getOaid
 * returns null whenever the flag is false.
 */
package com.evvanix.androidutils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.JLibrary;
import com.unity3d.player.UnityPlayer;

public class OaidUtil {
    private static Activity mActivity;
    /**
     * Starts true, so an OAID delivered by the callback is returned unless setIsSupportOaid
     * switches it off.
     */
    private static boolean isSupportOaid = true;
    private static String oaid;
    /**
     * Stays 0 until the two-argument setIsSupportOaid sets it.
     */
    private static int errorCode;

    public static void init() {
        // Assigned before verifyTwoPermission runs, because that method dereferences mActivity;
        // init must come before any other call to it in this class.
        mActivity = UnityPlayer.currentActivity;
        verifyTwoPermission();
        JLibrary.InitEntry(mActivity);
        MiitHelper appIdsHelper = new MiitHelper(appIdsUpdater);
        appIdsHelper.getDeviceIds(mActivity);
    }

    private static MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(@NonNull String ids) {
            Log.d("oaid:kedge", "OAID = " + ids);
            // The only assignment of oaid; a later callback replaces the earlier value.
            oaid = ids;
        }
    };

    public static String getOaid() {
        if (isSupportOaid()) {
            return oaid;
        } else {
            return null;
        }
    }

    public static String getErrorCode() {
        // Returns "0" until a code has been set.
        return String.valueOf(errorCode);
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        OaidUtil.isSupportOaid = isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid, int code) {
        OaidUtil.isSupportOaid = isSupportOaid;
        OaidUtil.errorCode = code;
    }

    // 需要申请的权限
    private static String[] TWO = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    // 需要申请的权限
    private static String[] READ_PHONE_STATE = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    // 需要申请的权限
    private static String[] WRITE_EXTERNAL_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // 权限请求码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * 验证是否有写sd卡和读取手机状态的权限，无则申请权限
     */
    public static void verifyTwoPermission() {
        // 检测是否有写和读取手机状态的权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int write = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int phone = mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            // At most one of these three exclusive requests is made per call, and the dialog
            // result is not awaited before init continues.
            if (write != PackageManager.PERMISSION_GRANTED && phone != PackageManager.PERMISSION_GRANTED) {
                // 两个权限都没有，一起申请，会弹出对话框
                mActivity.requestPermissions(TWO, REQUEST_EXTERNAL_STORAGE);
            }
            if (write != PackageManager.PERMISSION_GRANTED && phone == PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                mActivity.requestPermissions(WRITE_EXTERNAL_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
            if (write == PackageManager.PERMISSION_GRANTED && phone != PackageManager.PERMISSION_GRANTED) {
                // 没有读取手机状态的权限，去申请该权限，会弹出对话框
                mActivity.requestPermissions(READ_PHONE_STATE, REQUEST_EXTERNAL_STORAGE);
            }
            Log.d("kedge", "verifyWriteStoragePermission write = " + write + "; phone = " + phone);
        }

    }
}
