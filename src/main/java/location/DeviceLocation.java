/*
 * Answers latitude, longitude and the GSM location area code from the platform services, reading
 * them again on every call instead of caching. Each read first checks for fine or coarse location
 * permission, and a missing permission, a missing service or any exception becomes 0. Both
 * coordinate getters use lastLocation, which picks the newest fix among the enabled providers.
 */
package location;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import base.AppContextHolder;
import video.game.commom.lab.system.CommonUtils;

/**
 * The device's last known location and cell, read through Android's location and telephony
 * services when the app holds a location permission; 0 otherwise. City code and adcode come
 * from a map SDK's reverse geocoding, which this app does not carry: "".
 */
public final class DeviceLocation {

    private static class InstanceHolder {
        static DeviceLocation INSTANCE = new DeviceLocation();
    }

    public static DeviceLocation getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DeviceLocation() {
    }

    public double getLatitude() {
        Location location = lastLocation();
        // Each coordinate getter calls lastLocation separately, so a new fix arriving between the
        // two calls can give a latitude and a longitude from different fixes.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        Location location = lastLocation();
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * Location area code of the GSM/UMTS cell in use.
     */
    @SuppressWarnings("deprecation")
    public int getLac() {
        Context context = AppContextHolder.getContext();
        if (!hasLocationPermission(context)) {
            return 0;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On a CDMA network getCellLocation returns a CdmaCellLocation, which falls through to
            // 0 below.
            Object cell = tm == null ? null : tm.getCellLocation();
            // GsmCellLocation.getLac answers -1 when the code is unknown, and Math.max turns that
            // into 0.
            return cell instanceof GsmCellLocation ? Math.max(0, ((GsmCellLocation) cell).getLac()) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getCityCode() {
        return "";
    }

    public String getAdcode() {
        return "";
    }

    /**
     * The newest of the providers' last known locations.
     */
    private Location lastLocation() {
        Context context = AppContextHolder.getContext();
        if (!hasLocationPermission(context)) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location best = null;
            // getProviders(true) lists only enabled providers, and getLastKnownLocation starts no
            // new fix, so the result can be old or null.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                // The newest fix is chosen by getTime, and ties keep the provider listed first.
                // For example, a gps fix at time 1000 and a network fix at 2000 give the network
                // fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasLocationPermission(Context context) {
        // Either permission is enough to read a location.
        return CommonUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || CommonUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
