package com.ca.nfa.odata.edm;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.Annotation;
import com.ca.nfa.odata.edm.schema.ColumnType;
import com.ca.nfa.odata.edm.schema.EntityAttribute;
import com.ca.nfa.odata.edm.schema.EntityColumnDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.NavigationBindingDef;
import com.ca.nfa.odata.edm.schema.NavigationDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.repository.IODataRepository;
import com.ca.nfa.odata.repository.IODataRepositoryManager;
import com.ca.nfa.odata.util.EdmUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.olingo.commons.api.edm.FullQualifiedName;
import org.apache.olingo.commons.api.edm.provider.CsdlAnnotation;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationPropertyBinding;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlPropertyRef;
import org.apache.olingo.server.api.ODataApplicationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")

@Component
public class ODataTypeCatalog {

    private static final Logger logger = LoggerFactory.getLogger(ODataTypeCatalog.class);

    @Autowired
    private IODataRepositoryManager repositoryManager;

    @Autowired
    private EntityContainerDef entityContainerDef;

    /**
     * Retrieves all properties of the entity type and returns a {@link List} of {@link CsdlProperty};
     * each {@link CsdlProperty} captures the property name and property type.
     * @param entityFQName The fully qualified name of the entity type
     * @return A {@link List} of {@link CsdlProperty} representing all the properties
     */
    public List<CsdlProperty> getEntityTypeProperties(FullQualifiedName entityFQName) {
        // Properties come out in the order of the entity's columns, with hidden columns left out;
        // column types that build no attribute are skipped as well.
        List<CsdlProperty> properties = new ArrayList<>();
        List<EntityAttribute> attributes = new ArrayList<>();
        EntityTypeDef entityDef = entityContainerDef.getEntityTypeDef(entityFQName);
        entityDef.setColumns(entityDef.getColumns());
        for (EntityColumnDef columnDef : entityDef.getColumns()) {
            if (!columnDef.getHidden()) {
                EntityAttribute entityAttr = buildEntityAttribute(columnDef);
                if (entityAttr != null) {
                    attributes.add(entityAttr);
                }
            }
        }
        // Every attribute becomes a CsdlProperty whose type comes from EdmUtil.convertType, using
        // the Java value type and the list flag.
        for (EntityAttribute attribute : attributes) {
            CsdlProperty property = new CsdlProperty();
            FullQualifiedName propTypeFQName = EdmUtil.convertType(attribute.getType(), attribute.isList());

            property.setName(attribute.getName()).setType(propTypeFQName);
            if (attribute.getDefaultValue() != null) {
                property.setDefaultValue(attribute.getDefaultValue().toString());
            }
            // Nullable is set only when it is false, so nullable columns keep whatever default
            // CsdlProperty has.
            if (!attribute.isNullable()) {
                property.setNullable(false);
            }
            // Null annotations mean the property gets no annotation list at all. A non-null map,
            // even an empty one, sets an annotation list that stays empty, since the loop adds
            // nothing to it.
            if (attribute.getAnnotations() != null) {
                List<CsdlAnnotation> annotations = new ArrayList<>();
                for (Map.Entry<String, String> entry : attribute.getAnnotations().entrySet()) {
                }
                property.setAnnotations(annotations);
            }
            properties.add(property);
        }

        return properties;
    }

    /**
     * Retrieves all navigation properties for the entity type specified and returns them in a {@link List}
     * of {@link Object} of type {@link CsdlNavigationProperty}.
     * @param entityFQName The fully qualifier name of the entity type
     * @return The List of navigation properties for the entity
     */
    public List<CsdlNavigationProperty> getNavigationProperties(FullQualifiedName entityFQName) {
        // Navigation properties keep the order that the entity type definition returns them in.
        List<CsdlNavigationProperty> navigationProperties = new ArrayList<>();
        EntityTypeDef entityDef = entityContainerDef.getEntityTypeDef(entityFQName);
        for (NavigationDef eachDef : entityDef.getNavigationProperties()) {
            CsdlNavigationProperty navProp = new CsdlNavigationProperty().setName(eachDef.getName())
                                                            .setType(eachDef.getType())
                                                            .setNullable(eachDef.getNullable())
                                                            .setPartner(eachDef.getPartner());
            navProp.setCollection(eachDef.isCollection());
            navigationProperties.add(navProp);            
        }
        return navigationProperties;
    }

    /**
     * Retrieves all key properties of the entity type specified and reaturns them in a {@link List} of
     * {@link Object} of type {@link CsdlPropertyRef}.
     * @param entityFQName The fully qualified name of the entity type
     * @return The list of key properties
     */
    public List<CsdlPropertyRef> getKeyProperties(FullQualifiedName entityFQName) {
        // Hidden columns are still checked here, so a hidden column that is marked as a key is
        // still listed as a key property.
        List<CsdlPropertyRef> keyProperties = new ArrayList<>();
        List<EntityAttribute> attributes = new ArrayList<>();
        EntityTypeDef entityDef = entityContainerDef.getEntityTypeDef(entityFQName);
        for (EntityColumnDef columnDef : entityDef.getColumns()) {
            EntityAttribute entityAttr = buildEntityAttribute(columnDef);
            if (entityAttr != null) {
                attributes.add(entityAttr);
            }
        }
        for (EntityAttribute attribute : attributes) {
            // Only attributes flagged as key become CsdlPropertyRef entries. An entity with no key
            // columns gives an empty list.
            if (attribute.isKey()) {
                CsdlPropertyRef keyPropRef = new CsdlPropertyRef();
                keyPropRef.setName(attribute.getName());
                keyProperties.add(keyPropRef);
            }
        }

        return keyProperties;
    }

    /**
     * Returns the default {@link EntityContainerDef} for its EDM.
     * @return The default {@link EntityContainerDef}
     */
    public EntityContainerDef getEntityContainerDef() {
        return entityContainerDef;
    }

    /**
     * Returns the {@link EntityContainerDef} specified
     * @param entityContainerName The fully qualified name of the entity container
     * @return The entity container definition specified
     */
    public EntityContainerDef getEntityContainerDef(FullQualifiedName entityContainerName) {
        // A container name that does not match a RepositoryType constant, once upper-cased, makes
        // valueOf throw IllegalArgumentException; it leads to the logged null return, as does an
        // ODataApplicationException from the repository manager.
        try {
            IODataRepository oDataRepository = repositoryManager.getRepository(RepositoryType.valueOf(entityContainerName.getName().toUpperCase()));
            return oDataRepository.getEntityContainerDef();
        } catch (ODataApplicationException | IllegalArgumentException rex) {
            logger.error("Invalid container name {}", entityContainerName, rex);
        }
        return null;
    }

    /**
     * Returns the {@code EntityContainerDef} if its name matches the container specified
     * @param entityContainer The fully qualified name of the entity container requested
     * @param entityName The name of the entity whose entity container definition is requested
     * @return The entity container definition
     */
    public EntityContainerDef getEntityContainerDef(FullQualifiedName entityContainer, String entityName) {
        // Only the single injected container is matched, comparing its name exactly and
        // case-sensitively with the short name of the qualified name. Any other name is logged and
        // returns null.
        String entityContainerName = entityContainerDef.getName();
        if (entityContainer.getName().equals(entityContainerName)) {
            return entityContainerDef;
        }
        logger.error("Failed to retrieve entityContainerDef for entityName {} {}", entityContainer, entityName);
        return null;
    }

    /**
     * Builds a {@link EntityAttribute} from the column definition specified
     * @param columnDef The column definition
     * @return The built entity attribute
     */
    private EntityAttribute buildEntityAttribute(EntityColumnDef columnDef) {
        // Columns of type Attribute, or with a null type, build no attribute and return null,
        // which callers skip.
        EntityAttribute attribute = null;
        ColumnType type = columnDef.getType();
        if (ColumnType.Id == type) {
            attribute = buildIdAttribute(columnDef);
        } else if (ColumnType.InstanceOf == type) {
            attribute = buildInstanceOfAttribute(columnDef);
        } else if (ColumnType.Simple == type) {
            attribute = buildSimpleAttribute(columnDef);
        } else if (ColumnType.Custom == type) {
            attribute = buildCustomAttribute(columnDef);
        }

        return attribute;
    }

    /**
     * Builds a ID (unique) {@link EntityAttribute} from the specified {@link EntityColumnDef}
     * @param columnDef The column definition
     * @return The built entity attribute
     */
    private EntityAttribute buildIdAttribute(EntityColumnDef columnDef) {
        // Id columns are never nullable. They are a key only when the column's Boolean key is
        // non-null and true.
        return new EntityAttribute().setName(columnDef.getName())
                                    .setType(columnDef.getValuetype())
                                    .setNullable(false)
                                    .setKey(columnDef.getKey() != null && columnDef.getKey())
                                    .setAnnotations(buildAttributeAnnotations(columnDef));
    }

    /**
     * Builds a {@link Class} or type instanceof {@link EntityAttribute} from the specified {@link EntityColumnDef}
     * @param columnDef The column definition
     * @return The built entity attribute
     */
    private EntityAttribute buildInstanceOfAttribute(EntityColumnDef columnDef) {
        // InstanceOf columns are always exposed as String, whatever valuetype the column declares,
        // and they are never keys.
        return new EntityAttribute().setName(columnDef.getName())
                                    .setNullable(columnDef.isNullable())
                                    .setType(String.class)
                                    .setAnnotations(buildAttributeAnnotations(columnDef));
    }

    /**
     * Like a simple attribute, a custom attribute takes its nullability, key flag and value type
     * from the column.
     */
    private EntityAttribute buildCustomAttribute(EntityColumnDef columnDef) {
        return new EntityAttribute().setName(columnDef.getName())
                                    .setNullable(columnDef.isNullable())
                                    .setKey(columnDef.getKey() != null && columnDef.getKey())
                                    .setType(columnDef.getValuetype())
                                    .setAnnotations(buildAttributeAnnotations(columnDef));
    }

    /**
     * Builds a {@link EntityAttribute} from the specified column definition
     * @param columnDef The column definition
     * @return The built entity attribute
     */
    protected EntityAttribute buildSimpleAttribute(EntityColumnDef columnDef) {
        return new EntityAttribute().setName(columnDef.getName())
                                    .setType(columnDef.getValuetype())
                                    .setNullable(columnDef.isNullable())
                                    .setKey(columnDef.getKey() != null && columnDef.getKey())
                                    .setAnnotations(buildAttributeAnnotations(columnDef));
    }

    /**
     * Builds and returns a map of annotations for a {@link EntityColumnDef}
     * @param columnDef The column definition
     * @return The built map of annotation name-value pairs
     */
    private Map<String, String> buildAttributeAnnotations(EntityColumnDef columnDef) {
        // Null is returned for both a null and an empty annotation collection, so callers cannot
        // tell the two apart.
        if (CollectionUtils.isEmpty(columnDef.getAnnotations())) {
            return null;
        }
        // LinkedHashMap keeps the annotations in declaration order. Entries with a null or empty
        // name are dropped, and a repeated name keeps the value from the last entry.
        Map<String, String> map = new LinkedHashMap<>();
        for (Annotation annotation : columnDef.getAnnotations()) {
            if(StringUtils.isNotEmpty(annotation.getName())) {
                map.put(annotation.getName(), annotation.getValue());
            }
        }
        return map;
    }

    /**
     * Retrieves all navigation property bindings for the entity type specified and returns them in a {@link List}
     * of {@link Object} of type {@link CsdlNavigationPropertyBinding}.
     * @param entityFQName The fully qualifier name of the entity type
     * @return The List of navigation property bindings for the entity
     */
    public List<CsdlNavigationPropertyBinding> getNavigationPropertyBindings(FullQualifiedName entityFQName) {
    	// Bindings keep the order of the entity's binding definitions, and each one copies only
    	// its path and target.
    	List<CsdlNavigationPropertyBinding> navigationPropertyBinding = new ArrayList<>();
        EntityTypeDef entityDef = entityContainerDef.getEntityTypeDef(entityFQName);
        for (NavigationBindingDef eachDef : entityDef.getNavigationBindingDefs()) {
            CsdlNavigationPropertyBinding navPropBinding = new CsdlNavigationPropertyBinding().setPath(eachDef.getPath())
                                                            .setTarget(eachDef.getTarget());
            navigationPropertyBinding.add(navPropBinding);            
        }
        return navigationPropertyBinding;
    }

}
