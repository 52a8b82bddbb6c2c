package app.wifi.model;

/**
 * No defaults are set here: label is null, numbers are 0, and header is null until set.
 */
public class SignalInfo {
    public String label;
    public int channel;
    public int apCount;
    public float rate;
    public Boolean header;
}
