/*
 * Abstract base for repository clients that read entities from a JDBC DataSource. performQuery
 * runs a SQL string through a JdbcTemplate and maps each row to an Entity with the given row
 * mapper. getTemplate builds a fresh template on each call and sets its timeout from milliseconds.
 * Subclasses supply the entity-fetching methods, which take a table name, an entity type and a
 * SQLQueryDefinition.
 */
package com.ca.nfa.odata.repository;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.constants.ODataApplicationConstants;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinition;
import com.ca.nfa.odata.repository.impl.EntityRowInstance;

import java.util.List;

import javax.sql.DataSource;

import org.apache.olingo.commons.api.data.Entity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public abstract class ARepositoryClient<T1, T2> {

	private static final Logger logger = LoggerFactory.getLogger(ARepositoryClient.class);

	/**
	 * Field-injected by Spring, so getTemplate works only on a managed bean that has been wired.
	 */
	@Autowired
	DataSource dataSource;

	/**
	 * A failed query is logged and its DataAccessException passed on to the caller.
	 */
	protected List<Entity> performQuery(final String tableName, final String sqlString, long timeout,
			EntityRowInstance rowMapper) {
		List<Entity> rows = null;
		try {
			rows = this.getTemplate(timeout).query(sqlString, rowMapper);
		} catch (Exception e) {
			// The log line includes the full SQL text to help trace the failing query.
			logger.error("Getting Data from DB failed for " + tableName + " - " + sqlString, e);
			// Rethrowing the caught Exception compiles because only unchecked exceptions can arise
			// in the try block.
			throw e;
		}
		return rows;
	}

	/**
	 * Takes milliseconds, and JdbcTemplate takes seconds. For example,
	 * 2500 gives 2 seconds, and 999 gives 0, which becomes 1.
	 */
	public JdbcTemplate getTemplate(long timeoutMillis) {
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		int timeout = (int) (timeoutMillis / ODataApplicationConstants.SECOND_MILLIS);
		// JDBC treats a zero timeout as no limit, so forcing 1 keeps sub-second values from
		// disabling the timeout.
		jdbcTemplate.setQueryTimeout(0 == timeout ? 1 : timeout);
		return jdbcTemplate;
	}

	public abstract List<Entity> getEntities(String tableName, EntityTypeDef entityType,
			SQLQueryDefinition queryDefinition) throws DataAccessException;

	public abstract List<Entity> getEntity(final String tableName, final EntityTypeDef entityType,
			final SQLQueryDefinition queryDefinition);

}
