/*
 * Spring component that, once its EntityContainerDef is injected, loads validation definitions
 * from classpath XML and serves them by name. For each entity XML name it reads an optional file
 * named after the entity, then reads one shared operations file; results go into two maps guarded
 * by one read/write lock. Missing or unreadable entity files are logged and skipped, so lookups
 * for those names return null.
 */
package com.ca.nfa.odata.validation.schema;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.EntityContainerDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.util.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.PostConstruct;
import javax.xml.bind.JAXBException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public class ValidatorContainerDef {

    private final Map<String, EntityValidationDef> entityValidationsMap = new HashMap<>();

    private final Map<String, ActionValidationDef> actionsValidationMap = new HashMap<>();
    /**
     * One lock guards both maps: each put takes the write lock, lookups share the read lock.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private static final String VALIDATION_PATH = "com/ca/nfa/odata/validation/";
    private static final String OPERATION_VALIDATIONS = "operations.xml";
    private static final Logger logger = LoggerFactory.getLogger(ValidatorContainerDef.class);

    @Autowired
    private EntityContainerDef entityContainerDef;

    public ValidatorContainerDef() {
    }

    /**
     * A definition with the same type replaces the earlier one in the map.
     */
    public void addEntityValidationDef(EntityValidationDef entityValidationDef) {

        try {
            lock.writeLock().lock();
            entityValidationsMap.put(entityValidationDef.getType(), entityValidationDef);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void addActionsValidationDef(OperationValidationBuilder operationValidationBuilder) {

        // The write lock is taken and released per action, so a concurrent reader can see only
        // part of the actions registered.
        for (ActionValidationDef actionValidationDef : operationValidationBuilder.getActionValidationDefs()) {
            try {
                lock.writeLock().lock();
                actionsValidationMap.put(actionValidationDef.getType(), actionValidationDef);
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Returns null when no definition was loaded for the name.
     */
    public EntityValidationDef getEntityValidationDef(String name) {
        try {
            lock.readLock().lock();
            return entityValidationsMap.get(name);
        } finally {
            lock.readLock().unlock();
        }
    }

    public ActionValidationDef getActionValidationDef(String name) {
        try {
            lock.readLock().lock();
            return actionsValidationMap.get(name);
        } finally {
            lock.readLock().unlock();
        }
    }

    @PostConstruct
    public void init() {
        // Runs after injection because loading needs entityContainerDef.
        loadValidationInfo();
    }

    private void loadValidationInfo() {
        for (String entity : entityContainerDef.getEntityXmlNames()) {
            EntityTypeDef entityDef = entityContainerDef.getEntityTypeDef(entity);
            addValidationInfoForEntityIfRequired(entity, entityDef);
        }

        addValidationInfoForOperations();
    }

    private void addValidationInfoForEntityIfRequired(String entity, EntityTypeDef entityDef) {
        // The resource name is the path plus the entity name, e.g. entity host reads
        // com/ca/nfa/odata/validation/host.xml; try-with-resources closes the stream.
        try (InputStream validationResource = EntityValidationDef.class.getClassLoader().getResourceAsStream(VALIDATION_PATH + entity + ".xml")) {
            if (null != validationResource) {
                EntityValidationDef entityValidationBuilder = XMLUtil.convertFromXml(validationResource, EntityValidationDef.class);
                addEntityValidationDef(entityValidationBuilder);
            } else {
                // An entity without a file simply gets no entry.
                logger.warn("no xml configuration present for entity {}", entity);
            }
        } catch (JAXBException | IOException ex) {
            // Errors are logged per entity, so one bad file does not stop the others from loading.
            logger.error("Failed to create definition for entity: {}", entity, ex);
        }
    }

    private void addValidationInfoForOperations() {
        try (InputStream validationResource = OperationValidationBuilder.class.getClassLoader().getResourceAsStream(VALIDATION_PATH + OPERATION_VALIDATIONS); ) {
            OperationValidationBuilder operationValidationBuilder = XMLUtil.convertFromXml(validationResource, OperationValidationBuilder.class);
            addActionsValidationDef(operationValidationBuilder);
        } catch (JAXBException | IOException ex) {
            // A parse or read failure is logged rather than thrown, so startup continues.
            logger.error("Failed to create definition for operations", ex);
        }
    }

    /**
     * Exposes the backing map itself rather than a copy.
     */
    public Map<String, EntityValidationDef> getEntityValidationsMap() {
        return entityValidationsMap;
    }

    public Map<String, ActionValidationDef> getActionsValidationMap() {
        return actionsValidationMap;
    }
}
