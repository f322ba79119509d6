/*
 * Chooses among the Spring-injected IODataRepository beans, either by repository type or by
 * finding which repository's entity container defines a given entity name. A name lookup reads the
 * entity's declared repository type and resolves it through the type lookup, so the returned
 * repository may differ from the one whose container matched. Lookups by endpoint, complex type,
 * navigation property and function name return null, and failures in the name lookup are logged
 * and turned into null.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.EntityContainerDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.repository.IODataRepository;
import com.ca.nfa.odata.repository.IODataRepositoryManager;
import com.ca.nfa.odata.util.I18nHelper;

import java.util.List;

import org.apache.olingo.commons.api.edm.EdmException;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 Acme Software.  All rights reserved")
public class ODataRepositoryManager implements IODataRepositoryManager {
    private static final Logger logger = LoggerFactory.getLogger(ODataRepositoryManager.class);
    @Autowired
    IODataRepository ioDataRepository;
    @Autowired
    private List<IODataRepository> oDataRepositories;
    
    @Autowired
    private I18nHelper i18nHelper;

    @Override
    public List<IODataRepository> getRepositories() {
        return oDataRepositories;
    }

    @Override
    public IODataRepository getRepository(RepositoryType type) throws ODataApplicationException {
        // The first repository with a matching type wins; null when none match.
        for (IODataRepository oDataRepository : oDataRepositories) {
            if (oDataRepository.getRepositoryType() == type)
                return oDataRepository;
        }
        return null;
    }

    @Override
    public IODataRepository findRepositoryByEndpoint(final String endpoint) throws ODataApplicationException {
        // Returns null for any endpoint.
        return null ;
    }

    @Override
    public IODataRepository findRepositoryByEntitySet(final String entitySet) throws ODataApplicationException {
        try{
            // An EdmException from the name lookup becomes a 500 error carrying a localized
            // "No_repository_found" message.
            return findRepositoryByEntityName(entitySet);
        } catch (EdmException e) {
            logger.error("Failed to find repository by EntitySetName --{} ", entitySet + e);
            throw new ODataApplicationException(i18nHelper.getMessage("No_repository_found", new Object[]{entitySet}), HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
        }
    }

    @Override
    public IODataRepository findRepositoryByEntityName(final String entityName)  {
        try{
            // Repositories are scanned in order. Each one that lacks the entity logs an error and
            // the loop continues, so errors can be logged even when a later repository matches.
            for (IODataRepository oDataRepository : getRepositories()) {
                EntityContainerDef entityContainer = oDataRepository.getEntityContainerDef();
                EntityTypeDef entityDef = entityContainer.getEntityTypeDef(entityName);
                if (null != entityDef) {
                    try {
                        // Returns whatever the type lookup gives, including null; an
                        // ODataApplicationException here is logged and the scan moves on.
                        return getRepository(entityDef.getRepository());
                    } catch (ODataApplicationException e) {
                        logger.error("Failed to find repository by EntityName --{} ", entityName + e);
                    }
                } else {
                    logger.error("No repository found when trying to find repository by EntityName - {}", entityName);
                }
            }
            return null;
        } catch(Exception e){
            System.out.println("Uselss exception");
            e.printStackTrace();
            return  null;
        }
    }

    @Override
    public IODataRepository findRepositoryByComplexType(final String complexType) throws ODataApplicationException {
        // Returns null for any complex type.
        return null;
    }

    @Override
    public IODataRepository findRepositoryByNavProperty(final String entityName) throws ODataApplicationException {
        // Returns null for any name.
        return null;
    }

    @Override
    public IODataRepository findRepositoryByFunctionName(final String functionName) throws ODataApplicationException {
        // Returns null for any function name.
        return null;
    }
}
