/*
 * Builds the Olingo CSDL metadata model from the definitions held by an injected ODataTypeCatalog,
 * and answers both Olingo's per-name lookups and its whole-schema request. getSchemas drives the
 * full build: it calls getEntityType for each entity definition, getComplexType for each complex
 * definition, and getActions and getFunctions for each action and function name, then
 * getEntityContainer. getEntityContainer in turn resolves one entity set per entity definition
 * through getEntitySet, and rebuilds the action and function lists to derive imports for the
 * unbound ones. The provider keeps no state of its own beyond the catalog reference, so every
 * answer reflects whatever the catalog holds at the time of the call.
 */
package com.ca.nfa.odata.edm;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.ActionTypeDef;
import com.ca.nfa.odata.edm.schema.ComplexTypeDef;
import com.ca.nfa.odata.edm.schema.EntityAttribute;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.FunctionTypeDef;
import com.ca.nfa.odata.edm.schema.ParameterTypeDef;
import com.ca.nfa.odata.util.EdmUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.edm.FullQualifiedName;
import org.apache.olingo.commons.api.edm.provider.CsdlAbstractEdmProvider;
import org.apache.olingo.commons.api.edm.provider.CsdlAction;
import org.apache.olingo.commons.api.edm.provider.CsdlActionImport;
import org.apache.olingo.commons.api.edm.provider.CsdlComplexType;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityContainer;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityContainerInfo;
import org.apache.olingo.commons.api.edm.provider.CsdlEntitySet;
import org.apache.olingo.commons.api.edm.provider.CsdlEntityType;
import org.apache.olingo.commons.api.edm.provider.CsdlFunction;
import org.apache.olingo.commons.api.edm.provider.CsdlFunctionImport;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlNavigationPropertyBinding;
import org.apache.olingo.commons.api.edm.provider.CsdlParameter;
import org.apache.olingo.commons.api.edm.provider.CsdlProperty;
import org.apache.olingo.commons.api.edm.provider.CsdlPropertyRef;
import org.apache.olingo.commons.api.edm.provider.CsdlReturnType;
import org.apache.olingo.commons.api.edm.provider.CsdlSchema;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Returns ODATA meta data for all entity types in the system. This is used by ODATA
 * clients to understand the available entities
 */
@Component
@Copyright("Copyright: (c) 2018 Acme Software.  All rights reserved")
public class ODataEdmProvider extends CsdlAbstractEdmProvider {

    /**
     * Used for build failures in getSchemas, trace output in getEntityType and the container name
     * in getEntityContainerInfo.
     */
    private static final Logger logger = LoggerFactory.getLogger(ODataEdmProvider.class);

    /**
     * Injected by Spring; every public method reads from it, so the provider only works as a
     * managed bean with this field set.
     */
    @Autowired
    private ODataTypeCatalog typeCatalog;

    @Override
    public List<CsdlFunction> getFunctions(final FullQualifiedName functionName) {
        List<CsdlFunction> functions = new ArrayList<>();
        EntityContainerDef entityContainerDef = typeCatalog.getEntityContainerDef();
        FunctionTypeDef functionTypeDef = entityContainerDef.getFunctionTypeDef(functionName);

        CsdlReturnType returnType = new CsdlReturnType();
        returnType.setCollection(functionTypeDef.getReturnType().isCollection());
        // Resolving through getTypeFullQualifiedName lets a named OData type on the return
        // definition take precedence over its Java class.
        FullQualifiedName typeFQName = getTypeFullQualifiedName(functionTypeDef.getReturnType().getOdataType(), functionTypeDef.getReturnType().getType());
        returnType.setType(typeFQName);

        List<CsdlParameter> parameters = new ArrayList<>();
        for (ParameterTypeDef param : functionTypeDef.getParameters()) {
            CsdlParameter parameter = new CsdlParameter();
            parameter.setName(param.getName());
            parameter.setNullable(param.isNullable());
            parameter.setCollection(param.isCollection());
            FullQualifiedName propTypeFQName = getTypeFullQualifiedName(param.getOdataType(), param.getType());
            parameter.setType(propTypeFQName);
            parameters.add(parameter);
        }

        CsdlFunction function = new CsdlFunction();
        function.setName(functionTypeDef.getName());
        function.setReturnType(returnType);
        function.setParameters(parameters);
        function.setBound(functionTypeDef.isBound());

        functions.add(function);
        return functions;
    }

    /**
     * A non-null odataType is treated as a type name in the container namespace, so "Device" in
     * namespace "NS" gives NS.Device. Otherwise the Java class is mapped by EdmUtil.convertType
     * with the collection flag false, because callers set collection-ness separately on the
     * parameter or return type.
     */
    private FullQualifiedName getTypeFullQualifiedName(String odataType, Class<?> type) {
        FullQualifiedName typeFQName;
        if (odataType != null) {
            typeFQName = new FullQualifiedName(typeCatalog.getEntityContainerDef().getNamespace(), odataType);
        } else {
            typeFQName = EdmUtil.convertType(type, false);
        }
        return typeFQName;
    }

    @Override
    public CsdlFunctionImport getFunctionImport(FullQualifiedName functionFQN, String functionImportName) {
        if (validFunctionName(functionImportName)) {
            FullQualifiedName fqn = new FullQualifiedName(typeCatalog.getEntityContainerDef().getNamespace(), functionImportName);
            return new CsdlFunctionImport().setName(functionImportName).setFunction(fqn).setIncludeInServiceDocument(true);
        }
        return null;
    }

    @Override
    public CsdlActionImport getActionImport(FullQualifiedName actionFQN, String actionImportName) {
        if (validActionName(actionImportName)) {
            FullQualifiedName fqn = new FullQualifiedName(typeCatalog.getEntityContainerDef().getNamespace(), actionImportName);
            return new CsdlActionImport().setName(actionImportName).setAction(fqn);
        }
        return null;
    }

    @Override
    public List<CsdlAction> getActions(final FullQualifiedName actionName) {
        List<CsdlAction> actions = new ArrayList<>();
        EntityContainerDef entityContainerDef = typeCatalog.getEntityContainerDef();
        ActionTypeDef actionTypeDef = entityContainerDef.getActionTypeDef(actionName);

        List<CsdlParameter> parameters = new ArrayList<>();
        for (final ParameterTypeDef param : actionTypeDef.getParameters()) {
            final CsdlParameter parameter = new CsdlParameter();
            parameter.setName(param.getName());
            parameter.setNullable(param.isNullable());
            parameter.setCollection(param.isCollection());
            FullQualifiedName propTypeFQName = getTypeFullQualifiedName(param.getOdataType(), param.getType());
            parameter.setType(propTypeFQName);
            parameters.add(parameter);
        }

        CsdlAction action = new CsdlAction();
        action.setName(actionTypeDef.getName()).setParameters(parameters).setBound(actionTypeDef.isBound());

        // An action definition without a return type produces a CsdlAction with no return type
        // set.
        if (actionTypeDef.getReturnType() != null) {
            FullQualifiedName returnTypeFQName = getTypeFullQualifiedName(actionTypeDef.getReturnType().getOdataType(), actionTypeDef.getReturnType().getType());
            action.setReturnType(new CsdlReturnType().setType(returnTypeFQName).setCollection(actionTypeDef.getReturnType().isCollection()));
        }

        actions.add(action);
        return actions;
    }

    @Override
    public List<CsdlSchema> getSchemas() {
        List<CsdlSchema> schemas = new ArrayList<>();
        try {
            final EntityContainerDef entityContainerDef = typeCatalog.getEntityContainerDef();
            final CsdlSchema schema = new CsdlSchema();
            schema.setNamespace(entityContainerDef.getNamespace());
            // add EntityTypes
            List<CsdlEntityType> entityTypes = buildEntityType(entityContainerDef);
            schema.setEntityTypes(entityTypes);
            List<CsdlComplexType> complexTypes = buildComplexTypes(entityContainerDef);
            schema.setComplexTypes(complexTypes);
            // Actions and functions are built through the same per-name methods Olingo calls
            // directly, so the full schema and the individual lookups describe each operation
            // identically.
            List<CsdlAction> actions = buildActionTypes(entityContainerDef);
            schema.setActions(actions);
            List<CsdlFunction> functions = buildFunctionTypes(entityContainerDef);
            schema.setFunctions(functions);
            // add EntityContainer
            schema.setEntityContainer(getEntityContainer());
            schemas.add(schema);
        } catch (Exception ex) {
            logger.error("Failed to create model for the OData schema", ex);
        }
        return schemas;
    }

    /**
     * Produces one CsdlEntityType per entity definition, in catalog order. Each name comes from
     * the definition for the container namespace and is then resolved through getEntityType.
     */
    private List<CsdlEntityType> buildEntityType(EntityContainerDef entityContainerDef) {
        List<CsdlEntityType> entityTypes = new ArrayList<>();
        FullQualifiedName fqName;
        CsdlEntityType entityType;
        for (EntityTypeDef entityTypeDef : entityContainerDef.getEntityTypeDefs()) {
            fqName = entityTypeDef.getEntityType(entityContainerDef.getNamespace());
            entityType = getEntityType(fqName);
            entityTypes.add(entityType);
        }
        return entityTypes;
    }

    /**
     * Each complex type goes through getComplexType, which returns null for unknown names. The
     * names come from the same definition list that getComplexType checks, so every one of them
     * resolves.
     */
    private List<CsdlComplexType> buildComplexTypes(EntityContainerDef entityContainerDef) {
        List<CsdlComplexType> complexTypes = new ArrayList<>();
        for (ComplexTypeDef complexTypeDef : entityContainerDef.getComplexTypeDefs()) {
            complexTypes.add(getComplexType(new FullQualifiedName(entityContainerDef.getNamespace(), complexTypeDef.getName())));
        }
        return complexTypes;
    }

    /**
     * Functions marked hidden are left out of the schema, and therefore out of the function
     * imports as well. getFunctions and getFunctionImport still answer for them when asked by
     * name, because those lookups check all definitions.
     */
    private List<CsdlFunction> buildFunctionTypes(EntityContainerDef entityContainerDef) {
        List<CsdlFunction> functionTypes = new ArrayList<>();
        for (FunctionTypeDef functionTypeDef : entityContainerDef.getFunctionTypeDefs()) {
            if (!functionTypeDef.getHidden()) {
                functionTypes.addAll(getFunctions(new FullQualifiedName(entityContainerDef.getNamespace(), functionTypeDef.getName())));
            }
        }
        return functionTypes;
    }

    /**
     * Rebuilds the visible function list and skips bound functions, since a bound function is
     * called through its binding parameter rather than through a container import. Every remaining
     * name comes from a definition, so getFunctionImport never returns null here.
     */
    private List<CsdlFunctionImport> buildFunctionImportTypes(EntityContainerDef entityContainerDef) {
        List<CsdlFunctionImport> functionImports = new ArrayList<>();
        for (CsdlFunction function : buildFunctionTypes(entityContainerDef)) {
            if (function.isBound()) {
                continue;
            }
            FullQualifiedName functionFQN = new FullQualifiedName(entityContainerDef.getNamespace(), function.getName());
            functionImports.add(getFunctionImport(functionFQN, function.getName()));
        }
        return functionImports;
    }

    /**
     * Works like buildFunctionImportTypes, but there is no hidden filter for actions, so every
     * unbound action definition gets an import.
     */
    private List<CsdlActionImport> buildActionImportTypes(EntityContainerDef entityContainerDef) {
        List<CsdlActionImport> actionImports = new ArrayList<>();
        for (CsdlAction action : buildActionTypes(entityContainerDef)) {
            if (action.isBound()) {
                continue;
            }
            FullQualifiedName actionFQN = new FullQualifiedName(entityContainerDef.getNamespace(), action.getName());
            actionImports.add(getActionImport(actionFQN, action.getName()));
        }
        return actionImports;
    }

    /**
     * Includes every action definition; unlike functions, actions have no hidden check.
     */
    private List<CsdlAction> buildActionTypes(EntityContainerDef entityContainerDef) {
        List<CsdlAction> actionTypes = new ArrayList<>();
        for (ActionTypeDef actionTypeDef : entityContainerDef.getActionTypeDefs()) {
            actionTypes.addAll(getActions(new FullQualifiedName(entityContainerDef.getNamespace(), actionTypeDef.getName())));
        }
        return actionTypes;
    }


    /**
     * Linear scan comparing simple names only, ignoring the namespace; the scan stops at the first
     * match. A null name never matches, because equals is called on the definition's name.
     */
    private boolean validFunctionName(String functionName) {
        boolean exists = false;
        for (FunctionTypeDef functionTypeDef : typeCatalog.getEntityContainerDef().getFunctionTypeDefs()) {
            if (functionTypeDef.getName().equals(functionName)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Same simple-name scan as validFunctionName, applied to the action definitions.
     */
    private boolean validActionName(String actionName) {
        boolean exists = false;
        for (ActionTypeDef actionTypeDef : typeCatalog.getEntityContainerDef().getActionTypeDefs()) {
            if (actionTypeDef.getName().equals(actionName)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Builds the EntityType that matches the Qualified Name passed in.
     *
     * @param entityTypeFQ the name of the entity type to be returned.
     * @return The CsdlEntityType for the class that matches the qualified name passed in.
     */
    @Override
    public CsdlEntityType getEntityType(FullQualifiedName entityTypeFQ) {
        // Properties, navigation properties and keys come straight from the catalog, keyed by the
        // full name. The name is not checked against the definitions here, so an unknown name
        // still yields a type built from whatever the catalog returns.
        List<CsdlProperty> properties = typeCatalog.getEntityTypeProperties(entityTypeFQ);
        List<CsdlNavigationProperty> navigationProperties = typeCatalog.getNavigationProperties(entityTypeFQ);
        List<CsdlPropertyRef> keyProperties = typeCatalog.getKeyProperties(entityTypeFQ);

        // extract entity details
        CsdlEntityType entityType = new CsdlEntityType();
        entityType.setName(entityTypeFQ.getName());
        entityType.setProperties(properties);
        entityType.setNavigationProperties(navigationProperties);
        entityType.setKey(keyProperties);

        logger.trace("EntityType {}", entityType.getName());
        return entityType;
    }

    /**
     * Builds the ComplexType that matches the Qualified Name passed in.
     *
     * @param complexTypeFQ the name of the complex type to be returned.
     * @return The CsdlComplexType for the class that matches the qualified name passed in.
     */
    @Override
    public CsdlComplexType getComplexType(FullQualifiedName complexTypeFQ) {
        // Unknown names return null, which Olingo treats as "type not found".
        if (!validComplexType(complexTypeFQ.getName())) {
            return null;
        }

        EntityContainerDef entityContainerDef = typeCatalog.getEntityContainerDef();
        ComplexTypeDef complexTypeDef = entityContainerDef.getComplexTypeDef(complexTypeFQ);

        List<CsdlProperty> properties = new ArrayList<>();
        // Each attribute becomes one property, in definition order.
        for (EntityAttribute attribute : complexTypeDef.getAttributes()) {
            FullQualifiedName propTypeFQName = EdmUtil.convertType(attribute.getType(), attribute.isList());
            CsdlProperty property = new CsdlProperty();
            property.setName(attribute.getName());
            // A plain attribute uses its converted Java type, with the list flag as the collection
            // marker. An attribute that names a complex type uses that name instead and is always
            // marked as a collection, whatever isList says; in that case the converted name is
            // computed but not used.
            if (attribute.getComplexType() == null) {
                property.setType(propTypeFQName);
            } else {
                property.setType(attribute.getComplexType())
                        .setCollection(true);
            }
            properties.add(property);
        }

        CsdlComplexType complexType = new CsdlComplexType();
        complexType.setProperties(properties);
        complexType.setName(complexTypeDef.getName());
        return complexType;
    }

    /**
     * Compares simple names only, so a complex type with the right name but another namespace
     * still passes.
     */
    private boolean validComplexType(String complexType) {
        boolean exists = false;
        for (ComplexTypeDef complexTypeDef : typeCatalog.getEntityContainerDef().getComplexTypeDefs()) {
            if (complexTypeDef.getName().equals(complexType)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Provides the metadata about the entity set from a given entity type
     *
     * @param entityContainerFQ the name of the entity container that we want the set for.
     * @param entitySetName     the name of the entity set to return.
     * @return the data about the entity set
     */
    @Override
    public CsdlEntitySet getEntitySet(FullQualifiedName entityContainerFQ, String entitySetName) {
        // Stays null, which means "unknown set", unless the container matches in both namespace
        // and name and the set name maps to an entity definition. For example, with namespace "NS"
        // and container "C", the pair (NS, C) and a known set name give a set typed NS.<definition
        // name>. A null container name, or namespace "X", gives null.
        CsdlEntitySet entitySet = null;

        EntityContainerDef entityContainerDef = typeCatalog.getEntityContainerDef();

        if (entityContainerFQ != null
                && entityContainerDef.getNamespace().equals(entityContainerFQ.getNamespace())
                && entityContainerDef.getName().equals(entityContainerFQ.getName())) {

            EntityTypeDef entityTypeDef = entityContainerDef.getEntityTypeDefByEntitySetName(entitySetName);

            if (entityTypeDef != null) {
                // Bindings are looked up under the entity type name that the definition produces
                // for the container namespace, the same name buildEntityType uses.
                List<CsdlNavigationPropertyBinding> navPropBindingList = typeCatalog.getNavigationPropertyBindings(entityTypeDef.getEntityType(entityContainerDef.getNamespace()));

                entitySet = new CsdlEntitySet();
                entitySet.setName(entitySetName);
                entitySet.setType(new FullQualifiedName(entityContainerDef.getNamespace(), entityTypeDef.getName()));
                entitySet.setNavigationPropertyBindings(navPropBindingList);
            }
        }

        return entitySet;
    }

    /**
     * Gets the entity container for the service.
     */
    @Override
    public CsdlEntityContainer getEntityContainer() {
        final EntityContainerDef entityContainerDef = typeCatalog.getEntityContainerDef();
        List<CsdlEntitySet> entitySets = new ArrayList<>();
        // Each set is requested with this container's own namespace and name, so the container
        // check in getEntitySet passes. An entry is null only if the definition's set name does
        // not map back to an entity definition.
        for (EntityTypeDef entityDef : entityContainerDef.getEntityTypeDefs()) {
            entitySets.add(getEntitySet(new FullQualifiedName(entityContainerDef.getNamespace(), entityContainerDef.getName()), entityDef.getSetName()));
        }

        final CsdlEntityContainer entityContainer = new CsdlEntityContainer();
        entityContainer.setName(entityContainerDef.getName());
        entityContainer.setEntitySets(entitySets);

        // The imports are derived from the built function and action lists, so hidden functions
        // and all bound operations are left out.
        final List<CsdlFunctionImport> functionImports = new ArrayList<>();
        functionImports.addAll(buildFunctionImportTypes(entityContainerDef));
        final List<CsdlActionImport> actionImports = new ArrayList<>();
        actionImports.addAll(buildActionImportTypes(entityContainerDef));

        entityContainer.setFunctionImports(functionImports);
        entityContainer.setActionImports(actionImports);

        return entityContainer;
    }


    @Override
    public CsdlEntityContainerInfo getEntityContainerInfo(FullQualifiedName entityContainerFQ) {
        CsdlEntityContainerInfo entityContainerInfo = null;
        EntityContainerDef entityContainerDef = typeCatalog.getEntityContainerDef();

        // A null argument is answered with this container, as a request for the default container.
        // Otherwise only the simple name is compared, and the namespace is ignored.
        if (entityContainerFQ == null || entityContainerFQ.getName().equals(entityContainerDef.getName())) {
            entityContainerInfo = new CsdlEntityContainerInfo();
            entityContainerInfo.setContainerName(new FullQualifiedName(entityContainerDef.getNamespace(), entityContainerDef.getName()));
            // Logged at info level on every matching call, not only the first.
            logger.info("EntityContainer Name {}", entityContainerInfo.getContainerName());
        }
        return entityContainerInfo;
    }

}
