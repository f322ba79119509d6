package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order as arg0, arg1, arg2; it must list exactly the field names
 * below, or JAXB rejects the class.
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "setInterfaceEnabledByPersistentIndex", propOrder = {
    "arg0",
    "arg1",
    "arg2"
})
public class SetInterfaceEnabledByPersistentIndex {

    protected String arg0;
    // nillable allows xsi:nil entries, so the list can contain null Long elements and code that
    // reads it should allow for them.
    @XmlElement(nillable = true)
    protected List<Long> arg1;
    // An absent element leaves this primitive false, which cannot be told apart from an explicit
    // false.
    protected boolean arg2;

    /**
     * Gets the value of the arg0 property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getArg0() {
        return arg0;
    }

    /**
     * Sets the value of the arg0 property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setArg0(String value) {
        this.arg0 = value;
    }

    /**
     * Gets the value of the arg1 property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the arg1 property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArg1().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Long }
     * 
     * 
     */
    public List<Long> getArg1() {
        // The list is created lazily, so callers always get a live, non-null list that they fill
        // with add.
        if (arg1 == null) {
            arg1 = new ArrayList<Long>();
        }
        return this.arg1;
    }

    /**
     * Gets the value of the arg2 property.
     * 
     */
    public boolean isArg2() {
        return arg2;
    }

    /**
     * Sets the value of the arg2 property.
     * 
     */
    public void setArg2(boolean value) {
        this.arg2 = value;
    }

}
