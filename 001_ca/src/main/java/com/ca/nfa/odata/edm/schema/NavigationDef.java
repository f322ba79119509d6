/*
 * JAXB-bound definition of one navigation property of an entity, read from XML attributes: its
 * name, target type, nullability, partner and whether it holds a collection.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAttribute;

@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class NavigationDef {

    private String name;
    private String type;
    /**
     * Boxed and defaulting to TRUE, so a navigation is nullable unless its attribute says false;
     * the setter can still set it to null.
     */
    private Boolean nullable = Boolean.TRUE;
    private String partner;
    /**
     * Defaults to false, so a navigation is single-valued unless marked as a collection.
     */
    private boolean collection;

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the qualified name of the target type
     */
    @XmlAttribute
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @XmlAttribute
    public Boolean getNullable() {
        return nullable;
    }

    public void setNullable(Boolean nullable) {
        this.nullable = nullable;
    }

    @XmlAttribute
    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    @XmlAttribute
    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }
}
