/*
 * Assembles the SQL clauses of a utilization query from an OData request. The group-by paths of
 * each GROUP_BY apply item, plus router and interface, drive both the select and group-by lists.
 * To these it adds hourly time buckets and in, out and total octet sums. Buckets start at the
 * request's start time, or else one hour before its end time or before now.
 * createQueryDefinitionClausesForUtilization is the entry point and fills one SQLQueryDefinition
 * with select, time, group-by and order-by clauses, in that order.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.CustomQueryOptions;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinition;

import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.queryoption.ApplyItem;
import org.apache.olingo.server.api.uri.queryoption.ApplyOption;
import org.apache.olingo.server.api.uri.queryoption.apply.GroupBy;
import org.apache.olingo.server.api.uri.queryoption.apply.GroupByItem;
import org.springframework.stereotype.Component;

@Component
@Copyright(value = "Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class CustomQueryClauseBuilder extends QueryClauseBuilder {

	/**
	 * Expects a non-null apply option, and with no GROUP_BY item the set stays empty. The HashSet
	 * drops repeated columns, so the select list comes out in hash order, not in the order the
	 * columns were added.
	 */
	private Set<String> fetchSelectClauseForUtilization(QueryCriteriaPlaceHolders criteriaPlaceHolders)
			throws ODataApplicationException {
		ApplyOption applyOption = criteriaPlaceHolders.getApplyOption();
		Set<String> selectClause = new HashSet<>();
		List<ApplyItem> applyItems = applyOption.getApplyItems();
		for (ApplyItem applyItem : applyItems) {
			if (applyItem.getKind() == ApplyItem.Kind.GROUP_BY) {
				GroupBy groupBy = (GroupBy) applyItem;
				List<GroupByItem> groupByItems = groupBy.getGroupByItems();
				for (GroupByItem groupByItem : groupByItems) {
					// Only the last segment of a group-by path becomes a column name, so a path
					// ending in protocol yields protocol.
					int lastSegmentIndex = groupByItem.getPath().size() - 1;
					String clause = ((UriResource) groupByItem.getPath().get(lastSegmentIndex)).getSegmentValue();
					selectClause.add(clause);

				}
				String timestampClause = buildTimestampExpressionForSelect(criteriaPlaceHolders);
				selectClause.add(timestampClause);
				selectClause.add("inet_ntoa ( router ) as router");
				selectClause.add("interface");
				selectClause.add(addAggregateClause("inoctets", "'In'"));
				selectClause.add(addAggregateClause("outoctets", "'Out'"));
				selectClause.add(addAggregateClause("inoctets+outoctets", "Total"));
			}
		}
		return selectClause;
	}

	/**
	 * Maps each row's timestamp up to the end of its hour-long bucket, counted from the start
	 * time, with the width fixed at 3600 seconds. For example, start 7200 and timestamp 9000 give
	 * (7200 DIV 3600)*3600 + ceiling(1800/3600)*3600 = 7200 + 3600 = 10800, while a timestamp of
	 * exactly 7200 stays 7200.
	 */
	private String buildTimestampExpressionForSelect(QueryCriteriaPlaceHolders criteriaPlaceHolders)
			throws ODataApplicationException {
		String startTime = calculateStartTime(criteriaPlaceHolders);
		findResolution(criteriaPlaceHolders);
		int resolutionSeconds = 3600;
		return String.format(
				" ((%s DIV %s) * %s) + (ceiling((cast(timestamp as signed) - %s) / %s) * %s) as UtcTimeStamp",
				startTime, resolutionSeconds, resolutionSeconds, startTime, resolutionSeconds, resolutionSeconds);
	}

	/**
	 * Produces text such as sum( inoctets) AS 'In'. The alias is inserted verbatim, so quoted and
	 * unquoted aliases both pass through as given.
	 */
	private String addAggregateClause(String column, String alias) {
		StringBuilder aggregateClauseBuilder = new StringBuilder();
		aggregateClauseBuilder.append("sum");
		aggregateClauseBuilder.append("( ");
		aggregateClauseBuilder.append(column);
		aggregateClauseBuilder.append(")");
		aggregateClauseBuilder.append(" AS ");
		aggregateClauseBuilder.append(alias);
		return aggregateClauseBuilder.toString();
	}

	/**
	 * Mirrors the select builder: the same path columns, then the bucket index from
	 * buildTimestampExpression, router and interface, joined with commas in HashSet order. Without
	 * a GROUP_BY item it returns an empty string.
	 */
	private String fetchGroupByClauseForUtilization(QueryCriteriaPlaceHolders criteriaPlaceHolders)
			throws ODataApplicationException {
		ApplyOption applyOption = criteriaPlaceHolders.getApplyOption();
		Set<String> groupByClause = new HashSet<>();
		List<ApplyItem> applyItems = applyOption.getApplyItems();
		for (ApplyItem applyItem : applyItems) {
			if (applyItem.getKind() == ApplyItem.Kind.GROUP_BY) {
				GroupBy groupBy = (GroupBy) applyItem;
				List<GroupByItem> groupByItems = groupBy.getGroupByItems();
				for (GroupByItem groupByItem : groupByItems) {
					int lastSegmentIndex = groupByItem.getPath().size() - 1;
					String clause = ((UriResource) groupByItem.getPath().get(lastSegmentIndex)).getSegmentValue();
					groupByClause.add(clause);

				}

				String timestampClause = buildTimestampExpression(criteriaPlaceHolders);
				groupByClause.add(timestampClause); // Example : timestamp, proto
				groupByClause.add("router"); // one query covers every interface of the harvester
				groupByClause.add("interface");

			}
		}
		return groupByClause.stream().collect(Collectors.joining(","));
	}

	/**
	 * Ignores the criteria and joins the two fixed keys in HashSet iteration order.
	 */
	private String fetchOrderByClauseForUtilization(QueryCriteriaPlaceHolders criteriaPlaceHolders)
			throws ODataApplicationException {
		Set<String> orderByClause = new HashSet<>();

		orderByClause.add("protocol");
		orderByClause.add("timestamp");

		return orderByClause.stream().collect(Collectors.joining(","));
	}

	/**
	 * Yields the bucket number rather than its time. For example, start 7200 and timestamp 9000
	 * give ceiling(1800 / 3600) = 1, and the select expression turns that same bucket into 10800.
	 */
	private String buildTimestampExpression(QueryCriteriaPlaceHolders criteriaPlaceHolders)
			throws ODataApplicationException {
		String startTime = calculateStartTime(criteriaPlaceHolders);
		findResolution(criteriaPlaceHolders);
		return String.format("   ceiling((cast(timestamp as signed) - %s) / %s) ", startTime, 3600);
	}

	/**
	 * Reads the resolution option and defaults to MIN15. The name is upper-cased before
	 * Enum.valueOf, so min15 matches, while an unknown name throws IllegalArgumentException.
	 */
	private CustomQueryOptions.RESOLUTION findResolution(QueryCriteriaPlaceHolders criteriaPlaceHolders) {
		String resolution = null;
		if (criteriaPlaceHolders.getCustomQuery() != null) {
			resolution = (String) criteriaPlaceHolders.getCustomQuery().get(CustomQueryOptions.RESOLUTIONS);
		}

		CustomQueryOptions.RESOLUTION resolutionEnum = CustomQueryOptions.RESOLUTION.MIN15;
		if (!Objects.isNull(resolution)) {
			resolutionEnum = CustomQueryOptions.RESOLUTION.valueOf(resolution.toUpperCase());
		}
		return resolutionEnum;

	}

	/**
	 * A supplied start time is returned as given, and the end time is then ignored. With no start,
	 * an end of 10000 gives 6400, and with neither, the result is the current epoch second minus
	 * 3600.
	 */
	private String calculateStartTime(QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
		String startTime = null;
		String endTime = null;

		if (criteriaPlaceHolders.getCustomQuery() != null) {
			startTime = (String) criteriaPlaceHolders.getCustomQuery().get(CustomQueryOptions.STARTTIME);
			endTime = (String) criteriaPlaceHolders.getCustomQuery().get(CustomQueryOptions.ENDTIME);
		}

		Long oneHour = 3600L;
		Long startTimeL = parseLongFromString(startTime);
		Long endTimeL = parseLongFromString(endTime);

		// Without a start time, default to one hour before the end time (or now)
		if (Objects.isNull(startTimeL)) {
			if (Objects.isNull(endTimeL)) {
				endTimeL = Instant.now().getEpochSecond();
				startTime = String.valueOf(endTimeL - oneHour);
			} else {
				startTime = String.valueOf(endTimeL - oneHour);
			}
		}
		return startTime;
	}

	/**
	 * SQL Query for Utilization Stats
	 * Builds the individual clauses for the SQL Query and populates
	 * the query definition that holds these clauses.
	 */
	public SQLQueryDefinition createQueryDefinitionClausesForUtilization(EntityTypeDef entityDef,
			QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
		SQLQueryDefinition queryDef = new SQLQueryDefinition();

		queryDef.setSelectClause(
				fetchSelectClauseForUtilization(criteriaPlaceHolders).stream().collect(Collectors.joining(",")));
		// Each clause builder reads the criteria on its own, so the start time is worked out
		// separately for the select and the group-by expressions.
		addTimeClause(queryDef, criteriaPlaceHolders);
		queryDef.addGroupByClause(fetchGroupByClauseForUtilization(criteriaPlaceHolders));
		queryDef.addOrderByClause(fetchOrderByClauseForUtilization(criteriaPlaceHolders));
		return queryDef;
	}

}
