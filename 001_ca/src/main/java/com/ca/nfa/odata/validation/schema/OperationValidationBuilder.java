/*
 * Root JAXB binding for the operations document: the action children inside the actions wrapper
 * are read into ActionValidationDef objects, which ValidatorContainerDef then registers one by one
 * under each action's type.
 */
package com.ca.nfa.odata.validation.schema;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.BaseTypeDef;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso makes ActionValidationDef known to the JAXB context built for this root class.
 */
@XmlRootElement(name = "operations")
@XmlSeeAlso({ ActionValidationDef.class })
@XmlType(propOrder = {"actionValidationDefs"})
@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public class OperationValidationBuilder extends BaseTypeDef {
    // Empty by default so iteration over it works even when the document has no actions element.
    private Collection<ActionValidationDef> actionValidationDefs = new ArrayList<>();

    public OperationValidationBuilder() {
    }

    @XmlElementWrapper(name = "actions")
    @XmlElement(name = "action")
    public Collection<ActionValidationDef> getActionValidationDefs() {
        return actionValidationDefs;
    }

    public void setActionValidationDefs(Collection<ActionValidationDef> actionValidationDefs) {
        this.actionValidationDefs = actionValidationDefs;
    }

}
