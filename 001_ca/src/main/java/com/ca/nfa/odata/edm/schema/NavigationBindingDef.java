/*
 * JAXB-bound pair of XML attributes linking a navigation path to the target it binds to; both are
 * plain strings and neither is checked here.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAttribute;

@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class NavigationBindingDef {

    private String path;
    private String target;

    @XmlAttribute
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @XmlAttribute
    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
