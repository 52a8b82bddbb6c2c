/*
 * Holds a mutable list of devices, empty at creation.
 */
package app.wifi.model;

import java.util.ArrayList;

public class DeviceList {
    public ArrayList<Device> devices = new ArrayList<Device>();

    public DeviceList() {
    }
}
