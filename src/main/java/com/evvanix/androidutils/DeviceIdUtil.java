/*
 * Produces a device identifier that stays the same across calls by keeping copies in a hidden file
 * and in the default shared preferences. getDeviceId reads the file and lets a non-blank
 * preference value override it and rewrite it. Only when both copies are blank does it call
 * getDeviceIdByTurn, which tries the OAID from OaidUtil, then the IMEI, then a random UUID, and
 * saves the result. Every file access first runs verifyTwoPermission, which uses the static
 * mActivity. On API 23 and above, getDeviceId, which sets that field from UnityPlayer, therefore
 * has to run before the other public methods.
 */
package com.evvanix.androidutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class DeviceIdUtil {
    // 外部存储SD卡待自定义目录
    private static final String DEVICES_DIR = "com/evvanix/devices";
    // 存储文件名
    private static final String DEVICES_FILE_NAME = ".DEVICES";
    /**
     * Only getDeviceId assigns this field, and verifyTwoPermission dereferences it, so it stays
     * null until getDeviceId has run.
     */
    static Activity mActivity = null;

    /**
     * 可以获取IMEI且可以存储到外部SD卡
     * <uses-permission android:name="android.permission.READ_PHONE_STATE">
     * <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />
     */
    public static String getDeviceId() {
        mActivity = UnityPlayer.currentActivity;
        // 从本地文件获取deviceId
        String deviceId = readDeviceID(mActivity);
        Log.d("kedge", "getDeviceId readDeviceID = " + deviceId);
        // 获取配置器
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // sp不存放deviceId将读取文件中的deviceId；sp中的不为空且不同时，以sp中的为准并写入文件
        String spDeviceId = sp.getString("SP_DEVICES_ID", deviceId);
        Log.d("kedge", "getDeviceId SP_DEVICES_ID = " + spDeviceId);
        // With no stored preference, the default argument makes spDeviceId equal the file value,
        // so nothing is written. A stored value wins only when it is non-blank and differs from
        // the file, and it is then written back so the file matches again, which also restores a
        // deleted file.
        if (spDeviceId != null && !spDeviceId.trim().equals("") && !(spDeviceId.equals(deviceId))) {
            deviceId = spDeviceId;
            saveDeviceID(deviceId, mActivity);
        }
        // 如果获取的deviceId为空，则从其他渠道获取deviceId
        if (deviceId == null || deviceId.trim().equals("")) {
            // Reached only when both the file and the preference are blank; getDeviceIdByTurn
            // rereads the still-blank file and then builds a new id.
            deviceId = getDeviceIdByTurn(mActivity);
        }
        //将deviceid存入sp中
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("SP_DEVICES_ID", deviceId);
        // commit writes synchronously before returning, so the chosen id is persisted by the time
        // it is handed back.
        edit.commit();
        return deviceId;
    }

    /**
     * Returns null when the telephony call throws, for example without READ_PHONE_STATE. The
     * permission request just before it does not wait for the user's answer.
     */
    private static String getIMEI(Context context) {
        verifyTwoPermission();
        String imei = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 通过轮询的方式获取deviceId,确保每次获取的都是相同值
     * 1.优先从本地文件中读取上次存储的deviceID
     * 2.如果没有，则从OAID或IMEI获取作为Device ID
     * 3.拿不到，则自己生成一个随机的deviceId
     */
    public static String getDeviceIdByTurn(Context context) {
        String deviceId = readDeviceID(context);
        Log.d("kedge", "getDeviceIdByTurn readDeviceID:" + deviceId);
        if (deviceId == null || "".equals(deviceId.trim())) {
            // getOaid is null both before the OAID callback has arrived and when OAID support is
            // switched off, so the IMEI is tried only then. An empty but non-null OAID is taken as
            // is and replaced by a UUID below.
            if (OaidUtil.getOaid() != null) {
                // 1、oaid
                deviceId = OaidUtil.getOaid();
                Log.d("kedge", "OaidUtil.getOaid deviceId:" + deviceId);
            } else {
                // 2、imei
                try {
                    deviceId = getIMEI(context);
                    Log.d("kedge", "getIMEI deviceId:" + deviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (deviceId == null || deviceId.trim().length() <= 0) {
                // 3、uuid作为deviceId
                UUID uuid = UUID.randomUUID();
                // Stripping the four dashes turns the 36-character UUID string into 32 hex
                // characters.
                deviceId = uuid.toString().replace("-", "");
                Log.d("kedge", "uuid:" + deviceId);
            }

            // Each branch above leaves a non-blank value by this point, so the save always happens
            // when a new id was built.
            if (deviceId.length() > 0) {
                saveDeviceID(deviceId, context);
            }
        }
        // A value already in the file is returned exactly as read, without trimming.
        return deviceId;
    }

    /**
     * Returns the whole file decoded as UTF-8, read one char at a time, or null when the file does
     * not exist or reading throws. Nothing is trimmed, so any trailing newline in the file becomes
     * part of the id.
     */
    public static String readDeviceID(Context context) {
        verifyTwoPermission();
        File devicesFile = getDevicesFile(context);
        String deviceId = null;
        if (devicesFile.exists()) {
            StringBuffer strBuffer = new StringBuffer();
            FileInputStream in = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                in = new FileInputStream(devicesFile);
                inputStreamReader = new InputStreamReader(in, "UTF-8");
                bufferedReader = new BufferedReader(inputStreamReader);
                int ch;
                while ((ch = bufferedReader.read()) > -1) {
                    strBuffer.append((char) ch);
                }
                deviceId = strBuffer.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (inputStreamReader != null)
                        inputStreamReader.close();
                    if (bufferedReader != null)
                        bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceId;
    }

    /**
     * Overwrites the file with exactly the given text and adds no newline, so readDeviceID returns
     * the same string. An IOException is only printed, and the caller is not told the save failed.
     */
    public static void saveDeviceID(String deviceId, Context context) {
        verifyTwoPermission();
        File devicesFile = getDevicesFile(context);
        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(devicesFile);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            outputStreamWriter.write(deviceId);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The writer is closed before the file stream so its buffered characters are
                // flushed into a stream that is still open; the reverse order would drop them.
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The location is chosen by the mount state at call time: <external
     * root>/com/evvanix/devices/.DEVICES when mounted, otherwise
     * <filesDir>/com/evvanix/devices/.DEVICES. A change in mount state between calls points reads
     * and writes at different files.
     */
    private static File getDevicesFile(Context context) {
        File devicesFile;
        // sdcard是否存在
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File devicesDir = new File(Environment.getExternalStorageDirectory(), DEVICES_DIR); // 获取跟目录
            if (!devicesDir.exists()) {
                // The mkdirs result is not checked; if the directory cannot be created, opening
                // the file later throws an IOException, which the callers catch and print.
                devicesDir.mkdirs();// 创建文件夹
            }
            devicesFile = new File(devicesDir, DEVICES_FILE_NAME);
        } else {
            File devicesDir = new File(context.getFilesDir(), DEVICES_DIR); // 获取跟目录前缀为files
            if (!devicesDir.exists()) {
                devicesDir.mkdirs();// 创建文件夹
            }
            devicesFile = new File(devicesDir, DEVICES_FILE_NAME);
        }
        return devicesFile;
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
            // Dereferences mActivity, so on API 23 and above getDeviceId must have set it first.
            int write = mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int phone = mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            // The three conditions exclude each other, so each call makes at most one request and
            // none when both permissions are granted. requestPermissions returns at once, and the
            // caller carries on before the user answers.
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
