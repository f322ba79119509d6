/*
 * Binds the XML type getUpdatedRoutersResponse, whose content is a sequence of collected routers,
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
@XmlType(name = "getUpdatedRoutersResponse", propOrder = {
    "_return"
})
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class GetUpdatedRoutersResponse {

    // The XML element is return, a Java keyword, hence the field name; nillable marshals null
    // entries as nil elements.
    @XmlElement(name = "return", nillable = true)
    protected List<CaNfaCollectedRouter> _return;

    /**
     * Gets the value of the return property.
     *
     */
    public List<CaNfaCollectedRouter> getReturn() {
        // Lazily creates an empty list, so callers never get null.
        if (_return == null) {
            _return = new ArrayList<CaNfaCollectedRouter>();
        }
        // Returns the live list; callers add to it directly, as there is no setter.
        return this._return;
    }

}
