/*
 * Robolectric tests of OaidUtil.init against the stub SDK. With msa.oaid set, init reports
 * support, returns that OAID and gives the error code "0". Without it, init reports no support,
 * returns a null OAID and gives the stub's device-not-supported code. reset is shared with the
 * other test classes.
 */
package com.evvanix.androidutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OaidUtilTest {

    /** Puts OaidUtil and the stand-in device back as a new process has them; their state is static. */
    public static void reset() throws Exception {
        System.clearProperty("msa.oaid");
        // The oaid field is private, so reflection is used to null it. The setIsSupportOaid call
        // then puts back support as true with code 0.
        Field oaid = OaidUtil.class.getDeclaredField("oaid");
        oaid.setAccessible(true);
        oaid.set(null, null);
        OaidUtil.setIsSupportOaid(true, 0);
    }

    @Before
    public void setUp() throws Exception {
        reset();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initGetsTheDevicesOaid() {
        System.setProperty("msa.oaid", "device-oaid");
        OaidUtil.init();
        assertTrue(OaidUtil.isSupportOaid());
        assertEquals("device-oaid", OaidUtil.getOaid());
        assertEquals("0", OaidUtil.getErrorCode());
    }

    @Test
    public void initOnADeviceWithoutOaidKeepsTheErrorCode() {
        OaidUtil.init();
        assertFalse(OaidUtil.isSupportOaid());
        assertNull(OaidUtil.getOaid());
        assertEquals("1008612", OaidUtil.getErrorCode());
    }
}
