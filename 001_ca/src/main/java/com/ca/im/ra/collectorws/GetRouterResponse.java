/*
 * Binds the XML type getRouterResponse, which carries at most one collected router in a single
 * return element.
 */
package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRouterResponse", propOrder = {
    "_return"
})
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class GetRouterResponse {

    // Without nillable, a null router is left out of the XML instead of being written as a nil
    // element.
    @XmlElement(name = "return")
    protected CaNfaCollectedRouter _return;

    /**
     * Gets the value of the return property.
     *
     */
    public CaNfaCollectedRouter getReturn() {
        // Stays null until set or unmarshalled from a return element, since no default object is
        // created.
        return _return;
    }

    /**
     * Sets the value of the return property.
     *
     */
    public void setReturn(CaNfaCollectedRouter value) {
        // Replaces the held router; passing null clears it.
        this._return = value;
    }

}
