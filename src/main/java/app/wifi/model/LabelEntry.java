/*
 * Plain holder that pairs a text with an integer code.
 */
package app.wifi.model;

public class LabelEntry {
    public String text;
    public int code;

    public LabelEntry() {}
}
