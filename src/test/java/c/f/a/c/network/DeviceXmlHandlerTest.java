/*
 * Parses a UPnP device description with DeviceXmlHandler and checks which element texts end up in
 * the DeviceDescription. The handler writes into its static device field, so the test gives it a
 * fresh one before parsing and reads the result back through copyDevice().
 */
package c.f.a.c.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class DeviceXmlHandlerTest {

    @Test
    public void onlyExactPathsOfTheRootDeviceAreRead() throws Exception {
        DeviceXmlHandler handler = new DeviceXmlHandler();
        // Being static, the field keeps its value from one parse to the next, so it is reset here
        // before the handler writes into it.
        DeviceXmlHandler.device = new DeviceDescription();
        // Each decoy sits off the \root\device path or fails the exact match: a root-level
        // friendlyName, a tag that differs only in case, and a manufacturer inside the nested
        // device.
        String xml = "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<friendlyName>Outside</friendlyName><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType>"
                + "<friendlyName>Living NAS</friendlyName><FriendlyName>Wrong case</FriendlyName>"
                + "<deviceList><device><friendlyName>Inner</friendlyName>"
                + "<manufacturer>Inner maker</manufacturer></device></deviceList>"
                + "<modelDescription>Media box</modelDescription><UDN>uuid:1</UDN>"
                + "</device></root>";
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new InputSource(new StringReader(xml)), handler);
        DeviceDescription found = handler.copyDevice();

        assertEquals("urn:schemas-upnp-org:device:MediaServer:1", found.deviceType);
        assertEquals("Living NAS", found.friendlyName);
        // The only manufacturer is in the nested device, so this field stays null.
        assertNull(found.manufacturer);
        // The path is back at \root\device after the nested device list.
        assertEquals("Media box", found.modelDescription);
        assertEquals("uuid:1", found.udn);
        // Every start tag's path entry is removed at its end tag, so the path is empty once the
        // document has closed.
        assertTrue(handler.path.isEmpty());
    }
}
