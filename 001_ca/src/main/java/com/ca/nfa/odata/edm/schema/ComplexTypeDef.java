/*
 * Holds a named complex type as a growable list of EntityAttribute entries. Attributes are added
 * one at a time with addAttribute or replaced as a whole with setAttributes.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class ComplexTypeDef extends BaseTypeDef {

    private String name;
    /**
     * Starts empty so addAttribute works at once. After setAttributes(null), addAttribute would
     * throw NullPointerException.
     */
    private List<EntityAttribute> attributes = new ArrayList<>();

    /**
     * The only constructor is private, so code outside this class can create instances only by
     * reflection.
     */
    @SuppressWarnings("unused")
    private ComplexTypeDef() {
    }

    /**
     * Returns the name of the complex type
     * @return The name of the complex type
     */
    public String getName() {
        return name;
    }

    public ComplexTypeDef setName(String name) {
        this.name = name;
        return this;
    }

    public void addAttribute(EntityAttribute attribute) {
        attributes.add(attribute);
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in this object.
     */
    public List<EntityAttribute> getAttributes() {
        return attributes;
    }

    public ComplexTypeDef setAttributes(List<EntityAttribute> attributes) {
        this.attributes = attributes;
        return this;
    }

    /**
     * Prints only the simple class name, name and attributes.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName())
        .append("@")
        .append("name=").append(name)
        .append(",")
        .append("attributes=").append(attributes)
        ;
        return sb.toString();
    }
}
