/*
 * Holds the OData entity data model in memory: entity types, complex types, functions and actions,
 * each in a name-keyed map guarded by one read-write lock. As a Spring component, init runs once
 * construction is done and, when a resource name is set, loadContainer reads the container XML
 * from the classpath under RESOURCE_PATH, then reads one XML file per listed entity name and
 * registers the parsed definitions through the add methods. Lookups by FullQualifiedName use only
 * its simple name, so the namespace plays no part in matching. Load failures are logged, not
 * thrown, leaving whatever was already registered in place.
 */
package com.ca.nfa.odata.edm;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.ActionTypeDef;
import com.ca.nfa.odata.edm.schema.ComplexTypeDef;
import com.ca.nfa.odata.edm.schema.EntityContainerBuilder;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.FunctionTypeDef;
import com.ca.nfa.odata.util.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.PostConstruct;
import javax.xml.bind.JAXBException;

import org.apache.olingo.commons.api.edm.FullQualifiedName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * No constructor is marked for injection, so Spring builds this bean with the no-argument
 * constructor: name "default", resource resources.xml and namespace com.ca.nfa.odata.
 */
@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class EntityContainerDef {

    public static final String DEFAULT_CONTAINER_NAME = "default";
    public static final String DEFAULT_RESOURCE = "resources.xml";
    public static final String DEFAULT_NAMESPACE = "com.ca.nfa.odata";
    public static final String NAMESPACE = "com.ca.nfa.odata";
    /**
     * Prefix for classpath lookups; with the default resource the container file is read from
     * "com/ca/nfa/odata/schema/resources.xml".
     */
    public static final String RESOURCE_PATH = "com/ca/nfa/odata/schema/";

    private String name;
    private String namespace;
    private FullQualifiedName fqName;
    private String resource;
    /**
     * Incremented on each addEntityDef call; init sets it back to 0 after loading, so it counts
     * only entity additions made after startup.
     */
    private volatile int version;

    /**
     * Each entity definition is stored twice, once here under its type name and once in
     * entitySetMap under its set name, so both maps must be written together.
     */
    private final Map<String, EntityTypeDef> entityNameMap = new HashMap<>();
    private final Map<String, EntityTypeDef> entitySetMap = new HashMap<>();
    /**
     * Filled from the container XML, including names whose entity file later fails to parse.
     */
    private final List<String> entityXmlNames = new ArrayList<String>();
    private final Map<String, ComplexTypeDef> complexTypeMap = new HashMap<>();
    private final Map<String, FunctionTypeDef> functionTypeMap = new HashMap<>();
    private final Map<String, ActionTypeDef> actionTypeMap = new HashMap<>();
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private static final Logger logger = LoggerFactory.getLogger(EntityContainerDef.class);

    public EntityContainerDef() {
        this(DEFAULT_CONTAINER_NAME, DEFAULT_RESOURCE, DEFAULT_NAMESPACE);
    }

    public EntityContainerDef(String name) {
        this(name, DEFAULT_RESOURCE, DEFAULT_NAMESPACE);
    }

    /**
     * Stores settings only; nothing is loaded until init runs.
     */
    public EntityContainerDef(String name, String resource, String namespace) {
        this.name = name;
        this.resource = resource;
        this.namespace = namespace;
    }

    @PostConstruct
    public void init() {
        // A null resource leaves all maps empty.
        if (null != resource) {
            loadContainer();
        }
        // Runs after loadContainer, so the increments made while loading are discarded.
        setVersion(0);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    private int getVersion() {
        return this.version;
    }

    private void setVersion(int version) {
        this.version = version;
    }

    /**
     * Adds an entity to the container.
     * 
     * @param entityTypeDef
     */
    public void addEntityDef(EntityTypeDef entityTypeDef) {
        // A second definition with an existing set name or name replaces the earlier one under
        // that key; version still rises by one per call.
        try {
            lock.writeLock().lock();
            entitySetMap.put(entityTypeDef.getSetName(), entityTypeDef);
            entityNameMap.put(entityTypeDef.getName(), entityTypeDef);
            version++;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Add a complextType to the container.
     * 
     * @param complexTypeName
     * @param complexTypeDef
     */
    public void addComplexTypeDef(String complexTypeName, ComplexTypeDef complexTypeDef) {
        try {
            lock.writeLock().lock();
            complexTypeMap.put(complexTypeName, complexTypeDef);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Add a functiontype to the container.
     * 
     * @param functionTypeName
     * @param functionTypeDef
     */
    public void addFunctionTypeDef(String functionTypeName, FunctionTypeDef functionTypeDef) {
        try {
            lock.writeLock().lock();
            functionTypeMap.put(functionTypeName, functionTypeDef);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Add a actionType to the container.
     * 
     * @param actionTypeName
     * @param actionTypeDef
     */
    public void addActionTypeDef(String actionTypeName, ActionTypeDef actionTypeDef) {
        try {
            lock.writeLock().lock();
            actionTypeMap.put(actionTypeName, actionTypeDef);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Gets all entities in the container.
     * 
     * @return
     */
    public Collection<EntityTypeDef> getEntityTypeDefs() {
        try {
            lock.readLock().lock();
            // Returns the map's live values view, not a copy, so later additions show up in it.
            return entitySetMap.values();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets an entity by name or entity set name.
     * 
     * @param entityName
     * @return
     */
    public EntityTypeDef getEntityTypeDef(String entityName) {
        EntityTypeDef entityDef;

        try {
            lock.readLock().lock();
            // Type names are tried before set names; if one entity is named "X" and another has
            // the set name "X", the one named "X" is returned. Null means neither map has the key.
            entityDef = entityNameMap.get(entityName);
            if (null != entityDef) {
                return entityDef;
            }
            return entitySetMap.get(entityName);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets an entity by entity set name.
     * 
     * @param entitySetName
     * @return
     */
    public EntityTypeDef getEntityTypeDefByEntitySetName(String entitySetName) {
        try {
            lock.readLock().lock();
            return entitySetMap.get(entitySetName);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets an entity by FullQualifiedName.
     * 
     * @param entityTypeFQName
     * @return
     */
    public EntityTypeDef getEntityTypeDef(FullQualifiedName entityTypeFQName) {
        // Only the simple name is used; "ns1.X" and "ns2.X" resolve to the same definition.
        String entityTypeName = entityTypeFQName.getName();

        return getEntityTypeDef(entityTypeName);
    }

    /**
     * Gets all complexType definitions.
     * 
     * @return
     */
    public Collection<ComplexTypeDef> getComplexTypeDefs() {
        try {
            lock.readLock().lock();
            return complexTypeMap.values();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets a functionType by name.
     * 
     * @param functionTypeName
     * @return
     */
    public FunctionTypeDef getFunctionTypeDef(String functionTypeName) {
        try {
            lock.readLock().lock();
            return functionTypeMap.get(functionTypeName);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets all functionType definitions.
     * 
     * @return
     */
    public Collection<FunctionTypeDef> getFunctionTypeDefs() {
        try {
            lock.readLock().lock();
            return functionTypeMap.values();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets a functiontype by name.
     * 
     * @param functionTypeFQName
     * @return
     */
    public FunctionTypeDef getFunctionTypeDef(FullQualifiedName functionTypeFQName) {
        String functionTypeName = functionTypeFQName.getName();

        return getFunctionTypeDef(functionTypeName);
    }

    /**
     * Gets a actionType by name.
     * 
     * @return
     */
    public ActionTypeDef getActionTypeDef(String actionTypeName) {
        try {
            lock.readLock().lock();
            return actionTypeMap.get(actionTypeName);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets all actionType definitions.
     * 
     * @return
     */
    public Collection<ActionTypeDef> getActionTypeDefs() {
        try {
            lock.readLock().lock();
            return actionTypeMap.values();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets a actiontype by name.
     * 
     * @param actionTypeFQName
     * @return
     */
    public ActionTypeDef getActionTypeDef(FullQualifiedName actionTypeFQName) {
        String actionTypeName = actionTypeFQName.getName();

        return getActionTypeDef(actionTypeName);
    }

    /**
     * Gets a complexType by name.
     * 
     * @param complexTypeName
     * @return
     */
    public ComplexTypeDef getComplexTypeDef(String complexTypeName) {
        try {
            lock.readLock().lock();
            return complexTypeMap.get(complexTypeName);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Gets a complexType by name.
     * 
     * @param complexTypeFQName
     * @return
     */
    public ComplexTypeDef getComplexTypeDef(FullQualifiedName complexTypeFQName) {
        String complexTypeName = complexTypeFQName.getName();

        return getComplexTypeDef(complexTypeName);
    }

    /**
     * Order matters: entity names are recorded first, then each entity file is parsed, then
     * complex types, functions and actions from the container file are registered under their own
     * names.
     */
    private void loadContainer() {
        try (InputStream is =
                EntityContainerBuilder.class.getClassLoader().getResourceAsStream(RESOURCE_PATH + resource)) {
            EntityContainerBuilder ecBuilder =
                    XMLUtil.convertFromXml(is, EntityContainerBuilder.class);

            entityXmlNames.addAll(ecBuilder.getEntityNames());
            for (String entity : ecBuilder.getEntityNames()) {
                // Each entity file sits beside the container file, named after the entity: entity
                // "X" is read from "com/ca/nfa/odata/schema/X.xml".
                try (InputStream innerResource = EntityContainerBuilder.class.getClassLoader()
                        .getResourceAsStream(RESOURCE_PATH + entity + ".xml");) {
                    EntityTypeDef entityDef =
                            XMLUtil.convertFromXml(innerResource, EntityTypeDef.class);
                    addEntityDef(entityDef);
                } catch (JAXBException | IOException ex) {
                    logger.error("Failed to create definition for entity: {}", entity, ex);
                }
            }
            for (ComplexTypeDef complexTypeDef : ecBuilder.getComplexTypeDefs()) {
                addComplexTypeDef(complexTypeDef.getName(), complexTypeDef);
            }
            for (FunctionTypeDef functionTypeDef : ecBuilder.getFunctionTypeDefs()) {
                addFunctionTypeDef(functionTypeDef.getName(), functionTypeDef);
            }
            for (ActionTypeDef actionTypeDef : ecBuilder.getActionTypeDefs()) {
                addActionTypeDef(actionTypeDef.getName(), actionTypeDef);
            }
        } catch (JAXBException | IOException ex) {
            logger.error("Failed to create entity container: {}", resource, ex);
        }
    }

    public List<String> getEntityXmlNames() {
        // Read-only view over the live list; callers cannot change it but see any later change to
        // it.
        return Collections.unmodifiableList(entityXmlNames);
    }
}
