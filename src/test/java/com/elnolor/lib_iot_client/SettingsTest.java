/*
 * Covers three kinds of persisted client state against the Robolectric application's default
 * SharedPreferences. ParamKey.getParam reads single settings. IOTCountryLB.getCountryDomain builds
 * a set of server domains from the stored enterHostKey and the country it was constructed with.
 * IOTDeviceInfo, with a nested IOTUpdateInfo, goes through a Java serialization round trip. The
 * settings tests share one preferences store, which they write through store().
 */
package com.elnolor.lib_iot_client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.elnolor.lib_iot_client.api.ParamKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * commit() writes synchronously, so the value is visible to the getParam or getCountryDomain
     * call on the very next line; apply() would only schedule the write.
     */
    private void store(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    @Test
    public void storedSettingIsReadBack() {
        store(ParamKey.USERIDKEY, "user1");
        assertEquals("user1", ParamKey.getParam(context, ParamKey.USERIDKEY));
        // A key that was never written reads as an empty string, not null, so callers can use the
        // result without a null check.
        assertEquals("", ParamKey.getParam(context, ParamKey.USERTOKENKEY));
        // A null Context also yields "" instead of throwing.
        assertEquals("", ParamKey.getParam(null, ParamKey.USERIDKEY));
    }

    @Test
    public void chineseDomainsOnlyForChinasLb() {
        // With enterHostKey set to China's LB value, the China domain must carry that same LB in
        // its lb field.
        store(ParamKey.enterHostKey, IOTLB.LB_China.getValue().LB);
        IOTCountryDomain chinese = new IOTCountryLB("China", "", "CN").getCountryDomain(context);
        assertEquals(IOTLB.LB_China.getValue().LB, chinese.lb);

        // A non-China LB makes Germany's domain differ from China's in msg_mq and fixes
        // USERS_HTTPS to the users URL asserted below.
        store(ParamKey.enterHostKey, "lb.elsewhere");
        IOTCountryDomain other = new IOTCountryLB("Germany", "", "DE").getCountryDomain(context);
        assertNotEquals(chinese.msg_mq, other.msg_mq);
        assertEquals("https://users.example.com", other.USERS_HTTPS);

        // An IOTCountryLB whose last two arguments are empty yields no domain at all, so callers
        // must handle a null result.
        assertNull(new IOTCountryLB("Nowhere", "", "").getCountryDomain(context));
    }

    @Test
    public void deviceInfoSurvivesSerialization() throws Exception {
        IOTDeviceInfo info = new IOTDeviceInfo();
        info.name = "did1";
        info.vendor = Vendor.living;
        info.iotDeviceType = IOTDeviceType.ECO_DEVICE_DN3;
        info.updateInfo = new IOTUpdateInfo();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Try-with-resources closes the ObjectOutputStream, which flushes its buffered block data;
        // without the close, the bytes read back could be cut short.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        // The stream holds only in-memory bytes, so leaving it unclosed frees nothing.
        IOTDeviceInfo copy = (IOTDeviceInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("did1", copy.name);
        assertEquals(IOTDeviceType.ECO_DEVICE_DN3, copy.iotDeviceType);
        // If IOTUpdateInfo were not Serializable, writeObject above would throw
        // NotSerializableException before this check is reached.
        assertEquals(IOTUpdateInfo.class, copy.updateInfo.getClass());
    }
}
