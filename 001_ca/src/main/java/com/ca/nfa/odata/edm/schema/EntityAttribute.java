/*
 * Describes one property of an entity or complex type: its name, Java value type, default value,
 * and key, list, nullable and annotation settings. ODataTypeCatalog builds one per visible column
 * and turns it into a CsdlProperty. Most setters return this, so values can be chained in one
 * expression.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import java.util.Map;

@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class EntityAttribute {

    private String name;
    private String description;
    /**
     * A Java class rather than an EDM type name; ODataTypeCatalog converts it, together with the
     * list flag, through EdmUtil.convertType.
     */
    private Class<?> type;
    private String complexType; 
    /**
     * When not null, ODataTypeCatalog passes it on as text through toString().
     */
    private Object defaultValue;
    private boolean key;
    private boolean list;
    /**
     * True by default, so an attribute is nullable unless setNullable(false) is called. Key and
     * list start false.
     */
    private boolean nullable = true;
    /**
     * May be null. buildAttributeAnnotations in ODataTypeCatalog returns null when the column has
     * no annotations, and keeps entries in insertion order.
     */
    private Map<String, String> annotations; 

    public EntityAttribute() {
    }

    public String getName() {
        return name;
    }

    public EntityAttribute setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public EntityAttribute setDescription(String description) {
        this.description = description;
        return this;
    }

    public Class<?> getType() {
        return type;
    }

    public EntityAttribute setType(Class<?> type) {
        this.type = type;
        return this;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public EntityAttribute setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public boolean isKey() {
        return key;
    }

    public EntityAttribute setKey(boolean key) {
        this.key = key;
        return this;
    }

    public boolean isNullable() {
        return nullable;
    }

    public EntityAttribute setNullable(boolean nullable) {
        this.nullable = nullable;
        return this;
    }

    public boolean isList() {
        return list;
    }

    public EntityAttribute setList(boolean list) {
        this.list = list;
        return this;
    }

    public Map<String, String> getAnnotations() {
        return annotations;
    }

    public EntityAttribute setAnnotations(Map<String, String> annotations) {
        this.annotations = annotations;
        return this;
    }

    public String getComplexType() {
        return complexType;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain.
     */
    public void setComplexType(String complexType) {
        this.complexType = complexType;
    }

}
