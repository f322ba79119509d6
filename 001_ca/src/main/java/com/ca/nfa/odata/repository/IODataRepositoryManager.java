package com.ca.nfa.odata.repository;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.RepositoryType;

import java.util.List;

import org.apache.olingo.server.api.ODataApplicationException;

/**
 * This is a repository manager interface which will maintain all the registered
 * repositories or "data services" from which it has necessary data.
 * Based on the requests received it will determine which repo to communicate to
 * and how to route the data.
 * 
 *
 */@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
							public interface IODataRepositoryManager {

	List<IODataRepository> getRepositories();

	/**
	 * returns a data repository based on the input RepositoryType
	 * 
	 * @param repositoryType
	 * @return
	 */
	IODataRepository getRepository(RepositoryType repositoryType) throws ODataApplicationException;

	/**
	 * For the given endpoint or endpoint within the namespace appropriate data
	 * repository system is returned. For example if endpoint is
	 * "Organisation('acme')/Address" then endpoint will be Address
	 * 
	 * @param endpoint
	 * @return IODataRepository - the data repository for the endpoint. This can
	 *         be null
	 * @throws ODataApplicationException
	 */
	IODataRepository findRepositoryByEndpoint(final String endpoint) throws ODataApplicationException;

	/**
	 * Each lookup resolves the repository from a different key in the request model.
	 */
	IODataRepository findRepositoryByEntitySet(final String entityName) throws ODataApplicationException;

	IODataRepository findRepositoryByComplexType(final String complexType) throws ODataApplicationException;

	IODataRepository findRepositoryByEntityName(final String entityName) throws ODataApplicationException;

	IODataRepository findRepositoryByNavProperty(final String navPropertyName) throws ODataApplicationException;

	IODataRepository findRepositoryByFunctionName(final String functionName) throws ODataApplicationException;
}
