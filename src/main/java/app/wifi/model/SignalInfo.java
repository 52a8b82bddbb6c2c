package app.wifi.model;

/**
 * No defaults are set here: label is null, numbers are 0, and enabled is null until set.
 */
public class SignalInfo {
    public String label;
    public int channel;
    public int width;
    public float power;
    public Boolean enabled;
}
