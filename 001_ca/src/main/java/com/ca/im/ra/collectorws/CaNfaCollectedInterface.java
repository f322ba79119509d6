package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents an interface as reported by an NFA collector.
 *
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "caNfaCollectedInterface", propOrder = {
    "enabled",
    "ifIndex",
    "lastDataOn",
    "persistentIfIndex",
    "routerAddress",
    "updatedOn"
})
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class CaNfaCollectedInterface {

    // With field access, JAXB reads and writes these fields directly and skips the accessors, so
    // logic added to a setter does not run during unmarshalling.
    protected boolean enabled;
    // Primitive long fields cannot be null, so an element missing from the XML leaves the value at
    // 0, and 0 cannot be told apart from a real zero.
    protected long ifIndex;
    protected long lastDataOn;
    protected long persistentIfIndex;
    // Only reference-typed property here, so it is the one that can be null after unmarshalling.
    protected String routerAddress;
    protected long updatedOn;

    /**
     * Gets the value of the enabled property.
     *
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     *
     */
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the ifIndex property.
     *
     */
    public long getIfIndex() {
        return ifIndex;
    }

    /**
     * Sets the value of the ifIndex property.
     *
     */
    public void setIfIndex(long value) {
        this.ifIndex = value;
    }

    /**
     * Gets the value of the lastDataOn property.
     *
     */
    public long getLastDataOn() {
        return lastDataOn;
    }

    /**
     * Sets the value of the lastDataOn property.
     *
     */
    public void setLastDataOn(long value) {
        this.lastDataOn = value;
    }

    /**
     * Gets the value of the persistentIfIndex property.
     *
     */
    public long getPersistentIfIndex() {
        return persistentIfIndex;
    }

    /**
     * Sets the value of the persistentIfIndex property.
     *
     */
    public void setPersistentIfIndex(long value) {
        this.persistentIfIndex = value;
    }

    /**
     * Gets the value of the routerAddress property.
     *
     */
    public String getRouterAddress() {
        return routerAddress;
    }

    /**
     * Sets the value of the routerAddress property.
     *
     */
    public void setRouterAddress(String value) {
        this.routerAddress = value;
    }

    /**
     * Gets the value of the updatedOn property.
     *
     */
    public long getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Sets the value of the updatedOn property.
     *
     */
    public void setUpdatedOn(long value) {
        this.updatedOn = value;
    }

}
