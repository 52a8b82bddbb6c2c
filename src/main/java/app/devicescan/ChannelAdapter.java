/*
 * Builds a channel congestion list with sticky headers: 2.4 GHz channels 1 to 14, 5 GHz low
 * channels 36 to 64 and high channels 100 to 140, each group led by a header row. scanChannels()
 * rebuilds the list from the latest WifiManager scan. For each channel it counts how many access
 * points overlap it given their bandwidth, then turns the count into a rate that the traffic graph
 * draws. The KmStickyListener methods let the sticky-header library find and bind the header for
 * the row on top, using the same header flag that picks view type 0 or 1.
 */
package app.devicescan;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.wifi.model.SignalInfo;

import b.v.Utils;

import com.kodmap.library.kmrecyclerviewstickyheader.KmStickyListener;

import com.jallevio.garakuta.wifiviewer.R;
import com.jallevio.garakuta.wifiviewer.view.ViewHeavyTraffic;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat list mixing group header rows and channel rows. A row with header true is a header, not an
 * active channel. Index 0 is always a header once scanChannels has run.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements KmStickyListener {
    public Context context;
    public WifiManager wifiManager;
    /**
     * Rebuilt from scratch on every scan: 3 headers plus 14, 8 and 11 channel rows, 36 entries in
     * all; empty before the first scan or without permission.
     */
    public ArrayList<SignalInfo> channels = new ArrayList<>();

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_title);
        }
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView channelText;
        public TextView countText;
        public ViewHeavyTraffic heavyTrafficGraph;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            channelText = itemView.findViewById(R.id.text_ch);
            countText = itemView.findViewById(R.id.text_count);
            heavyTrafficGraph = itemView.findViewById(R.id.graph_heavy_traffic);
        }
    }

    public ChannelAdapter(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public Integer getHeaderLayout(Integer headerPosition) {
        return R.layout.list_header;
    }

    @Override
    public void bindHeaderData(View header, Integer headerPosition) {
        TextView titleText = header.findViewById(R.id.text_title);
        SignalInfo info = this.getItem(headerPosition);
        titleText.setText(info.label);
    }

    /**
     * Checks if an item at a given position is a Header
     */
    @Override
    public Boolean isHeader(Integer itemPosition) {
        SignalInfo info = this.getItem(itemPosition);
        return info.header;
    }

    /**
     * Returns the header for this position
     */
    @Override
    public Integer getHeaderPositionForItem(Integer itemPosition) {
        // Walks back from the item to the nearest header row. Index 0 is not tested by the loop
        // but is the fallback, which holds because the first row is always a header: position 12
        // gives 0, position 16 gives 15.
        for (Integer i = itemPosition; i > 0; i--) {
            if (this.isHeader(i)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows get type 0 and channel rows type 1; onCreateViewHolder and the casts in
        // onBindViewHolder rely on this same pairing.
        SignalInfo info = channels.get(position);
        if (info.header) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(this.context);

        if (viewType == 0) {
            View view = inflater.inflate(R.layout.list_header, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.list_ap_traffic, parent, false);
            viewHolder = new ChannelViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SignalInfo channel = this.getItem(position);

        if (channel.header) {
            HeaderViewHolder myViewHolder = (HeaderViewHolder)viewHolder;
            myViewHolder.titleText.setText(channel.label);
        } else {
            ChannelViewHolder myViewHolder = (ChannelViewHolder)viewHolder;
            myViewHolder.channelText.setText(channel.channel + "ch");
            myViewHolder.countText.setText(String.valueOf(channel.apCount));
            // The rate is set before invalidate so the graph redraws with the new value.
            myViewHolder.heavyTrafficGraph.setRate(channel.rate);
            myViewHolder.heavyTrafficGraph.invalidate();
        }
    }

    public final SignalInfo getItem(int position) {
        return channels.get(position);
    }

    public void scanChannels() {
        channels.clear();
        // Without location permission the list stays empty and the view is still notified, so it
        // drops any previous rows.
        if (AppUtils.checkLocationPermission(context, false, 0) == false) {
            notifyDataSetChanged();
            return;
        }

        List<ScanResult> results = wifiManager.getScanResults();
        SignalInfo info;

        // group
        info = new SignalInfo();
        info.header = true;
        info.label = context.getString(R.string.tab_aplist_24);
        channels.add(info);

        // 2.4GHz
        for (int channel = 1; channel <= 14; channel++) {
            // Each channel row starts with zero count and rate so the tally below begins fresh on
            // every scan.
            info = new SignalInfo();
            info.header = false;
            info.label = "";
            info.apCount = 0;
            info.rate = 0;
            info.channel = channel;
            channels.add(info);
        }

        // group
        info = new SignalInfo();
        info.header = true;
        info.label = context.getString(R.string.tab_aplist_5ln);
        channels.add(info);

        // 5GHz LOW
        for (int channel = 36; channel <= 64; channel += 4) {
            info = new SignalInfo();
            info.header = false;
            info.label = "";
            info.apCount = 0;
            info.rate = 0;
            info.channel = channel;
            channels.add(info);
        }

        // group
        info = new SignalInfo();
        info.header = true;
        info.label = context.getString(R.string.tab_aplist_5h);
        channels.add(info);

        // 5GHz HIGH
        for (int channel = 100; channel <= 140; channel += 4) {
            info = new SignalInfo();
            info.header = false;
            info.label = "";
            info.apCount = 0;
            info.rate = 0;
            info.channel = channel;
            channels.add(info);
        }

        // Each scan result is compared against every channel row; header rows are skipped because
        // they carry no channel number.
        for (ScanResult result : results) {
            for (SignalInfo channel : channels) {
                if (channel.header) {
                    continue;
                }

                int ch = Utils.getChannel(result.frequency);
                // span of channels above the AP's channel covered by its bandwidth
                int td = 30;
                // Channel width is read only on API 23 and above; on older systems, and for any
                // unrecognised width, a 20 MHz span is assumed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (result.channelWidth == ScanResult.CHANNEL_WIDTH_20MHZ) {
                        td = 2;
                    } else if (result.channelWidth == ScanResult.CHANNEL_WIDTH_40MHZ) {
                        td = 6;
                    } else if (result.channelWidth == ScanResult.CHANNEL_WIDTH_80MHZ) {
                        td = 14;
                    } else if (result.channelWidth == ScanResult.CHANNEL_WIDTH_160MHZ) {
                        td = 30;
                    } else if (result.channelWidth == ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ) {
                        td = 30;
                    } else {
                        td = 2;
                    }
                } else {
                    td = 2;
                }
                // A channel is counted when it lies strictly between ch - 2 and ch + td. A 20 MHz
                // AP on channel 6 (td 2) counts channels 5 to 7; at 40 MHz (td 6) it counts 5 to
                // 11; an 80 MHz AP on channel 36 (td 14) counts 36, 40, 44 and 48.
                if (channel.channel > (ch - 2) && channel.channel < (ch + td)) {
                    channel.apCount++;
                }
            }
        }

        for (SignalInfo channel : channels) {
            if (channel.header) {
                continue;
            }
            // Float division turns the count into the graph rate: 3 overlapping APs give 0.3, and
            // 10 or more give 1.0 or above.
            channel.rate = channel.apCount / 10.0f;
        }
        notifyDataSetChanged();
    }
}
