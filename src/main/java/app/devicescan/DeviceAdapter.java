/*
 * Shows the devices found on the local network, one row per Device held in a DeviceList, with
 * name, IPv4 address, vendor, a type icon and a marker on this phone's own entry. Devices are
 * keyed by their signal field, which holds the IPv4 address as an int in the same form as
 * DhcpInfo.ipAddress. addDevice rejects a second entry with the same value, and updateDevice
 * merges new details into the matching entry. List access goes through methods synchronized on the
 * adapter, and row clicks reach the optional OnDeviceClickListener as the adapter position.
 */
package app.devicescan;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.wifi.model.Device;
import app.wifi.model.DeviceList;

import b.v.Utils;

import com.jallevio.garakuta.wifiviewer.R;

public class DeviceAdapter extends RecyclerView.Adapter {
    public Context context;
    public DeviceList devices;
    /**
     * Own IPv4 address from DHCP, compared with each device's signal to mark this phone; set by
     * refreshSelfIp, which the constructor calls.
     */
    public int selfIp = 0;

    public interface OnDeviceClickListener {
        public void onDeviceClick(int position);
    }
    public OnDeviceClickListener listener;

    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public TextView ipText;
        public TextView vendorText;
        public ImageView iconImage;
        public ImageView selfApImage;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = (TextView)itemView.findViewById(R.id.text_name);
            ipText = (TextView)itemView.findViewById(R.id.text_ip);
            vendorText = (TextView)itemView.findViewById(R.id.text_vendor);
            iconImage = (ImageView)itemView.findViewById(R.id.image_icon);
            selfApImage = (ImageView)itemView.findViewById(R.id.image_self_ap);
        }

        @Override
        public void onClick(View view) {
            // Clicks are ignored until a listener is set.
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();
            listener.onDeviceClick(position);
        }
    }

    public DeviceAdapter(Context context) {
        this.devices = new DeviceList();
        this.context = context;

        refreshSelfIp();
    }

    public void refreshSelfIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo info = wifiManager.getDhcpInfo();
        // Same int layout as device.signal, so the two are compared in onBindViewHolder without
        // conversion.
        selfIp = info.ipAddress;
    }

    @Override
    public synchronized int getItemCount() {
        return this.devices.devices.size();
    }

    @Override
    public synchronized long getItemId(int position) {
        // Returns the 1-based index given by addDevice, not the position.
        return devices.devices.get(position).index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.list_network_device, parent, false);
        RecyclerView.ViewHolder viewHolder = new DeviceViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DeviceViewHolder item = (DeviceViewHolder) viewHolder;
        String name;

        // getDevice returns null for an out-of-range position, and the row is then left unbound.
        Device device = getDevice(position);
        if (device == null) {
            return;
        }

        // The address is shown whenever it is non-empty or no friendly name is known; the friendly
        // name is used only when the address is empty.
        if (!device.address.equals("") ||
                device.info == null ||
                device.info.friendlyName.equals("")) {
            name = device.address;
        } else {
            name = device.info.friendlyName;
        }
        item.nameText.setText(name);
        item.ipText.setText(Utils.ipToString(device.signal));
        item.vendorText.setText(device.vendor);

        // icon chosen by the type
        switch (device.type) {
            case Router:
                item.iconImage.setImageResource(R.drawable.ic_list_router);
                break;
            case PC:
                item.iconImage.setImageResource(R.drawable.ic_list_pc);
                break;
            case MediaServer:
            case StorageServer:
                item.iconImage.setImageResource(R.drawable.ic_list_hdd);
                break;
            case SmartPhone:
                item.iconImage.setImageResource(R.drawable.ic_list_smartphone);
                break;
            default:
                item.iconImage.setImageResource(R.drawable.ic_list_unknown);
                break;
        }

        if (selfIp == device.signal) {
            item.selfApImage.setVisibility(View.VISIBLE);
        } else {
            item.selfApImage.setVisibility(View.GONE);
        }
    }

    public synchronized Boolean addDevice(Device device) {
        // Linear scan for an entry with the same signal; on a match nothing is added and false is
        // returned.
        for (int i = 0; i < devices.devices.size(); i++) {
            Device dev = devices.devices.get(i);
            if (dev.signal == device.signal) {
                return false;
            }
        }
        // The index is the list size after adding, so the first device gets 1 and the second 2;
        // getItemId reports it.
        device.index = devices.devices.size() + 1;
        devices.devices.add(device);
        return true;
    }

    public synchronized Device getDevice(int position) {
        if (position >= 0 && position < devices.devices.size()) {
            return devices.devices.get(position);
        } else {
            return null;
        }
    }

    /**
     * Finds the entry with the same signal, merges the new data into it and returns its position,
     * or -1 if none matches. Only when both names are non-empty is the name also checked: the
     * stored name must be contained in the new one, so a stored Printer matches a new Printer-2
     * but not Scanner.
     */
    public int updateDevice(Device device) {
        synchronized (this) {
            for (int i = 0; i < devices.devices.size(); i++) {
                Device dev = devices.devices.get(i);
                if (dev.deviceName != null && device.deviceName != null &&
                        !dev.deviceName.equals("") && !device.deviceName.equals("")) {
                    if (!device.deviceName.contains(dev.deviceName)) {
                        continue;
                    }
                }
                if (device.signal == dev.signal) {
                    if (device.address != null && !device.address.equals("")) {
                        // Address and name are overwritten only with non-empty values, while the
                        // online state is always taken from the new data.
                        dev.address = device.address;
                    }
                    dev.online = device.online;
                    dev.signal = device.signal;
                    if (device.deviceName != null && !device.deviceName.equals("")) {
                        dev.deviceName = device.deviceName;
                    }
                    // Type changes here only away from Generic, so a specific type once set is
                    // kept; vendor and info are filled only while still empty or null.
                    if (device.type != Device.DeviceType.Generic &&
                            dev.type == Device.DeviceType.Generic) {
                        dev.type = device.type;
                    }
                    if (dev.vendor.equals("")) {
                        dev.vendor = device.vendor;
                    }
                    if (dev.info == null) {
                        dev.info = device.info;
                    }
                    return i;
                }
            }
            return -1;
        }
    }
}
