/*
 * Checks how DeviceAdapter merges a repeat find of an address into the existing row instead of
 * adding a new one. The device helper builds a Device whose signal field is the address key, whose
 * address field holds the shown name and whose deviceName holds the MAC. addDevice returns false
 * for a key already listed. updateDevice returns the row index it merged into, or -1.
 */
package app.devicescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import app.wifi.model.Device;
import app.wifi.model.Device.DeviceType;

import c.f.a.c.network.DeviceDescription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdapterTest {

    @Test
    public void laterFindsOfAnAddressMergeIntoItsOneRow() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .setDhcpInfo(new DhcpInfo());
        DeviceAdapter adapter = new DeviceAdapter(app);
        Device phone = device(1, "", "aa:bb:cc:00:00:01", DeviceType.SmartPhone, "");
        Device nas = device(2, "", "", DeviceType.Generic, "");
        assertTrue(adapter.addDevice(phone));
        assertTrue(adapter.addDevice(nas));
        assertEquals(2, nas.index);

        // The UPnP find of an address already listed is merged into its row.
        Device upnp = device(2, "NAS", "", DeviceType.MediaServer, "Acme");
        upnp.info = new DeviceDescription();
        // addDevice refuses key 2 because it is already listed. updateDevice then merges into row
        // 1, and the row count stays at 2.
        assertFalse(adapter.addDevice(upnp));
        assertEquals(1, adapter.updateDevice(upnp));
        assertEquals(2, adapter.getItemCount());
        assertEquals("NAS Acme MediaServer", nas.address + " " + nas.vendor + " " + nas.type);
        assertSame(upnp.info, nas.info);

        // Empty names keep the stored one, the type only moves up from Generic, vendor and info
        // are only filled while blank.
        Device later = device(2, "", "", DeviceType.Router, "Other");
        later.info = new DeviceDescription();
        // Same key again: the empty name, the Router type and the other vendor all leave the row
        // unchanged, and info stays the first description object.
        assertEquals(1, adapter.updateDevice(later));
        assertEquals("NAS Acme MediaServer", nas.address + " " + nas.vendor + " " + nas.type);
        assertSame(upnp.info, nas.info);

        // Another MAC on the same address is not merged; an unlisted address neither.
        assertEquals(-1, adapter.updateDevice(device(1, "x", "11:22:33:44:55:66", DeviceType.PC, "")));
        assertEquals(0, adapter.updateDevice(device(1, "pixel", "aa:bb:cc:00:00:01", DeviceType.PC, "")));
        assertEquals("pixel SmartPhone", phone.address + " " + phone.type);
        // Key 3 was never added, so the result is -1.
        assertEquals(-1, adapter.updateDevice(device(3, "y", "", DeviceType.PC, "")));
    }

    private static Device device(int signal, String name, String mac, DeviceType type,
                                 String vendor) {
        Device device = new Device();
        device.signal = signal;
        device.address = name;
        device.deviceName = mac;
        device.type = type;
        device.vendor = vendor;
        return device;
    }
}
