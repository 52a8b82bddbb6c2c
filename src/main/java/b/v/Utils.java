/*
 * Stateless static helpers. Frequencies in MHz are mapped to a channel and then, for 5 GHz, to a
 * W52–W58 band by channel range. IPv4 addresses are handled as ints with the first octet in the
 * lowest byte, as DhcpInfo stores them. ping runs the system ping once and parses its text output.
 * MAC addresses come from /proc/net/arp or from the wlan0 interface, and the theme id is kept in
 * the "settings" preferences.
 */
package b.v;

import android.content.Context;
import android.content.SharedPreferences;

import c.f.a.c.network.FrequencyBand;

import ping.PingOptions;
import ping.PingResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers: channel and band of a frequency, IPv4 conversions in DhcpInfo byte order, one system
 * ping, MAC addresses, and the saved theme.
 */
public class Utils {

    /**
     * 周波数(MHz)からチャンネル番号を求める。2.4GHz帯は1〜14、5GHz帯は(f - 5000) / 5、それ以外は0。
     */
    public static int getChannel(int frequency) {
        // Checked first because 2484 is 12 MHz above channel 13, not 5; the formula would give
        // (2484 - 2407) / 5 = 15. A normal case: 2437 gives (2437 - 2407) / 5 = 6.
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency < 2484) {
            return (frequency - 2407) / 5;
        }
        if (frequency >= 5000 && frequency < 5925) {
            // For example, 5180 gives 36 and 5745 gives 149. Anything outside both ranges, such as
            // 4900, returns 0.
            return (frequency - 5000) / 5;
        }
        return 0;
    }

    /**
     * 周波数(MHz)から周波数帯を求める。
     */
    public static FrequencyBand getFrequencyBand(int frequency) {
        int channel = getChannel(frequency);
        // Tested on frequency before channel, so 2484 (channel 14) also counts as 2.4 GHz.
        // 2400–2411 falls through and, being under 5000, is UnKnown.
        if (frequency >= 2412 && frequency <= 2484) {
            return FrequencyBand.FrequencyBand_24;
        }
        if (frequency < 5000 || channel == 0) {
            return FrequencyBand.FrequencyBand_UnKnown;
        }
        // For example, 5500 MHz gives channel 100, which is W56. Channel 144 (5720 MHz) lies in no
        // range and gives UnKnown.
        if (channel >= 36 && channel <= 48) {
            return FrequencyBand.FrequencyBand_5_W52;
        }
        if (channel >= 52 && channel <= 64) {
            return FrequencyBand.FrequencyBand_5_W53;
        }
        if (channel >= 100 && channel <= 140) {
            return FrequencyBand.FrequencyBand_5_W56;
        }
        if (channel >= 149 && channel <= 165) {
            return FrequencyBand.FrequencyBand_5_W58;
        }
        return FrequencyBand.FrequencyBand_UnKnown;
    }

    /**
     * InetAddress.getAddress()のバイト列を、DhcpInfoと同じ並び(第1オクテットが最下位)の値にする。
     */
    public static long bytesToIp(byte[] address) {
        // Masking with 0xffL stops sign extension of bytes above 127. For example, {192, 168, 0,
        // 1} becomes 0x0100A8C0. Expects a four-byte IPv4 array.
        return ((address[3] & 0xffL) << 24) | ((address[2] & 0xffL) << 16)
                | ((address[1] & 0xffL) << 8) | (address[0] & 0xffL);
    }

    /**
     * DhcpInfoの並びのアドレスを"192.168.0.1"の形式にする。
     */
    public static String ipToString(int address) {
        // The top octet uses an unsigned shift. For example, 0x0100A8C0 prints 192.168.0.1.
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "."
                + ((address >> 16) & 0xff) + "." + ((address >>> 24) & 0xff);
    }

    /**
     * システムのpingを1回実行する。pingを実行できない場合は例外を投げる。
     */
    public static PingResult ping(InetAddress address, PingOptions options)
            throws IOException, InterruptedException {
        // -W takes whole seconds, so the timeout is truncated and raised to at least 1. For
        // example, 2500 ms gives 2 and 300 ms gives 1.
        int timeoutSeconds = Math.max(1, options.timeoutMillis / 1000);
        Process process = new ProcessBuilder("ping", "-c", "1", "-W", String.valueOf(timeoutSeconds),
                "-t", String.valueOf(options.ttl), "-s", String.valueOf(options.packetSize),
                address.getHostAddress()).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        // Output is drained before waitFor, since a process blocked on a full pipe would never
        // exit. stderr is merged into the same stream.
        while ((line = reader.readLine()) != null) {
            output.append(line).append('\n');
        }
        reader.close();
        int exitCode = process.waitFor();

        PingResult result = new PingResult(address);
        result.fullOutput = output.toString();
        result.reachable = exitCode == 0;
        Matcher time = Pattern.compile("time=([0-9.]+) ms").matcher(result.fullOutput);
        // Only the first time= match counts. A zero exit with no such line still lands in the else
        // branch and sets error to "Exit code 0".
        if (result.reachable && time.find()) {
            result.timeTaken = Float.parseFloat(time.group(1));
            result.summary = time.group();
        } else {
            // Exit code 1 is reported as a timeout. Any other code is reported by its number.
            result.error = exitCode == 1 ? "Timed Out" : "Exit code " + exitCode;
        }
        return result;
    }

    /**
     * ARPテーブルから指定したIPアドレスのMACアドレスを取得する。見つからない場合はnull。
     */
    public static String getMacFromArp(String ipAddress) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(new File("/proc/net/arp")));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Columns are split on runs of spaces, and the fourth column is returned as the
                // MAC. Only an exact match on the first column counts.
                String[] splitted = line.split("[ ]+");
                if (splitted.length > 3 && splitted[0].equals(ipAddress)) {
                    return splitted[3];
                }
            }
        } finally {
            reader.close();
        }
        return null;
    }

    /**
     * Wi-FiインターフェースのMACアドレス。取得できない場合は空文字。
     */
    public static String getWifiMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // A missing interface, an interface with no hardware address and any exception all
            // give the empty string.
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Writes lower-case hex pairs and adds a colon before every byte except the first.
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 選択したテーマを保存する。
     */
    public static void saveTheme(Context context, int themeResId) {
        // apply writes to disk asynchronously, but loadTheme in the same process sees the new
        // value at once.
        preferences(context).edit().putInt("theme", themeResId).apply();
    }

    /**
     * 保存したテーマ。未保存の場合は0。
     */
    public static int loadTheme(Context context) {
        return preferences(context).getInt("theme", 0);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
