/*
 * Builds a single TextView screen that shows the device ID, OAID and OAID error code, after
 * setting the activity on UnityPlayer and calling OaidUtil.init.
 */
package com.evvanix.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evvanix.androidutils.DeviceIdUtil;
import com.evvanix.androidutils.OaidUtil;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends Activity {

    private MainActivity mContext;
    private TextView tvContent;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the context for the TextView and the value given to UnityPlayer.currentActivity.
        mContext = this;
        tvContent = new TextView(mContext);
        setContentView(tvContent);
        // The Unity host's part: the plug-in finds the activity here.
        UnityPlayer.currentActivity = mContext;
        // Called before the text is built, so init always runs before the OAID and error code are
        // read.
        OaidUtil.init();
        // The values are read once here and not updated later.
        tvContent.setText("deviceId: " + DeviceIdUtil.getDeviceId()
                + "\noaid: " + OaidUtil.getOaid()
                + "\nerrorCode: " + OaidUtil.getErrorCode());
    }


}
