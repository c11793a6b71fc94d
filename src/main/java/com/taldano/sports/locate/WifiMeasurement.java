package com.taldano.sports.locate;

/**
 * Holds one Wi-Fi reading: a key, its signal level and a timestamp.
 */
public class WifiMeasurement {
    public String  key;
    public int     level;
    public long    stamp;

    public WifiMeasurement() {
        key = null;
        level = 0;
        stamp = 0;
    }
}
