/*
 * Creates, updates and deletes interface templates, checking the name and the two bracketed
 * template strings before passing each change to the interface data store. A new template always
 * has its name checked for uniqueness. An update checks the name only when it changes, and the
 * global template keeps its fixed name. Deleting a template moves every router that used it to the
 * global template, and the global template itself cannot be deleted.
 */
package com.ca.nfa.odata.entityImpl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.constants.ODataApplicationConstants;
import com.ca.nfa.odata.entity.GenericEntityHandler;
import com.ca.nfa.odata.entity.IAuthorizedBean;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataStoreInterface;
import com.ca.nfa.odata.repository.IODataStoreRouter;

import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.ValueType;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class InterfaceTemplateHandler extends GenericEntityHandler {

    @Autowired
    IODataStoreInterface oDataStoreInterface;

    @Autowired
    IODataStoreRouter oDataStoreRouter;

    @Override
    public Entity create(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod) throws ODataApplicationException {
        // A template ID of 0 with an empty existing name marks a create, so validateTemplate
        // always runs the name uniqueness check.
        validateTemplate(requestEntity, 0,"");
        return createInterfaceTemplate(requestEntity);

    }

    @Override
    @Transactional
    public void delete(Entity toBeDeleted) throws ODataApplicationException {
        // templateId is read through its string form, so any value whose text is an integer works;
        // any other text throws NumberFormatException.
        int id = Integer.valueOf(toBeDeleted.getProperty("templateId").getValue().toString());
        checkIdForDelete(id);
        // Runs inside the transaction opened by this method, so the template delete and the router
        // reassignment commit or roll back together.
        deleteInterfaceTemplateWithID(id);
    }

    private void deleteInterfaceTemplateWithID(int id) {
        // The template row is deleted first, then routers still pointing at the old ID are moved
        // to the global template.
        deleteInterfaceTemplate(id);
        updateAllRoutersTemplate(id, ODataApplicationConstants.TEMPLATE_INTERFACE_GLOBAL);
    }


    private void checkIdForDelete(int templateId) throws ODataApplicationException {
        if (templateId == ODataApplicationConstants.TEMPLATE_INTERFACE_GLOBAL) {
            throw new ODataApplicationException(i18nHelper.getMessage("Global_default_template", new Object[]{templateId}), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }

    }

    @Override
    public void update(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {

        // The first key predicate must hold the numeric template ID; if that template is missing,
        // getInterfaceTemplateById throws a 400 before any validation.
        int id = Integer.valueOf(keyPredicates.get(0).getText());
        Entity existingEntity = getInterfaceTemplateById(id);
        String existingName = existingEntity.getProperty("name").getValue().toString();
        // Any name sent for the global template is overwritten, so it can never be renamed;
        // validateTemplate then compares the forced name with the stored one.
        if (id == ODataApplicationConstants.TEMPLATE_INTERFACE_GLOBAL) {
            requestEntity.getProperty("name").setValue(ValueType.PRIMITIVE, "global-default");
        }
        validateTemplate(requestEntity, id, existingName);
        updateInterfaceTemplate(requestEntity, id);

    }

    public void validateTemplate(Entity requestEntity, int templateId, String existingName) throws ODataApplicationException {
        // Name uniqueness is checked for a create (ID 0) or when the requested name differs from
        // the stored one. An unchanged name is skipped, because the template's own row would make
        // the name look taken.
        if (templateId == 0 || ((templateId != 0) && (!existingName.equals(requestEntity.getProperty("name").getValue().toString())))) {
            validateTemplateName(requestEntity);
        }
        // The name and description templates are checked on every create and update.
        validateTemplateProperties(requestEntity);
    }

    /**
     * Unlike the store call, this never returns null: a missing template becomes a 400 that
     * carries the requested ID.
     */
    public Entity getInterfaceTemplateById(int templateId) throws ODataApplicationException {
        Entity existing = getDataStoreInterface().getInterfaceTemplateById(templateId);
        if (null == existing) {
            throw new ODataApplicationException(i18nHelper.getMessage("Template_not_found", new Object[]{templateId}), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }
        return existing;
    }

    void updateInterfaceTemplate(Entity requestEntity, int templateId) {
        getDataStoreInterface().updateInterfaceTemplate(requestEntity, templateId);
    }

    void updateAllRoutersTemplate(int oldTemplateID, int newTemplateID) {
        getDataStoreRouter().updateAllRoutersTemplate(oldTemplateID, newTemplateID);
    }


    void deleteInterfaceTemplate(int id) {
        getDataStoreInterface().deleteInterfaceTemplate(id);
    }

    public Entity createInterfaceTemplate(Entity toBeCreated) {
        return getDataStoreInterface().createInterfaceTemplate(toBeCreated);
    }

    /**
     * Delegates to the data store; validateTemplateName turns a false result into a 400.
     */
    public boolean isInterfaceTemplateNameUnique(String name) {
        return getDataStoreInterface().isInterfaceTemplateNameUnique(name);
    }

    public void validateTemplateName(Entity toBeCreated) throws ODataApplicationException {
        String name = toBeCreated.getProperty("name").getValue().toString();
        boolean isUniqueName = isInterfaceTemplateNameUnique(name);
        if (!isUniqueName) {
            throw new ODataApplicationException(i18nHelper.getMessage("Template_name_exists", new Object[]{name}), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }
    }

    public void validateTemplateProperties(Entity toBeCreated) throws ODataApplicationException {
        String nameTemplate = toBeCreated.getProperty("nameTemplate").getValue().toString();
        String descriptionTemplate = toBeCreated.getProperty("descriptionTemplate").getValue().toString();
        validateTemplateProperty(nameTemplate);
        validateTemplateProperty(descriptionTemplate);

    }


    void validateTemplateProperty(String templateProperty) throws ODataApplicationException {
        // A null or empty value is rejected before the pattern test and gets its own message.
        if (null == templateProperty || templateProperty.length() == 0) {
            throw new ODataApplicationException(i18nHelper.getMessage("Empty_property", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }
        // Expected form: one or more bracketed groups, e.g. [a|b][c]
        if (!templateProperty.matches("(\\[(.*?)\\])+")) {
            throw new ODataApplicationException(i18nHelper.getMessage("Invalid_property_format", new Object[]{templateProperty}), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }
        // Adjacent groups are joined with "|", brackets stripped and the rest split on "|", so
        // "[a|b][c]" gives "a", "b", "c".
        String[] templatePropertyNames = parsePropertyClause(templateProperty);
        // Each parsed name must appear exactly in this list; the comparison does not trim,
        // although the error message shows the trimmed name.
        List<String> validProperties = ODataApplicationConstants.TEMPLATE_INTERFACE_VALID_PROPERTIES;
        for (String property : templatePropertyNames) {
            if (!validProperties.contains(property)) {
                throw new ODataApplicationException(i18nHelper.getMessage("Invalid_property", new Object[]{property.trim()}), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));

            }
        }
    }


    /**
     * Joins adjacent groups with "|", removes every bracket and splits on "|"; for example "[x|y][z]"
     * gives ["x", "y", "z"].
     */
    private String[] parsePropertyClause(String properties) {
        properties = properties.replaceAll("\\]\\[", "|");
        properties = properties.replaceAll("\\[", "");
        properties = properties.replaceAll("\\]", "");
        // String.split drops trailing empty strings, so "[a][]" becomes "a|" and yields just "a".
        // "[]" alone yields one empty string, which must itself be in the valid list.
        return properties.split("\\|");

    }

    @Override
    public IAuthorizedBean authorize(int userID) {
        // There is no template-specific filter; the base class decides.
        return super.authorize(userID);
    }

    public IODataStoreInterface getDataStoreInterface() {
        return oDataStoreInterface;
    }
    public IODataStoreRouter getDataStoreRouter(){return oDataStoreRouter;}
}
