/*
 * Serializable named record of traffic nodes, with limit defaulting to 5 and timestamp to 0 until
 * set.
 */
package app.wifi.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TrafficRecord implements Serializable {

    public String name = "";
    public String description = "";
    public int limit = 5;
    public ArrayList<TrafficNode> nodes = new ArrayList<TrafficNode>();
    public long timestamp = 0;

}
