/*
 * Reads connectivity from ConnectivityManager's active network, and Wi-Fi details from WifiManager
 * and NetworkInterface, asking the system afresh on every call with no cached state.
 * isNetworkConnected and isConnected simply return isNetworkAvailable, and isWiFiActive returns
 * isWifi. A missing service, interface or address gives false, "" or null rather than an
 * exception.
 */
package com.braderio.m9ikandian.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** State of the phone's network: connected, on Wi-Fi, its Wi-Fi name, local address and MAC. */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network can be active but not yet connected, so both checks are needed; no active
        // network gives false.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the active network counts, and its type must be TYPE_WIFI as well as connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWiFiActive(Context context) {
        return isWifi(context);
    }

    /** The SSID of the current Wi-Fi as the system reports it (in double quotes), or "". */
    public static String getWifiName(Context context) {
        // Taken from the application context, so any Context the caller passes works the same.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        return ssid == null ? "" : ssid;
    }

    /** The phone's LAN IPv4 address up to and including its last dot (e.g. "192.168.1."), or "". */
    public static String getLocalIpPrefix() {
        InetAddress address = localAddress();
        if (address == null) {
            return "";
        }
        String ip = address.getHostAddress();
        return ip.substring(0, ip.lastIndexOf('.') + 1);
    }

    /** The Wi-Fi interface's MAC as aa:bb:cc:dd:ee:ff, or "" when the system hides it. */
    public static String getMac() {
        try {
            // Only the interface named wlan0 is read; without it, or when the system withholds the
            // address, the result is "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // The separator goes before every byte but the first; %02x keeps leading zeros and
                // prints a negative byte unsigned, so (byte) 0x0A gives 0a and (byte) 0xA0 gives
                // a0.
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static InetAddress localAddress() {
        try {
            // Returns the first site-local IPv4 address in the order the system lists interfaces;
            // when getNetworkInterfaces gives null, Collections.list throws and the catch turns
            // that into null.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress() && address.isSiteLocalAddress()) {
                        return address;
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces: no address
        }
        return null;
    }
}
