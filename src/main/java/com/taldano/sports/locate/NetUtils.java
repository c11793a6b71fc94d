package com.taldano.sports.locate;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cell helpers for LocationService: the connected CDMA cell as JSON (keys as for the GSM cell, plus
 * the CDMA system id and the base station position) and the area code of a neighbouring cell.
 */
public class NetUtils {

    /**
     * The connected CDMA cell, or null when the phone is not on a CDMA cell or it cannot be read.
     * The base station position, when the network gives it, is in degrees times 1E6 like the GPS
     * and network fixes.
     */
    public static JSONObject getCdmaInfo(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return null;
        }
        CdmaCellLocation cdma;
        try {
            CellLocation cell = telephonyManager.getCellLocation();
            if (!(cell instanceof CdmaCellLocation)) {
                return null;
            }
            cdma = (CdmaCellLocation) cell;
        } catch (Exception e) {
            // No location permission.
            return null;
        }
        if (cdma.getBaseStationId() < 0) {
            return null;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("imei", readId(telephonyManager, true));
            info.put("imsi", readId(telephonyManager, false));
            info.put("radio_type", "cdma");
            String carrier = "";
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                carrier = telephonyManager.getSimOperator();
            }
            info.put("carrier", carrier != null ? carrier : "");
            info.put("cell_id", String.valueOf(cdma.getBaseStationId()));
            info.put("location_area_code", String.valueOf(cdma.getNetworkId()));
            info.put("system_id", String.valueOf(cdma.getSystemId()));
            int lat = cdma.getBaseStationLatitude();
            int lon = cdma.getBaseStationLongitude();
            if (lat != CdmaCellLocation.INVALID_LAT_LONG && lon != CdmaCellLocation.INVALID_LAT_LONG) {
                info.put("lat", String.valueOf((long) (CdmaCellLocation.convertQuartSecToDecDegrees(lat) * 1E6)));
                info.put("lon", String.valueOf((long) (CdmaCellLocation.convertQuartSecToDecDegrees(lon) * 1E6)));
            }
            info.put("time", String.valueOf(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * Location area code of a neighbouring cell; NeighboringCellInfo.UNKNOWN_CID when unknown.
     */
    public static int getLac(NeighboringCellInfo info) {
        if (info == null) {
            return NeighboringCellInfo.UNKNOWN_CID;
        }
        return info.getLac();
    }

    /**
     * Device id (imei) or subscriber id (imsi); "" when missing or not allowed.
     */
    private static String readId(TelephonyManager telephonyManager, boolean device) {
        try {
            String id = device ? telephonyManager.getDeviceId() : telephonyManager.getSubscriberId();
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }
}
