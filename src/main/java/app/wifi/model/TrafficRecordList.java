/*
 * Holds a mutable list of traffic records, empty at creation.
 */
package app.wifi.model;

import java.util.ArrayList;

public class TrafficRecordList {
    public ArrayList<TrafficRecord> records = new ArrayList<TrafficRecord>();

    public TrafficRecordList() {
    }
}
