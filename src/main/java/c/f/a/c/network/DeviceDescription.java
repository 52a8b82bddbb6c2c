/*
 * Serializable, so a Device holding one in its info field can be written out along with the device
 * list.
 */
package c.f.a.c.network;

import java.io.Serializable;

/**
 * The fields of a UPnP device description that DeviceXmlHandler reads. Null until set.
 */
public class DeviceDescription implements Serializable {
    public String deviceType;
    public String friendlyName;
    public String manufacturer;
    public String manufacturerUrl;
    public String modelDescription;
    public String udn;
}
