/*
 * JAXB-bound definition of one entity, read from an XML document whose root element is entity:
 * scalar settings come from attributes, while columns, navigation properties and navigation
 * bindings come from wrapped child lists. Beside the plain accessors it derives lookups over the
 * column list (by property name, by key flag, grouped by join key), the table expression with its
 * fallback, and the entity's qualified type name in a namespace the caller supplies.
 */
package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.olingo.commons.api.edm.FullQualifiedName;

/**
 * An entity of the model, read from its own definition file: its set, the database object it is read from and its
 * columns.
 */
@XmlRootElement(name = "entity")
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class EntityTypeDef extends BaseTypeDef {

    private String name;
    private String setName;
    private String dbName;
    private String tableName;
    private String i18nDBView;
    private String transformToComplexSource;
    /**
     * Defaults to CONFIG, so a definition with no repository attribute is read from that database.
     */
    private RepositoryType repository = RepositoryType.CONFIG;
    /**
     * Primitive flags default to false, so each of these four stays off unless its attribute is
     * present and true.
     */
    private boolean editable;
    private boolean customDataConversion;
    private boolean customQueryDefinition;
    private boolean distributed;
    /**
     * The lists start empty, so the lookups below work on a definition that has no columns or
     * navigation elements.
     */
    private List<EntityColumnDef> columns = new ArrayList<>();
    private List<NavigationDef> navigationProperties = new ArrayList<>();
    private List<NavigationBindingDef> navigationBindingDefs = new ArrayList<>();

    @XmlAttribute
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @XmlAttribute
    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }

    @XmlAttribute
    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * @return the table expression the entity is read from; the database object when none is given
     */
    @XmlAttribute
    public String getTableName() {
        // Returns the stored table only when one is set; e.g. dbName "events" with no tableName
        // gives "events". This getter is also the JAXB attribute, so marshalling writes the
        // fallback value into tableName.
        return tableName != null ? tableName : dbName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @XmlAttribute
    public String getI18nDBView() {
        return i18nDBView;
    }

    public void setI18nDBView(String i18nDBView) {
        this.i18nDBView = i18nDBView;
    }

    @XmlAttribute
    public String getTransformToComplexSource() {
        return transformToComplexSource;
    }

    public void setTransformToComplexSource(String transformToComplexSource) {
        this.transformToComplexSource = transformToComplexSource;
    }

    @XmlAttribute
    public RepositoryType getRepository() {
        return repository;
    }

    public void setRepository(RepositoryType repository) {
        this.repository = repository;
    }

    @XmlAttribute
    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @XmlAttribute
    public boolean getCustomDataConversion() {
        return customDataConversion;
    }

    public void setCustomDataConversion(boolean customDataConversion) {
        this.customDataConversion = customDataConversion;
    }

    @XmlAttribute
    public boolean getCustomQueryDefinition() {
        return customQueryDefinition;
    }

    public void setCustomQueryDefinition(boolean customQueryDefinition) {
        this.customQueryDefinition = customQueryDefinition;
    }

    @XmlAttribute
    public boolean isDistributed() {
        return distributed;
    }

    public void setDistributed(boolean distributed) {
        this.distributed = distributed;
    }

    @XmlElementWrapper(name = "columns")
    @XmlElement(name = "column")
    public List<EntityColumnDef> getColumns() {
        return columns;
    }

    public void setColumns(List<EntityColumnDef> columns) {
        this.columns = columns;
    }

    @XmlElementWrapper(name = "navigationProperties")
    @XmlElement(name = "navigationProperty")
    public List<NavigationDef> getNavigationProperties() {
        return navigationProperties;
    }

    public void setNavigationProperties(List<NavigationDef> navigationProperties) {
        this.navigationProperties = navigationProperties;
    }

    @XmlElementWrapper(name = "navigationBindings")
    @XmlElement(name = "navigationBinding")
    public List<NavigationBindingDef> getNavigationBindingDefs() {
        return navigationBindingDefs;
    }

    public void setNavigationBindingDefs(List<NavigationBindingDef> navigationBindingDefs) {
        this.navigationBindingDefs = navigationBindingDefs;
    }

    /**
     * @param propertyName the property name of the column
     * @return the column, or null when the entity has none of that name
     */
    public EntityColumnDef getColumn(String propertyName) {
        // Names are matched exactly and case-sensitively; if two columns share a name, the first
        // in definition order is returned.
        return columns.stream().filter(c -> c.getName().equals(propertyName)).findFirst().orElse(null);
    }

    public List<EntityColumnDef> getEntityPKeyColumns() {
        // Boolean.TRUE.equals treats a null key flag as false, so only columns marked true are
        // returned, in definition order.
        return columns.stream().filter(c -> Boolean.TRUE.equals(c.getKey())).collect(Collectors.toList());
    }

    /**
     * @return the columns grouped by each join key they name, in the order of the definition
     */
    public Map<String, Set<EntityColumnDef>> getJoinKeysMap() {
        // LinkedHashMap and LinkedHashSet keep keys and columns in definition order and add a
        // column only once per key; e.g. column a with keys [x, y] and column b with [x] give
        // {x=[a, b], y=[a]}.
        Map<String, Set<EntityColumnDef>> joinKeysMap = new LinkedHashMap<>();
        for (EntityColumnDef column : columns) {
            // Columns without join keys are skipped, so an entity with none yields an empty map.
            if (column.getJoinKeys() != null) {
                column.getJoinKeys().forEach(k -> joinKeysMap.computeIfAbsent(k, x -> new LinkedHashSet<>()).add(column));
            }
        }
        return joinKeysMap;
    }

    public FullQualifiedName getEntityType(String namespace) {
        // E.g. namespace "NS" and name "Flow" give NS.Flow; the namespace comes from the caller,
        // not from the definition.
        return new FullQualifiedName(namespace, name);
    }
}
