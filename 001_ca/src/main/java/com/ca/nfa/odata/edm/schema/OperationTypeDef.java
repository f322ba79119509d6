/*
 * JAXB-bound definition of an action or function: a name and bound flag from attributes, an
 * ordered parameter list from a parameters wrapper, and a return type from a returnType child
 * element. Subclasses such as the function definition add their own attributes on top of these.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * An action or function of the model; the binding parameter, when bound, comes first.
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class OperationTypeDef extends BaseTypeDef {

    private String name;
    private boolean bound;
    /**
     * Starts empty, so an operation with no parameters wrapper has an empty list rather than null.
     */
    private List<ParameterTypeDef> parameters = new ArrayList<>();
    /**
     * Null when the definition has no returnType element.
     */
    private ParameterTypeDef returnType;

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    @XmlElementWrapper(name = "parameters")
    @XmlElement(name = "parameter")
    public List<ParameterTypeDef> getParameters() {
        return parameters;
    }

    public void setParameters(List<ParameterTypeDef> parameters) {
        this.parameters = parameters;
    }

    @XmlElement
    public ParameterTypeDef getReturnType() {
        return returnType;
    }

    public void setReturnType(ParameterTypeDef returnType) {
        this.returnType = returnType;
    }
}
