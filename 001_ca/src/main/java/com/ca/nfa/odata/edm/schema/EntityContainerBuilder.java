/*
 * Binds the XML root element entityContainer through JAXB. It holds the container's name, a
 * default-container flag, the names of its entities, and its complex type, function and action
 * definitions. The name and default flag are XML attributes, and the four collections are wrapped
 * child elements.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso adds the listed classes to a JAXB context built from this one. propOrder fixes the
 * element order as entities, complexTypes, functions, then actions; the two XML attributes are not
 * part of that order.
 */
@XmlRootElement(name = "entityContainer")
@XmlSeeAlso({EntityTypeDef.class, ComplexTypeDef.class, EntityColumnDef.class, RepositoryType.class})
@XmlType(propOrder={"entityNames", "complexTypeDefs", "functionTypeDefs", "actionTypeDefs"})
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class EntityContainerBuilder extends BaseTypeDef {

    private String name;
    // False unless the XML sets defaultContainer.
    private boolean defaultContainer;
    // Each collection starts empty, so its getter returns null only after a setter has passed
    // null.
    private Collection<String> entityNames = new ArrayList<>();
    private Collection<ComplexTypeDef> complexTypeDefs = new ArrayList<>();
    private Collection<FunctionTypeDef> functionTypeDefs = new ArrayList<>();
    private Collection<ActionTypeDef> actionTypeDefs = new ArrayList<>();

    // The XML wraps these as action elements inside an actions element.
    @XmlElementWrapper(name = "actions")
    @XmlElement(name = "action")
    public Collection<ActionTypeDef> getActionTypeDefs() {
        return actionTypeDefs;
    }

    public void setActionTypeDefs(Collection<ActionTypeDef> actionTypeDefs) {
        this.actionTypeDefs = actionTypeDefs;
    }

    // The XML wraps these as function elements inside a functions element.
    @XmlElementWrapper(name = "functions")
    @XmlElement(name = "function")
    public Collection<FunctionTypeDef> getFunctionTypeDefs() {
        return functionTypeDefs;
    }

    public void setFunctionTypeDefs(Collection<FunctionTypeDef> functionTypeDefs) {
        this.functionTypeDefs = functionTypeDefs;
    }

    @XmlAttribute
    public boolean isDefaultContainer() {
        return defaultContainer;
    }

    public void setDefaultContainer(boolean defaultContainer) {
        this.defaultContainer = defaultContainer;
    }

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Only entity names are held here as strings, one per entity element inside entities, not full
    // type definitions.
    @XmlElementWrapper(name = "entities")
    @XmlElement(name = "entity")
    public Collection<String> getEntityNames() {
        return entityNames;
    }

    // Replaces the collection reference rather than copying into it, so later changes to the
    // caller's collection show up here.
    public void setEntityNames(Collection<String> entities) {
        entityNames = entities;
    }

    @XmlElementWrapper(name = "complexTypes")
    @XmlElement(name = "complexType")
    public Collection<ComplexTypeDef> getComplexTypeDefs() {
        return complexTypeDefs;
    }

    public void setComplexTypeDefs(Collection<ComplexTypeDef> complexTypeDefs) {
        this.complexTypeDefs = complexTypeDefs;
    }

    // Leaves out the function and action definitions.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName())
        .append("@")
        .append("name=").append(name)
        .append(",")
        .append("defaultContainer=").append(defaultContainer)
        .append(",")
        .append("entityNames=").append(entityNames)
        .append(",")
        .append("complexTypeDefs=").append(complexTypeDefs)
        ;
        return sb.toString();
    }
}
