/*
 * Immutable value holding one scan entry's SSID, BSSID, capability string and signal level.
 * writeToParcel and CREATOR must keep the same field order (three strings, then an int) so that
 * the receiving side rebuilds exactly what the service wrote.
 */
package com.amazon.tv.settings.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One access point found by a Wi-Fi scan, as sent back to the service client.
 */
public class WifiScanResult implements Parcelable {

    private final String mSsid;
    private final String mBssid;
    private final String mCapabilities;
    private final int mLevel;

    public WifiScanResult(String ssid, String bssid, String capabilities, int level) {
        mSsid = ssid;
        mBssid = bssid;
        mCapabilities = capabilities;
        mLevel = level;
    }

    public String getSsid() {
        return mSsid;
    }

    public String getBssid() {
        return mBssid;
    }

    public String getCapabilities() {
        return mCapabilities;
    }

    public int getLevel() {
        return mLevel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel, or fields shift into
        // one another.
        dest.writeString(mSsid);
        dest.writeString(mBssid);
        dest.writeString(mCapabilities);
        dest.writeInt(mLevel);
    }

    public static final Creator<WifiScanResult> CREATOR = new Creator<WifiScanResult>() {
        @Override
        public WifiScanResult createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readString calls fill ssid,
            // bssid and capabilities in the order they were written.
            return new WifiScanResult(in.readString(), in.readString(), in.readString(),
                    in.readInt());
        }

        @Override
        public WifiScanResult[] newArray(int size) {
            return new WifiScanResult[size];
        }
    };
}
