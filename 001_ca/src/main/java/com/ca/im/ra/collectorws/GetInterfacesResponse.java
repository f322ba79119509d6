/*
 * Binds the XML type getInterfacesResponse, whose content is a sequence of collected interfaces,
 * each in a repeated return element.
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
@XmlType(name = "getInterfacesResponse", propOrder = {
    "_return"
})
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class GetInterfacesResponse {

    // The XML name is return, which Java cannot use as a field name; nillable lets a null list
    // entry marshal as a nil element.
    @XmlElement(name = "return", nillable = true)
    protected List<CaNfaCollectedInterface> _return;

    /**
     * Gets the value of the return property.
     *
     */
    public List<CaNfaCollectedInterface> getReturn() {
        // Creates the list lazily on first call, so callers never receive null.
        if (_return == null) {
            _return = new ArrayList<CaNfaCollectedInterface>();
        }
        // Returns the live list; with no setter, callers fill it with add.
        return this._return;
    }

}
