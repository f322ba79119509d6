/*
 * Builds SQL select-list entries from entity column definitions, picks the archive database from a
 * query's resolution option, wraps entity lists as inline OData navigation collections, converts
 * time units, and records whether a request's response has been sent.
 * insertSQLFunction(EntityTypeDef, …) filters the columns, takes each alias from getAliasName,
 * then formats each column through the string overload, which uses a ColumnFunctions wrapper when
 * one matches the column. isResponseProcessed reads and updates the requestStateHolder map held by
 * the limiters bean, under the class lock.
 */
package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.ColumnFunctions;
import com.ca.nfa.odata.beans.CustomQueryOptions;
import com.ca.nfa.odata.edm.schema.ColumnType;
import com.ca.nfa.odata.edm.schema.EntityColumnDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.EntityCollection;
import org.apache.olingo.commons.api.data.Link;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class UtilFunctions {
	private UtilFunctions() {
	}

	/**
	 * Looked up from the Spring context once, when the class is initialized.
	 */
	static ODataLimiters limiters = ODataSpringBeanUtil.getBean(ODataLimiters.class);

	public static String insertSQLFunctionWithoutAlias(String columnName, String tableAlias) {
		ColumnFunctions enumValue = ColumnFunctions.headerExists(columnName);
		if (enumValue != null) {
			return enumValue.applyFunctionWithoutAlias(columnName, tableAlias);
		}
		return columnName;
	}

	public static List<String> insertSQLFunction(EntityTypeDef entityDef, String tableAlias) {

		// Drops columns flagged hidden or sqlHidden; the remaining columns keep their order, which
		// sets the order of the select list.
		List<EntityColumnDef> columnDefinitions = entityDef.getColumns().stream()
				.filter(p -> (!p.getHidden())).filter(p -> !(p.getSqlHidden())).collect(Collectors.toList());

		List<String> selectClause = new ArrayList<>();
		for (EntityColumnDef column : columnDefinitions) {
			String columnName = column.getDBColumnName();
			String aliasName = getAliasName(column);
			selectClause.add(insertSQLFunction(columnName, aliasName, tableAlias));
		}
		return selectClause;
	}

	/**
	 * Custom columns are aliased by their logical name; all others reuse the DB column name, so
	 * insertSQLFunction emits them without an "as" clause.
	 */
	public static String getAliasName(EntityColumnDef column) {
		if (column.getType() == ColumnType.Custom) {
			return column.getName();
		} else {
			return column.getDBColumnName();
		}
	}

	/**
	 * Example: column "rate" with table alias "t" gives "t.rate " (trailing space) when the alias
	 * is "Rate", because the names match ignoring case, and "t.rate as speed" when the alias is
	 * "speed"; a null table alias drops the "t." prefix.
	 */
	public static String insertSQLFunction(String columnName, String aliasName, String tableAlias) {
		ColumnFunctions enumValue = ColumnFunctions.headerExists(columnName);
		if (enumValue != null) {
			return enumValue.applyFunction(columnName, aliasName, tableAlias);
		} else if (columnName.equalsIgnoreCase(aliasName)) {
			if (tableAlias == null) {
				return columnName;
			}
			return String.format("%s.%s ", tableAlias, columnName);
		} else {
			if (tableAlias == null) {
				return String.format("%s as %s", columnName, aliasName);
			} else {
				return String.format("%s.%s as %s", tableAlias, columnName, aliasName);
			}
		}
	}

	public static String getArchiveRepoName(QueryCriteriaPlaceHolders criteriaPlaceHolders) {
		String repoName;
		if (criteriaPlaceHolders.getCustomQuery() != null) {
			// The resolution is upper-cased before lookup, so "hour" and "HOUR" select the same
			// database; a missing custom query or resolution falls back to ARCHIVE15.
			String resolution = criteriaPlaceHolders.getCustomQuery().get(CustomQueryOptions.RESOLUTIONS);
			if (null != resolution) {
				repoName = CustomQueryOptions.RESOLUTION.getEnumValue(resolution.toUpperCase()).getAssociatedDB();
			} else {
				repoName = RepositoryType.ARCHIVE15.getDataBaseName();
			}

		} else {
			repoName = RepositoryType.ARCHIVE15.getDataBaseName();
		}
		return repoName;
	}

	public static void setExpandLink(String entityName, List<Entity> enntitySet, Entity entity) {
		Link link = new Link();
		link.setTitle(entityName);
		link.setInlineEntitySet(getCollectionFromList(enntitySet));
		entity.getNavigationLinks().add(link);
	}

	/**
	 * A null entitySet gives an empty collection with count 0; otherwise the count equals the
	 * number of entities added.
	 */
	public static EntityCollection getCollectionFromList(List<Entity> entitySet) {
		EntityCollection entityCollection = new EntityCollection();
		List<Entity> entityList = entityCollection.getEntities();
		if (null != entityList && null != entitySet) {
			entityList.addAll(entitySet);
		}
		entityCollection.setCount(entityList.size());
		return entityCollection;
	}
	
	public static long getCurrentSeconds() {
		// The conversion truncates, so 1999 ms becomes 1 second.
		return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
	}
	
	public static long convertSecondsToMilliseonds(int timeoutVal) {
		return TimeUnit.SECONDS.toMillis(timeoutVal);
	}
	
	/**
	 * This method checks request's state , whether it is processed or not. 
	 * If request is not processed it marks it as processed and returns true; it returns false if already processed.
	 * This method is synchronized to make sure no two parallel responses are returned for single request.
	 */
	public static boolean isResponseProcessed(String threadName) {
		// Holding the class lock makes the check and the update one step, so when two threads race
		// on the same name only the first gets true; the name must already be present in the map.
		synchronized(UtilFunctions.class) {
			if(limiters.requestStateHolder.get(threadName).equalsIgnoreCase("not processed")) {
				limiters.requestStateHolder.put(threadName, "processed");
				return true;
			}
			return false;
		}
	}
	
}
