/*
 * Feeds a RecyclerView with one row per Wi-Fi scan result. Each row shows the SSID, BSSID, vendor,
 * channel, RSSI, capabilities, a four-step signal icon and a marker on the network the device is
 * joined to. The constructor reads the raw OUI table into LabelEntry codes and hands it to the
 * shared HistoryStore, which onBindViewHolder then asks for a vendor name for each BSSID, so the
 * table is in place before any row binds. refresh() replaces the scan list and connected SSID from
 * WifiManager and redraws; until it runs, the list is empty.
 */
package app.devicescan;

import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.wifi.model.LabelEntry;

import b.v.Utils;

import com.jallevio.garakuta.wifiviewer.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ApListAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Starts empty so getItemCount is 0 before the first refresh; refresh then swaps in the list
     * returned by WifiManager.
     */
    public List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Stored without the surrounding quotes so it can be compared directly with ScanResult.SSID;
     * stays null until a refresh runs with location permission.
     */
    public String connectedSsid;
    public WifiManager wifiManager;
    public HistoryStore repository;

    public class ApViewHolder extends RecyclerView.ViewHolder {
        public TextView ssidText;
        public TextView bssidText;
        public TextView vendorText;
        public TextView channelText;
        public TextView rssiText;
        public TextView encryptText;
        public ImageView levelImage;
        public ImageView selfApImage;

        public ApViewHolder(View itemView) {
            super(itemView);
            ssidText = (TextView)itemView.findViewById(R.id.text_ssid);
            bssidText = (TextView)itemView.findViewById(R.id.text_bssid);
            vendorText = (TextView)itemView.findViewById(R.id.text_vendor);
            channelText = (TextView)itemView.findViewById(R.id.text_ch);
            rssiText = (TextView)itemView.findViewById(R.id.text_rssi);
            encryptText = (TextView)itemView.findViewById(R.id.text_encrypt);
            levelImage = (ImageView)itemView.findViewById(R.id.image_level);
            selfApImage = (ImageView)itemView.findViewById(R.id.image_self_ap);
        }
    }

    public ApListAdapter(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        repository = HistoryStore.getInstance(context);
        Resources resources = context.getResources();
        InputStream input = resources.openRawResource(R.raw.oui);
        ArrayList<LabelEntry> oui = new ArrayList<>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines that begin with the MA-L tag are used; any other line, including one
                // where the tag appears later than index 0, is skipped.
                if (line.indexOf("MA-L") != 0) {
                    continue;
                }

                String tempCode;
                String tempText;

                // Fixed offsets: the six characters after the tag and its separator are the hex
                // prefix, and the name starts at index 12. For a line MA-L,ABCDEF,Some Vendor,...
                // the code is 0xABCDEF = 11259375 and the name is Some Vendor.
                tempCode = line.substring(5, 11);
                String vendor;
                // A quoted name can contain commas, so it runs to the closing quote; an unquoted
                // name runs to the next comma. A line too short or lacking that delimiter throws
                // and ends the loop at that line.
                if (line.substring(12, 13).equals("\"")) {
                    vendor = line.substring(13, line.indexOf("\"", 13));
                } else {
                    vendor = line.substring(12, line.indexOf(",", 13));
                }
                tempText = vendor;

                LabelEntry label = new LabelEntry();
                // Parsed as base 16, so six hex digits always fit in an int; a non-hex code throws
                // NumberFormatException and stops reading there.
                label.code = Integer.parseInt(tempCode, 16);
                label.text = tempText;
                oui.add(label);
            }
        } catch (Exception e) {
            // keep the entries read so far
        } finally {
            try {
                // Both the raw stream and its reader are closed; any error while closing is
                // ignored so the constructor still goes on to assign the list.
                if (input != null) {
                    input.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ex) {
            }
        }
        // Assigned even when reading stopped partway, so the store may hold a partial or empty
        // table.
        repository.ouiList = oui;
    }

    @Override
    public int getItemCount() {
        return this.scanResults.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.list_ap_list, parent, false);
        RecyclerView.ViewHolder viewHolder = new ApViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ApViewHolder item = (ApViewHolder) viewHolder;
        ScanResult scanResult = scanResults.get(position);

        // Converted from the scan's frequency in MHz by the Utils helper.
        int ch = Utils.getChannel(scanResult.frequency);

        item.ssidText.setText(scanResult.SSID);
        item.bssidText.setText(scanResult.BSSID);
        item.vendorText.setText(repository.getVendorForBssid(scanResult.BSSID));
        item.channelText.setText(ch + "ch");
        item.rssiText.setText(scanResult.level + "dBm");
        item.encryptText.setText(scanResult.capabilities);

        // Buckets: -60 dBm or stronger gives level 3, down to -70 level 2, down to -80 level 1,
        // anything weaker level 0. For example -65 dBm shows level 2 and exactly -80 dBm shows
        // level 1.
        if (scanResult.level >= -60) {
            item.levelImage.setImageResource(R.mipmap.radio_level_3);
        } else if (scanResult.level < -60 && scanResult.level >= -70) {
            item.levelImage.setImageResource(R.mipmap.radio_level_2);
        } else if (scanResult.level < -70 && scanResult.level >= -80) {
            item.levelImage.setImageResource(R.mipmap.radio_level_1);
        } else {
            item.levelImage.setImageResource(R.mipmap.radio_level_0);
        }

        // Matching is by SSID only, so every BSSID broadcasting the joined network's name is
        // marked.
        if (connectedSsid != null && connectedSsid.equals(scanResult.SSID)) {
            item.selfApImage.setVisibility(View.VISIBLE);
        } else {
            item.selfApImage.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        // Cleared first so that without location permission the list shows empty instead of stale
        // results.
        scanResults.clear();
        if (AppUtils.checkLocationPermission(context, false, 0) == true) {
            scanResults = wifiManager.getScanResults();
            // getSSID wraps UTF-8 names in double quotes; removing all quotes lets the equality
            // check in onBindViewHolder match the raw SSID.
            connectedSsid = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
        }
        notifyDataSetChanged();
    }
}
