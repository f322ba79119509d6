package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper. The argument names come from the operation's parameter positions, so arg0 and
 * arg1 must keep the names and order given in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteInterfaceByPersistentIndex", propOrder = {
    "arg0",
    "arg1"
})
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class DeleteInterfaceByPersistentIndex {

    protected String arg0;
    // nillable lets a list entry be sent as an explicit nil element, so the list may hold null
    // Long entries.
    @XmlElement(nillable = true)
    protected List<Long> arg1;

    /**
     * Gets the value of the arg0 property.
     *
     */
    public String getArg0() {
        return arg0;
    }

    /**
     * Sets the value of the arg0 property.
     *
     */
    public void setArg0(String value) {
        this.arg0 = value;
    }

    /**
     * Gets the value of the arg1 property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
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
        // Lazy creation means this getter never returns null. An absent list and an empty list
        // look the same to callers.
        if (arg1 == null) {
            arg1 = new ArrayList<Long>();
        }
        return this.arg1;
    }

}
