/*
 * JAXB-bound description of one parameter or return value, read from attributes; the type
 * attribute holds a Java class name that the package's adapter turns into a Class.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A parameter or the return type of an operation: an OData type of the model (odataType) or a Java class (type).
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class ParameterTypeDef {

    private String name;
    private String odataType;
    /**
     * Bound through the package-level adapter, which resolves the attribute's class name with
     * Class.forName.
     */
    private Class<?> type;
    private boolean collection;
    /**
     * Defaults to true while collection defaults to false, so a parameter is a nullable single
     * value unless its attributes say otherwise.
     */
    private boolean nullable = true;

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public String getOdataType() {
        return odataType;
    }

    public void setOdataType(String odataType) {
        this.odataType = odataType;
    }

    @XmlAttribute
    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    @XmlAttribute
    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    @XmlAttribute
    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }
}
