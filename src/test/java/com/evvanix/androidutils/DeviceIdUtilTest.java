/*
 * Robolectric tests of how DeviceIdUtil settles on one device id. A non-blank preference under
 * SP_DEVICES_ID wins and is copied to the file that readDeviceID reads. With no usable stored id,
 * a new one is taken from the OAID, else the IMEI, else a random 32-digit hex string, and it is
 * written to both stores.
 */
package com.evvanix.androidutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilTest {
    private Activity activity;
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        // OaidUtil's state is static, so each test first clears what an earlier test left,
        // including the msa.oaid property that the stub SDK reads.
        OaidUtilTest.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        sp = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void keepsOneIdInPreferencesAndFile() {
        String deviceId = DeviceIdUtil.getDeviceId();
        // A second call must return the same id, which shows the first call stored its id rather
        // than making a new one each time.
        assertEquals(deviceId, DeviceIdUtil.getDeviceId());
        assertEquals(deviceId, sp.getString("SP_DEVICES_ID", null));
        assertEquals(deviceId, DeviceIdUtil.readDeviceID(activity));
    }

    @Test
    public void nonBlankPreferenceWinsAndIsWrittenToTheFile() {
        // The first call stores an id in both places, and then only the preference is overwritten,
        // to show that it beats the file.
        DeviceIdUtil.getDeviceId();
        sp.edit().putString("SP_DEVICES_ID", "from-preferences").commit();
        assertEquals("from-preferences", DeviceIdUtil.getDeviceId());
        assertEquals("from-preferences", DeviceIdUtil.readDeviceID(activity));

        // A blank preference counts as absent: the id comes from the file instead, and the
        // preference is written back with it.
        sp.edit().putString("SP_DEVICES_ID", " ").commit();
        assertEquals("from-preferences", DeviceIdUtil.getDeviceId());
        assertEquals("from-preferences", sp.getString("SP_DEVICES_ID", null));
    }

    @Test
    public void newIdIsTheOaidFirst() {
        System.setProperty("msa.oaid", "device-oaid");
        // OaidUtil.init is called first, so the stub's OAID is in hand when getDeviceId makes a
        // new id.
        OaidUtil.init();
        assertEquals("device-oaid", DeviceIdUtil.getDeviceId());
        assertEquals("device-oaid", DeviceIdUtil.readDeviceID(activity));
    }

    @Test
    public void newIdIsTheImeiWithoutOaid() {
        // msa.oaid is cleared, so init leaves no OAID, and the IMEI from the shadowed
        // TelephonyManager is next in line once READ_PHONE_STATE is granted.
        OaidUtil.init();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("device-imei");
        assertEquals("device-imei", DeviceIdUtil.getDeviceId());
        assertEquals("device-imei", DeviceIdUtil.readDeviceID(activity));
    }

    @Test
    public void newIdIsARandomHexWithoutOaidOrImei() {
        OaidUtil.init();
        String deviceId = DeviceIdUtil.getDeviceId();
        assertTrue(deviceId, deviceId.matches("[0-9a-f]{32}"));
        assertEquals(deviceId, DeviceIdUtil.readDeviceID(activity));

        // A file holding only whitespace, together with cleared preferences, counts as no stored
        // id, so a new random id is made and written to both stores.
        DeviceIdUtil.saveDeviceID(" \n", activity);
        sp.edit().clear().commit();
        deviceId = DeviceIdUtil.getDeviceId();
        assertTrue(deviceId, deviceId.matches("[0-9a-f]{32}"));
        assertEquals(deviceId, DeviceIdUtil.readDeviceID(activity));
    }

    @Test
    public void asksForBothPermissionsWhenNeitherIsGranted() {
        // Nothing is granted here, so getDeviceId asks the activity for storage and phone-state
        // permissions in one request, in that order.
        DeviceIdUtil.getDeviceId();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
