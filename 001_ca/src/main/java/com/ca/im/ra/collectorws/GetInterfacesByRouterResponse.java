package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper. The field is named _return because return is a Java keyword; the XML element
 * is still "return".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getInterfacesByRouterResponse", propOrder = {
    "_return"
})
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class GetInterfacesByRouterResponse {

    // Entries may be explicit nil elements, so callers iterating the list should allow for null
    // items.
    @XmlElement(name = "return", nillable = true)
    protected List<CaNfaCollectedInterface> _return;

    /**
     * Gets the value of the return property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the return property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReturn().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CaNfaCollectedInterface }
     *
     *
     */
    public List<CaNfaCollectedInterface> getReturn() {
        // This getter never returns null; an empty list also covers a response with no elements.
        if (_return == null) {
            _return = new ArrayList<CaNfaCollectedInterface>();
        }
        return this._return;
    }

}
