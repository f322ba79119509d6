/*
 * Binds the XML type getUpdatedInterfacesResponse, whose content is a sequence of collected
 * interfaces, one per repeated return element.
 */
package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUpdatedInterfacesResponse", propOrder = {
    "_return"
})
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class GetUpdatedInterfacesResponse {

    // Named return in the XML because Java forbids that word as a field name; nillable writes null
    // entries as nil elements.
    @XmlElement(name = "return", nillable = true)
    protected List<CaNfaCollectedInterface> _return;

    /**
     * Gets the value of the return property.
     *
     */
    public List<CaNfaCollectedInterface> getReturn() {
        // Builds an empty list on first access, so getReturn never yields null.
        if (_return == null) {
            _return = new ArrayList<CaNfaCollectedInterface>();
        }
        // Hands back the live list itself; there is no setter, so entries are added through it.
        return this._return;
    }

}
