package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper with a single list argument; its name must stay arg0 to match propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteRouters", propOrder = {
    "arg0"
})
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class DeleteRouters {

    // nillable allows null String entries inside the list.
    @XmlElement(nillable = true)
    protected List<String> arg0;

    /**
     * Gets the value of the arg0 property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the arg0 property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getArg0().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     *
     *
     */
    public List<String> getArg0() {
        // The list is created on first access, so callers can add to it directly without a null
        // check.
        if (arg0 == null) {
            arg0 = new ArrayList<String>();
        }
        return this.arg0;
    }

}
