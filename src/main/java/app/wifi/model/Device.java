/*
 * Serializable record of one found device; name, address and vendor start empty, while online,
 * type and info stay null until set.
 */
package app.wifi.model;

import c.f.a.c.network.DeviceDescription;

import java.io.Serializable;

public class Device implements Serializable {
    public String deviceName = "";
    public String address = "";
    public Boolean online;
    public int signal;
    public int index;
    public DeviceType type;
    public String vendor = "";
    public DeviceDescription info;

    public enum DeviceType {
        Generic,
        Router,
        PC,
        MediaServer,
        StorageServer,
        SmartPhone,
    }
}
