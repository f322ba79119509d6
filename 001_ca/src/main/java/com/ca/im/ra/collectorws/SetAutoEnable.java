package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads arg0 directly rather than through the accessors, so changing the
 * getter or setter does not change the XML.
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "setAutoEnable", propOrder = {
    "arg0"
})
public class SetAutoEnable {

    // Being a primitive, an absent element reads back as false, so it cannot be told apart from an
    // explicit false.
    protected boolean arg0;

    /**
     * Gets the value of the arg0 property.
     * 
     */
    public boolean isArg0() {
        return arg0;
    }

    /**
     * Sets the value of the arg0 property.
     * 
     */
    public void setArg0(boolean value) {
        this.arg0 = value;
    }

}
