/*
 * Holds the validation rules of one action, bound by JAXB from an action element: its type
 * attribute names the action and each nested field element becomes one FieldTypeDef.
 */
package com.ca.nfa.odata.validation.schema;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public class ActionValidationDef {
    private String type;

    public ActionValidationDef() {
    }

    @XmlAttribute
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Initialised empty, so an action declared without a fields element yields no checks rather
     * than a null list.
     */
    private List<FieldTypeDef> fields = new ArrayList<>();

    /**
     * Instantiates a new action validation definition.
     *
     * @param type name of the action
     */
    public ActionValidationDef(String type) {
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
