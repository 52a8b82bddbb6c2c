/*
 * Plain holder that pairs title and detail text with an integer code.
 */
package app.wifi.model;

public class HostInfo {
    public String title;
    public String detail;
    public int code;

    public HostInfo() {
    }
}
