package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents a router as reported by an NFA collector.
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "caNfaCollectedRouter", propOrder = {
    "address",
    "engineId",
    "goodState",
    "obsTime",
    "sysUpTime"
})
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class CaNfaCollectedRouter {

    // Field order must match the propOrder list above, which fixes the element order in the XML;
    // renaming a field requires updating that list.
    protected String address;
    protected long engineId;
    // A primitive boolean defaults to false when the element is absent, so a missing state reads
    // the same as a bad one.
    protected boolean goodState;
    protected long obsTime;
    // Primitive longs default to 0 when the element is absent.
    protected long sysUpTime;

    /**
     * Gets the value of the address property.
     *
     */
    public String getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     *
     */
    public void setAddress(String value) {
        this.address = value;
    }

    /**
     * Gets the value of the engineId property.
     *
     */
    public long getEngineId() {
        return engineId;
    }

    /**
     * Sets the value of the engineId property.
     *
     */
    public void setEngineId(long value) {
        this.engineId = value;
    }

    /**
     * Gets the value of the goodState property.
     *
     */
    public boolean isGoodState() {
        return goodState;
    }

    /**
     * Sets the value of the goodState property.
     *
     */
    public void setGoodState(boolean value) {
        this.goodState = value;
    }

    /**
     * Gets the value of the obsTime property.
     *
     */
    public long getObsTime() {
        return obsTime;
    }

    /**
     * Sets the value of the obsTime property.
     *
     */
    public void setObsTime(long value) {
        this.obsTime = value;
    }

    /**
     * Gets the value of the sysUpTime property.
     *
     */
    public long getSysUpTime() {
        return sysUpTime;
    }

    /**
     * Sets the value of the sysUpTime property.
     *
     */
    public void setSysUpTime(long value) {
        this.sysUpTime = value;
    }

}
