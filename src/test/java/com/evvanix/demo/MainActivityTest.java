/*
 * Runs the demo's MainActivity and checks that its first content view shows the device id, the
 * OAID and the error code on three lines.
 */
package com.evvanix.demo;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.evvanix.androidutils.DeviceIdUtil;
import com.evvanix.androidutils.OaidUtilTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the demo under Robolectric; -Dmsa.oaid=... gives the stand-in device an OAID. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheDeviceIdAndTheOaid() throws Exception {
        // The property is read before reset clears it and is set again afterwards, so an OAID
        // given on the command line survives the reset.
        String oaid = System.getProperty("msa.oaid");
        OaidUtilTest.reset();
        if (oaid != null) {
            System.setProperty("msa.oaid", oaid);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        String text = ((TextView) content.getChildAt(0)).getText().toString();
        System.out.println(text);
        // Without an OAID, the expected text reads "oaid: null" with the stub's unsupported code.
        // Calling getDeviceId again returns the id already stored.
        assertEquals("deviceId: " + DeviceIdUtil.getDeviceId() + "\noaid: " + oaid
                + "\nerrorCode: " + (oaid == null ? "1008612" : "0"), text);
    }
}
