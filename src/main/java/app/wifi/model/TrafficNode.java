/*
 * Serializable point holding a position, a level, and whether it is a station or an access point.
 */
package app.wifi.model;

import java.io.Serializable;

public class TrafficNode implements Serializable {
    public enum NodeKind {
        STATION,
        AP,
    }

    // position and level
    public float posX;
    public float posY;
    public int level;
    public NodeKind kind;
}
