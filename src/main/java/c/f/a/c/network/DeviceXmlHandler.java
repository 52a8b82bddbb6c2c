/*
 * SAX handler that pulls a device's description fields out of an XML document into a static
 * DeviceDescription shared by all instances. startElement and endElement keep a stack of element
 * names. characters compares that stack, joined with backslashes, against six fixed paths under
 * root/device. copyDevice takes a field-by-field snapshot of the shared object.
 */
package c.f.a.c.network;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class DeviceXmlHandler extends DefaultHandler {

    /**
     * Static, so every handler instance and every parse writes to this same object.
     */
    public static DeviceDescription device = new DeviceDescription();
    public ArrayList<String> path = new ArrayList<String>();
    /**
     * The current element's text so far: the parser may hand it over in several pieces.
     */
    public StringBuilder text = new StringBuilder();

    /**
     * Puts a backslash before each name, so [root, device, UDN] gives \root\device\UDN; the
     * comparison is exact and case-sensitive.
     */
    public final Boolean matchesPath(String toMatch, ArrayList<String> path) {
        String result = "";
        for (int i = 0; i < path.size(); i++) {
            result += "\\" + path.get(i);
        }
        if (!result.equals(toMatch)) {
            return false;
        }
        return true;
    }

    public DeviceDescription copyDevice() {
        DeviceDescription copy = new DeviceDescription();
        copy.deviceType = device.deviceType;
        copy.friendlyName = device.friendlyName;
        copy.manufacturer = device.manufacturer;
        copy.manufacturerUrl = device.manufacturerUrl;
        copy.modelDescription = device.modelDescription;
        copy.udn = device.udn;
        return copy;
    }

    @Override
    public void characters(char[] ac, int i, int j) {
        // Each chunk is appended and the whole text so far is assigned again, so after the last
        // chunk the field holds the element's full text.
        text.append(ac, i, j);
        String tagPath = "\\root\\device\\deviceType";
        if (matchesPath(tagPath, path)) {
            device.deviceType = text.toString();
        }
        tagPath = "\\root\\device\\friendlyName";
        if (matchesPath(tagPath, path)) {
            device.friendlyName = text.toString();
        }
        tagPath = "\\root\\device\\manufacturer";
        if (matchesPath(tagPath, path)) {
            device.manufacturer = text.toString();
        }
        tagPath = "\\root\\device\\manufacturerURL";
        if (matchesPath(tagPath, path)) {
            device.manufacturerUrl = text.toString();
        }
        tagPath = "\\root\\device\\modelDescription";
        if (matchesPath(tagPath, path)) {
            device.modelDescription = text.toString();
        }
        tagPath = "\\root\\device\\UDN";
        if (matchesPath(tagPath, path)) {
            device.udn = text.toString();
        }
    }

    @Override
    public void endDocument() {

    }

    @Override
    public void endElement(String s, String s1, String s2) {
        // Pops the name pushed by the matching startElement; SAX pairs these calls, so the stack
        // mirrors the current nesting.
        path.remove(path.size() - 1);
    }

    @Override
    public void startDocument() {

    }

    @Override
    public void startElement(String s, String s1, String s2, Attributes attributes) {
        // s2 is the qualified name as written in the document, and the text is cleared so the new
        // element starts empty.
        path.add(s2);
        text.setLength(0);
    }
}
