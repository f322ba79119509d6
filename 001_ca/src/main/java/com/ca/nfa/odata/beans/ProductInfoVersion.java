/*
 * Plain bean holding one revision-history row as seven text fields with getters and setters and no
 * checks; any field left unset reads back as null.
 */
package com.ca.nfa.odata.beans;

import com.ca.im.util.Copyright;

/**
 * One row of the product's revision history.
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class ProductInfoVersion {

    /**
     * Each version part is a String, so leading zeros or non-numeric build labels are kept exactly
     * as set.
     */
    private String majorVersion;
    private String minorVersion;
    private String buildNumber;
    private String hotFixNumber;
    /**
     * Held as text, so no date format is applied or checked here.
     */
    private String installDate;
    private String description;
    /**
     * Kept apart from description, so a hotfix's own text can be stored beside the release's.
     */
    private String hotFixDescription;

    public String getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(String majorVersion) {
        this.majorVersion = majorVersion;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getHotFixNumber() {
        return hotFixNumber;
    }

    public void setHotFixNumber(String hotFixNumber) {
        this.hotFixNumber = hotFixNumber;
    }

    public String getInstallDate() {
        return installDate;
    }

    public void setInstallDate(String installDate) {
        this.installDate = installDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHotFixDescription() {
        return hotFixDescription;
    }

    public void setHotFixDescription(String hotFixDescription) {
        this.hotFixDescription = hotFixDescription;
    }
}
