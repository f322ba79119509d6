/*
 * Carries a device count, a licence total and a utilization figure as plain values; nothing here
 * derives one from another, so callers must set utilization themselves.
 */
package com.ca.nfa.odata.beans;

/**
 * Bean to get device count, total license and utilization.
 */
public class ProductInfoLicense {

    private int deviceCount = 0;

    /**
     * Left at the int default of zero until set.
     */
    private int licenses;

    private double utilization = 0.0;

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getLicenses() {
        return licenses;
    }

    public void setLicenses(int licenses) {
        this.licenses = licenses;
    }

    public double getUtilization() {
        return utilization;
    }

    public void setUtilization(double utilization) {
        this.utilization = utilization;
    }
}
