/*
 * Name and value pair that JAXB reads from and writes to two XML attributes of the same names.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAttribute;

@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class Annotation {

    private String name;
    private String value;

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The value stays text; any conversion is left to the code that reads it.
     */
    @XmlAttribute
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
