/*
 * Picks the entity handler that serves an OData entity set by matching the set name against fixed
 * names, and falls back to the generic handler for any other name. Spring injects all handlers
 * into this component. createHandler returns the injected instance itself rather than building a
 * new object, so one handler object serves every request for its entity.
 */
package com.ca.nfa.odata.entity;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entityImpl.ApplicationMappingsHandler;
import com.ca.nfa.odata.entityImpl.ApplicationSettingsHandler;
import com.ca.nfa.odata.entityImpl.HarvesterEntityHandler;
import com.ca.nfa.odata.entityImpl.InterfaceEntityHandler;
import com.ca.nfa.odata.entityImpl.InterfaceTemplateHandler;
import com.ca.nfa.odata.entityImpl.RouterEntityHandler;
import com.ca.nfa.odata.entityImpl.WatchDogSettingsHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates the proper entity handler according to the requested Entity
 * 
 */
@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class EntityManager {
	private static final Logger logger = LoggerFactory.getLogger(EntityManager.class);

	/*There should be handlers for every entity of the OData service*/
	@Autowired
	private InterfaceEntityHandler interfaceEntityHandler;
	@Autowired
	private HarvesterEntityHandler harvesterEntityHandler;
	@Autowired
	private RouterEntityHandler routerEntityHandler;
	@Autowired
	private WatchDogSettingsHandler watchDogSettingsHandler;
	@Autowired
	private ApplicationSettingsHandler applicationSettingsHandler;
	@Autowired
	private GenericEntityHandler genericEntityHandler;
	@Autowired
	private InterfaceTemplateHandler interfaceTemplateHandler;
	@Autowired
	private ApplicationMappingsHandler applicationMappingsHandler;
	/**
	 * Returns the handler for the given entity name, or the generic handler if none matches.
	 */
	public IEntityHandler createHandler(final String entityName){
		// Matching is exact and case-sensitive, so a name like "Harvesters" or any unlisted set
		// goes to genericEntityHandler, whose create and delete answer 501. A null entityName
		// throws NullPointerException at the first equals.
		IEntityHandler entityHandler;
		if(entityName.equals("harvesters")){
			entityHandler = harvesterEntityHandler;
		}else if(entityName.equals("router")){
			entityHandler = routerEntityHandler;
		}else if(entityName.equals("interfaces")){
			entityHandler = interfaceEntityHandler;
		}else if(entityName.equals("applicationSettings")){
			entityHandler = applicationSettingsHandler;
		}else if(entityName.equals("watchDogSettings")){
			entityHandler = watchDogSettingsHandler;
		}else if(entityName.equals("interfaceTemplate")){
			entityHandler = interfaceTemplateHandler;
		}else if(entityName.equals("applicationMappings")){
			entityHandler = applicationMappingsHandler;
		}else{
			entityHandler = genericEntityHandler;
		}
		// Logs the chosen handler at debug level, which shows which branch a set name took.
		logger.debug("found {} handler for entity {}", entityHandler, entityName);
		return entityHandler;
	}
}
