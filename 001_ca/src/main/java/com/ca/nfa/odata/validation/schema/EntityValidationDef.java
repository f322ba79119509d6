/*
 * Holds the validation rules of one entity, read by JAXB from a root validation element whose type
 * attribute names the entity and whose field children each become a FieldTypeDef.
 * ValidatorContainerDef registers every loaded definition under its type.
 */
package com.ca.nfa.odata.validation.schema;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.BaseTypeDef;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "validation")
@XmlType(propOrder = {"fields"})
@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public class EntityValidationDef extends BaseTypeDef {
    // Used as the map key in ValidatorContainerDef, so a later definition with the same type
    // replaces an earlier one.
    private String type;

    public EntityValidationDef() {
    }

    @XmlAttribute
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    // Starts as an empty list, so a document without a fields element still gives a usable list.
    private List<FieldTypeDef> fields = new ArrayList<>();

    /**
     * Instantiates a new Entity validation definition.
     *
     * @param type xml name of the Entity
     */
    public EntityValidationDef(String type) {
        setType(type);
    }

    @XmlElementWrapper(name = "fields")
    @XmlElement(name = "field")
    public List<FieldTypeDef> getFields() {
        return fields;
    }

    public void setFields(List<FieldTypeDef> fields) {
        this.fields = fields;
    }

}
