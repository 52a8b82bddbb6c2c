/*
 * Holds the saved RSSI map history and a vendor lookup table for the whole process. getInstance
 * creates the single instance on its first call and returns that same instance afterwards,
 * ignoring any later context. save serializes the record list into a private file that
 * RssiMapListFragment reads back, and getVendorForBssid matches a MAC prefix against the lookup
 * entries.
 */
package app.devicescan;

import android.content.Context;

import app.wifi.model.LabelEntry;
import app.wifi.model.TrafficRecordList;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Data holder for APlist
 */
public class HistoryStore {
    public static HistoryStore instance;
    public Context context = null;

    public ArrayList<LabelEntry> ouiList;
    public TrafficRecordList history = new TrafficRecordList();

    public void save() {
        TrafficRecordList list = history;
        Context c = this.context;
        if (list == null) {
            throw new NullPointerException();
        }
        // MODE_PRIVATE replaces the file each time, so the whole list is rewritten. The file name
        // must match the one read in RssiMapListFragment.
        try (FileOutputStream fos = c.openFileOutput("rssi_map_history.dat", Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            // On failure, the in-memory list is kept.
            oos.writeObject(list.records);
        } catch (Exception e) {
            // 保存に失敗しても処理を続ける
        }
    }

    public HistoryStore(Context c) {
        context = c;
    }

    public static HistoryStore getInstance(Context c) {
        if (instance == null) {
            instance = new HistoryStore(c);
        }
        return instance;
    }

    /* 保持しているAPリストから、指定したＢＳＳＩＤに対応する事業者を提示する */
    public String getVendorForBssid(String bssid) {
        if (bssid == null) return "";

        //コロンを除いた文字列を作成
        String mac = bssid.replaceAll(":", "").substring(0,6);
        try {
            // The first six hex digits are parsed and masked before they are compared with each
            // entry code. A prefix that is not hex throws here and yields an empty string.
            int target = Integer.parseInt(mac, 16) & 0xffcffff;
            for (LabelEntry entry : instance.ouiList) {
                if (entry.code == target) {
                    return entry.text;
                }
            }
        } catch(Exception e) {
            return "";
        }
        return "";
    }
}
