/*
 * Turns the parsed OData options held in a QueryCriteriaPlaceHolders into the parts of a
 * SQLQueryDefinition: the select list, WHERE and ON predicates, ORDER BY text, the LIMIT/OFFSET
 * text and the query timeout. createQueryDefinitionClauses is the entry point, and it calls the
 * private builders in a fixed order. It adds the archive time window, then the authorization
 * predicate, then the select list. Only for a one-segment path or the final segment does it add
 * the join, filter, bulk, delete and default predicates, ordering and paging. Expanded-entity
 * limits come from the injected ODataLimiters, and every error message is localized through
 * I18nHelper.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.CustomQueryOptions;
import com.ca.nfa.odata.beans.DeleteSupportedEntityEnum;
import com.ca.nfa.odata.beans.EntityType;
import com.ca.nfa.odata.edm.schema.EntityColumnDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.entity.IAuthorizedBean;
import com.ca.nfa.odata.entityImpl.InterfaceAuthorizedBean;
import com.ca.nfa.odata.entityImpl.RouterAuthorizedBean;
import com.ca.nfa.odata.filter.FilterExpressionVisitor;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinition;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinitionHelper;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.ODataLimiters;
import com.ca.nfa.odata.util.UtilFunctions;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.queryoption.FilterOption;
import org.apache.olingo.server.api.uri.queryoption.SelectItem;
import org.apache.olingo.server.api.uri.queryoption.SelectOption;
import org.apache.olingo.server.api.uri.queryoption.SkipOption;
import org.apache.olingo.server.api.uri.queryoption.SkipTokenOption;
import org.apache.olingo.server.api.uri.queryoption.TopOption;
import org.apache.olingo.server.api.uri.queryoption.expression.Expression;
import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class QueryClauseBuilder {
    static final Logger logger = LoggerFactory.getLogger(QueryClauseBuilder.class);
    /**
     * Supplies the default and maximum $top values applied when the entity type is not BASIC.
     */
    @Autowired
    private ODataLimiters limiters;
    /**
     * Supplies the localized message text and locale for every ODataApplicationException thrown in
     * this class.
     */
    @Autowired
    private I18nHelper i18nHelper;

    /**
     * Builds a new definition on each call. The time window and authorization predicate are added
     * for every segment, but an intermediate navigation segment gets the full column list (any
     * $select is ignored) and no filter, ordering or paging.
     */
    public SQLQueryDefinition createQueryDefinitionClauses(EntityTypeDef entityDef, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
        SQLQueryDefinition queryDef = new SQLQueryDefinition();
        // True once every path segment has been traversed, meaning this definition serves the
        // segment whose data is returned.
        boolean isLastSegment = criteriaPlaceHolders.getSegments() == criteriaPlaceHolders.getSegmentTraversed();
        buildWhereTimeClause(entityDef, queryDef, criteriaPlaceHolders);
        buildAuthorizationGroupClause(entityDef, queryDef, criteriaPlaceHolders);
        buildSelectClause(entityDef, queryDef, criteriaPlaceHolders, !isLastSegment, null);
        System.out.println("checking buildlimitingcriteria works or not " +(criteriaPlaceHolders.getSegments() == 1 || isLastSegment));
        // A one-segment request is treated as final even when the traversed count does not match.
        if (criteriaPlaceHolders.getSegments() == 1 || isLastSegment) {
            buildSQLClauses(entityDef, queryDef, criteriaPlaceHolders);
            // When the request carries a payload, no limits clause is set at all, so paging
            // options do not apply to bulk requests.
            if (null == criteriaPlaceHolders.getPayloadContent()) {
                buildLimitingCriteria(queryDef, criteriaPlaceHolders);
            }
        }

        // The timeout is derived from the placeholders whichever branch above was taken.
        queryDef.setQueryTimeOut(SQLQueryDefinitionHelper.fetchQueryTimeOut(criteriaPlaceHolders));
        return queryDef;
    }


    /**
     * Adds the row restriction carried by the request's authorized bean; without a bean nothing is
     * added. The set name "interfaces" or the entity name "router" (both case-insensitive) selects
     * the bean subtype it is cast to, so the bean must be of that subtype. Any other entity gets
     * no predicate even when a bean is present.
     */
    public void buildAuthorizationGroupClause(EntityTypeDef entityDef, SQLQueryDefinition queryDef,
                                              QueryCriteriaPlaceHolders criteriaPlaceHolders) {
        IAuthorizedBean authorizationInfo = criteriaPlaceHolders.getAuthorizedbean();
        if (null != authorizationInfo) {
            if (entityDef.getSetName().equalsIgnoreCase("interfaces")) {
                InterfaceAuthorizedBean interfaceAuthorizationInfo = (InterfaceAuthorizedBean) authorizationInfo;
                queryDef.addWhereClause(interfaceAuthorizationInfo.getWhereClause());
            } else if (entityDef.getName().equalsIgnoreCase("router")) {
                RouterAuthorizedBean routerAuthorizedInfo = (RouterAuthorizedBean) authorizationInfo;
                queryDef.addWhereClause(routerAuthorizedInfo.getWhereClause());
            }
        }
    }

    /**
     * Only entities stored in the ARCHIVE repository are bounded by time; all others get no
     * timestamp predicate.
     */
    private void buildWhereTimeClause(EntityTypeDef entityDef, SQLQueryDefinition queryDef,
                                      QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
        if (entityDef.getRepository() == RepositoryType.ARCHIVE) {
            addTimeClause(queryDef, criteriaPlaceHolders);
        }
    }

    /**
     * Builds a closed timestamp window in epoch seconds from the starttime and endtime custom
     * options, filling a missing end with a one-hour span. With neither given, the window is
     * now-3600 to now. With only end 10000 it is 6400 to 10000, and with only start 5000 it is
     * 5000 to 8600. Both values are parsed before formatting, so non-numeric text is rejected with
     * 406 and never reaches the clause.
     */
    protected void addTimeClause(SQLQueryDefinition queryDef,
                                 QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
        String startTime = null, endTime = null;
        if (criteriaPlaceHolders.getCustomQuery() != null) {
            startTime = (String) criteriaPlaceHolders.getCustomQuery().get(CustomQueryOptions.STARTTIME);
            endTime = (String) criteriaPlaceHolders.getCustomQuery().get(CustomQueryOptions.ENDTIME);

        }

        // The span is in seconds, matching epoch-second timestamps.
        Long oneHour = 3600l;
        Long startTimeL = parseLongFromString(startTime);
        Long endTimeL = parseLongFromString(endTime);

        if (null == startTimeL) {
            if (null == endTimeL) {
                endTimeL = Instant.now().getEpochSecond();
                endTime = String.valueOf(endTimeL);
                startTime = String.valueOf(endTimeL - oneHour);
            } else {
                startTime = String.valueOf(endTimeL - oneHour);
            }
        } else {
            if (null == endTimeL) {
                endTime = String.valueOf(startTimeL + oneHour);
            }
        }
        // A supplied bound is inserted as the original option text; a missing bound is inserted as
        // the computed number.
        String whereClause = String.format("%s >= %s AND %s <= %s", CustomQueryOptions.TIMESTAMP, startTime,
                CustomQueryOptions.TIMESTAMP, endTime);

        queryDef.addWhereClause(whereClause.isEmpty() ? null : whereClause);

    }

    /**
     * Produces the comma-joined select list. For an explicit $select (first item not *) on the
     * final segment, each requested column that is not SQL-hidden is wrapped by
     * UtilFunctions.insertSQLFunction with its alias and the optional table alias. Every
     * primary-key column is then added even if it was not requested. In all other cases the
     * entity-wide helper returns every column. The HashSet drops a key that was also selected, but
     * the order of columns in the output is not fixed.
     */
    private void buildSelectClause(EntityTypeDef entityDef, SQLQueryDefinition queryDef, QueryCriteriaPlaceHolders criteriaPlaceHolders, boolean isNotLastSegment, String tableAlias) {
        SelectOption selectOption = criteriaPlaceHolders.getSelectOptions();
        Set<String> selectClause = new HashSet<>();
        if (null != selectOption && !selectOption.getSelectItems().get(0).isStar() && !isNotLastSegment) {
            for (SelectItem eachItem : selectOption.getSelectItems()) {
                // The first resource part of the select path gives the property name used to look
                // up the column definition.
                String column = (eachItem.getResourcePath()).getUriResourceParts().get(0).toString();
                if (entityDef.getColumn(column).getSqlHidden()) {
                    continue;
                }
                String aliasName = UtilFunctions.getAliasName(entityDef.getColumn(column));
                column = UtilFunctions.insertSQLFunction(entityDef.getColumn(column).getDBColumnName(), aliasName, tableAlias);
                selectClause.add(column);
            }

            for (EntityColumnDef primaryKeyColumns : entityDef.getEntityPKeyColumns()) {
                String column = primaryKeyColumns.getDBColumnName();
                String aliasName = UtilFunctions.getAliasName(primaryKeyColumns);
                column = UtilFunctions.insertSQLFunction(column, aliasName, tableAlias);
                selectClause.add(column);
            }
        } else {
            selectClause.addAll(UtilFunctions.insertSQLFunction(entityDef, tableAlias));
        }
        queryDef.setSelectClause(selectClause.stream().collect(Collectors.joining(",")));
    }

    /**
     * Appends predicates in this order: join keys, $filter, bulk IDs, the pending-delete exclusion
     * and column defaults. It then appends the ordering text, first the single order text and then
     * the $orderby items.
     */
    private void buildSQLClauses(EntityTypeDef entityDef, SQLQueryDefinition queryDef, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
        buildJoinWhereClause(entityDef, queryDef);
        buildFilterWhereClause(entityDef, queryDef, criteriaPlaceHolders);

        // The bulk ID list is used only when a payload exists and the placeholders flag it as
        // needed for query processing.
        if (null != criteriaPlaceHolders.getPayloadContent() && criteriaPlaceHolders.getIsPayloadContentRequiredInQueryProcessing()) {
            buildBulkWhereClause(queryDef, criteriaPlaceHolders, entityDef);
        }
        // For entities that have a delete command, IDs still queued in database_servers_scheduler
        // with retry>0 are excluded. The queued ID is the text after the last '=' in
        // commandArguments.
        DeleteSupportedEntityEnum delEntity = DeleteSupportedEntityEnum.getIfSupported(entityDef.getName());
        if (delEntity != null) {
            queryDef.addWhereClause("ID NOT IN ("+ String.format("SELECT DISTINCT SUBSTRING_INDEX(commandArguments, '=', -1)  FROM database_servers_scheduler WHERE command LIKE '%s' AND retry>0", delEntity.getDeleteCommand()) +") ");
        }
        buildDefaultWhereClause(entityDef, queryDef);
        if (null != criteriaPlaceHolders.getOrder()) {
            // The single order text is appended exactly as given.
            queryDef.addOrderByClause(criteriaPlaceHolders.getOrder().getText());
        }
        // Each $orderby expression string has its first [ ] pair removed and gets " desc" appended
        // when descending. For example, "[name]" descending gives "[name] desc" and then "name
        // desc". The items are comma-joined, and each item's text must contain both brackets.
        if (null != criteriaPlaceHolders.getOrders()) {
            queryDef.addOrderByClause(criteriaPlaceHolders.getOrders().stream().map(m -> {
                //Appending desc at the end of the string
                return m.getExpression().toString().concat(m.isDescending() ? " desc" : "");
            }).map(m -> {
                // Removing the [ ] brackets around the columns.
                return m.substring(m.indexOf("[") + 1, m.indexOf("]")).concat(m.substring(m.indexOf("]") + 1, m.length()));
            }).collect(Collectors.joining(",")));
        }
    }

    /**
     * Builds "<ID attribute> IN( ... )" from the payload list. get(0) requires at least one
     * element, and that first element decides quoting. If it is a String, every value is quoted.
     * Otherwise numbers and booleans are written bare and any other value is quoted. Quoting
     * doubles backslashes and single quotes.
     */
    private void buildBulkWhereClause(SQLQueryDefinition queryDef, QueryCriteriaPlaceHolders criteriaPlaceHolders, EntityTypeDef entityDef) {
        List<? extends Object> payLoadIDs = null;
        String whereClause = new StringBuilder().append(entityDef.getColumn("ID").getAttribute()).append(" ").append("IN").toString();
        if (criteriaPlaceHolders.getPayloadContent() instanceof List) {
            payLoadIDs = (List<? extends Object>) criteriaPlaceHolders.getPayloadContent();
        }
        StringBuilder idPredicate = new StringBuilder();
        // when the ids are sent with string data type enclosing them with single quotes
        if (null != payLoadIDs && payLoadIDs.get(0).getClass().equals(String.class)) {
            for (Object payloadID : payLoadIDs) {
                idPredicate.append(new StringBuilder().append("'")
                        .append(String.valueOf(payloadID).replace("\\", "\\\\").replace("'", "''"))
                        .append("'").append(" , ").toString());
            }
        } else {
            for (Object payloadID : payLoadIDs) {
                if (payloadID instanceof Number || payloadID instanceof Boolean) {
                    idPredicate.append(payloadID + " , ");
                } else {
                    idPredicate.append(new StringBuilder().append("'")
                            .append(String.valueOf(payloadID).replace("\\", "\\\\").replace("'", "''"))
                            .append("'").append(" , ").toString());
                }
            }
        }
        // Each value was followed by " , ", and cutting the last two characters removes the
        // trailing comma. For example, [3, 7] gives "3 , 7 , ", then "3 , 7 ", then "ID IN( 3 , 7
        // )".
        whereClause = whereClause + "( " + idPredicate.substring(0, idPredicate.length() - 2) + ")";
        if (!whereClause.isEmpty()) {
            queryDef.addWhereClause(whereClause);
        }
    }

    /**
     * Does nothing when the entity has no join keys. Otherwise the key equalities go to the ON
     * clause when the table expression names a join, and to WHERE as implicit join conditions when
     * it does not.
     */
    private void buildJoinWhereClause(EntityTypeDef entityDef, SQLQueryDefinition queryDef) {
        if (!entityDef.getJoinKeysMap().isEmpty()) {
            List<String> clauseList = buildJoinKeyClause(entityDef);
            if (isJoinInUse(entityDef)) {
                queryDef.addAllOnClause(clauseList);
            } else {
                queryDef.addAllWhereClause(clauseList);
            }
        }

    }

    private List<String> buildJoinKeyClause(EntityTypeDef entityDef) {
        List<String> clauseList = new ArrayList<>();
        for (Set<EntityColumnDef> eachKey : entityDef.getJoinKeysMap().values()) {
            // Each key set becomes a chain of equalities between DB column names, such as {a.id,
            // b.id} giving "a.id = b.id". The left and right order follows the set's iteration
            // order.
            String clause = eachKey.stream().map((p) -> p.getDBColumnName()).collect(Collectors.joining(" = "));
            clauseList.add(clause);
        }
        return clauseList;
    }

    private boolean isJoinInUse(EntityTypeDef entityDef) {
        // The match is case-sensitive and looks only for lowercase "join".
        return entityDef.getTableName().contains("join");
    }

    /**
     * Chooses the format template for one default-value fragment. String columns use LIKE with the
     * value quoted. For other types, "0" becomes "!= 0", and a value containing "null" follows the
     * column name directly, so "is not null" gives "col is not null". Any other value becomes an
     * equality.
     */
    private String formatWhereClause(EntityColumnDef column, String value) {
        String where = null;
        if (column.getValuetype().equals(String.class)) {
            where = "%s like '%s'";
        } else if (value.equals("0")) {
            where = "%s != %s";
        } else if (value.contains("null")) {
            where = "%s %s";
        } else {
            where = "%s = %s";
        }
        return where;
    }

    /**
     * Each column with a non-empty default where value contributes one parenthesized predicate,
     * and each predicate is added as its own WHERE entry.
     */
    private void buildDefaultWhereClause(EntityTypeDef entityDef, SQLQueryDefinition queryDef) {
        List<EntityColumnDef> columnDefinitions = entityDef.getColumns();
        List<EntityColumnDef> colWhere = columnDefinitions.stream().filter((p) -> (null != p.
                getDefaultWhereClause() && !p.getDefaultWhereClause().isEmpty())).collect(Collectors.toList());
        List<String> whereClause = new ArrayList<>();
        for (EntityColumnDef column : colWhere) {
            String value = column.getDefaultWhereClause();
            String name = column.getDBColumnName();
            String defaultWhereClause = buildFormattedWhereClause(value, column, name);
            whereClause.add("( " + defaultWhereClause + ")");
        }
        if (!whereClause.isEmpty()) {
            queryDef.addAllWhereClause(whereClause);
        }

    }

    /**
     * Splits the value at whichever of " OR " or " AND " occurs first. The left part is formatted
     * with formatWhereClause and the rest is handled recursively, so every operand is compared
     * against the same column. For example, "is null OR 0" on numeric column c gives "c is null"
     * plus " OR " plus "c != 0". A value with neither connector is formatted as a single fragment.
     */
    private String buildFormattedWhereClause(String value, EntityColumnDef column, String name) {
        String[] valueClauses = null;
        if(!value.contains(" OR ") && !value.contains(" AND ")) {
            return String.format(formatWhereClause(column, value), name, value);
        }
        // Takes the OR branch when OR appears and AND is absent, or when OR comes before AND.
        if(value.indexOf(" OR ") != -1 && value.indexOf(" AND ") == -1 || value.indexOf(" OR ") != -1 && value.indexOf(" OR ") < value.indexOf(" AND ")) {
            valueClauses = value.split(" OR ", 2);
            return String.format(formatWhereClause(column, valueClauses[0]), name, valueClauses[0]) + " OR " + buildFormattedWhereClause(valueClauses[1], column, name);
        } else if(value.indexOf(" AND ") != -1 && value.indexOf(" OR ") == -1 || value.indexOf(" AND ") < value.indexOf(" OR ")) {
            valueClauses = value.split(" AND ", 2);
            return String.format(formatWhereClause(column, valueClauses[0]), name, valueClauses[0]) + " AND " + buildFormattedWhereClause(valueClauses[1], column, name);
        } else {
            return String.format(formatWhereClause(column, value), name, value);
        }
    }

    //set where clause for multiple interfaces
    String getWhereClauseFromInterfaceList(List<String> list) {
        List<String> whereClause = new ArrayList<>();
        for (String eachInterface : list) {
            String routerName = eachInterface.split("#")[0];
            String interfaceName = eachInterface.split("#")[1];

            whereClause.add(String.format("(%s = inet_aton('%s') AND %s = %s)", "router",
                    routerName, "interface", interfaceName));
        }
        return whereClause.isEmpty() ? null : whereClause.stream().collect(Collectors.joining("OR ", "(", ")"));
    }

    //set where clause for single interface
    String getWhereClauseFromInterfaceList(String eachInterface) {
        // Same format as the list variant for a single "router#interface" entry, without the outer
        // parentheses.
        String routerName = eachInterface.split("#")[0];
        String interfaceName = eachInterface.split("#")[1];

        String whereClause = String.format("(%s = inet_aton('%s') AND %s = %s)", "router",
                routerName, "interface", interfaceName);
        return whereClause.isEmpty() ? null : whereClause;
    }

    /**
     * Returns null for null input, which lets addTimeClause fill in defaults. Text that is not a
     * long is logged and rejected with 406 and the localized "Time_parse_failed" message.
     */
    protected Long parseLongFromString(String time) throws ODataApplicationException {
        Long timeL = null;

        if (null != time) {
            try {
                timeL = Long.parseLong(time);
            } catch (NumberFormatException e) {
                logger.error("Parsing failed for Time "
                        + time + " .We cannot default to default values.", e);
                throw new ODataApplicationException(i18nHelper.getMessage("Time_parse_failed", new Object[]{time}),
                        HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(),
                        i18nHelper.getLocale(),
                        String.valueOf(HttpStatusCode.NOT_ACCEPTABLE.getStatusCode()));
            }
        }
        return timeL;

    }

    /**
     * Translates the $filter expression into SQL text with a FilterExpressionVisitor bound to this
     * entity. An empty translation is passed on as null. Visitor failures become a 400 error with
     * "Request_invalid".
     */
    private void buildFilterWhereClause(EntityTypeDef entityDef, SQLQueryDefinition queryDef, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
        FilterOption filterOption = criteriaPlaceHolders.getFilterOption();
        if (null != filterOption) {
            FilterExpressionVisitor expressionVisitor = new FilterExpressionVisitor(entityDef);
            Expression filterExpression = filterOption.getExpression();
            String whereClause = "";
            try {
                whereClause = (String) filterExpression.accept(expressionVisitor);
                queryDef.addWhereClause(whereClause.isEmpty() ? null : whereClause);
                if (logger.isDebugEnabled()) {
                    logger.debug("Where clause built by filter expression : {}", whereClause);
                }
            } catch (ExpressionVisitException e) {
                logger.error("Failed while creating where clause .", e);
                throw new ODataApplicationException(i18nHelper.getMessage("Request_invalid", null),
                        HttpStatusCode.BAD_REQUEST.getStatusCode(),
                        i18nHelper.getLocale(),
                        String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
            }
        }

    }

    /**
     * Builds "LIMIT n OFFSET m". LIMIT is left out when the limit is null or negative, and OFFSET
     * is left out when it is zero. For example, limit 100 with skip 20 gives "LIMIT 100 OFFSET
     * 20", and limit 100 with no skip gives "LIMIT 100 ".
     */
    private void buildLimitingCriteria(SQLQueryDefinition queryDef, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
        StringBuilder sb = new StringBuilder();
        Integer maxPageSize = criteriaPlaceHolders.getMaxPageSize();
        TopOption top = criteriaPlaceHolders.getTopOption();
        Integer limitValue = calculateLimitValue(criteriaPlaceHolders, maxPageSize, top);
        if (limitValue != null && limitValue >= 0) {
            sb.append("LIMIT").append(" ").append(limitValue).append(" ");
        }
        Integer recordsToSkip = calculateOffsetValue(criteriaPlaceHolders);
        if (recordsToSkip != 0) {
            sb.append("OFFSET").append(" ").append(recordsToSkip);
        }
        queryDef.setLimitsClause(sb.toString());
    }

    private Integer calculateLimitValue(QueryCriteriaPlaceHolders criteriaPlaceHolders, Integer maxPageSize, TopOption top) throws ODataApplicationException {
        // BASIC entities are paged by the request's max page size; all other entity types use the
        // expand limits.
        return criteriaPlaceHolders.getEntityType() == EntityType.BASIC ? calculateLimitValueForBasicEntity(criteriaPlaceHolders, maxPageSize, top) : calculateLimitValueForExpandEntity(criteriaPlaceHolders, top);
    }

    /**
     * With $top, the page is cut so rows already served plus this page never exceed top. For
     * example, top 250, page 100 and skiptoken 200 give 200+100>250, so the limit is 50. With
     * skiptoken 100 instead, 200 does not exceed 250, so the limit is 100. Without $top the limit
     * is the page size.
     */
    private Integer calculateLimitValueForBasicEntity(QueryCriteriaPlaceHolders criteriaPlaceHolders, Integer maxPageSize, TopOption top) throws ODataApplicationException {
        Integer limitValue = null;
        if (null != top) {
            Integer recordsAlreadyProcessed = 0;
            SkipTokenOption skipTokenOption = criteriaPlaceHolders.getSkipTokenOption();
            if (skipTokenOption != null) {
                try {
                    // The skiptoken holds the count of rows already returned and must be an
                    // integer; otherwise the request fails with 400.
                    recordsAlreadyProcessed = Integer.valueOf(criteriaPlaceHolders.getSkipTokenOption().getValue());
                } catch (NumberFormatException nfe) {
                    throw new ODataApplicationException(i18nHelper.getMessage("Invalid_skiptoken_value", null),
                            HttpStatusCode.BAD_REQUEST.getStatusCode(),
                            i18nHelper.getLocale(),
                            String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
                }
            }
            if (recordsAlreadyProcessed + maxPageSize > top.getValue()) {
                limitValue = top.getValue() - recordsAlreadyProcessed;
            } else {
                limitValue = maxPageSize;
            }
        } else {
            limitValue = maxPageSize;
        }
        return limitValue;
    }

    /**
     * An explicit $top must lie between 0 and the configured expand maximum, or the request fails
     * with 406 and "Invalid_top_value". Without $top, the configured default applies. The
     * skiptoken is not considered here.
     */
    private Integer calculateLimitValueForExpandEntity(QueryCriteriaPlaceHolders criteriaPlaceHolders, TopOption top) throws ODataApplicationException {
        Integer limitValue = null;
        Integer maxTopLimit = limiters.getExpandMaxTopLimit();
        if (null != top) {
            if (top.getValue() > maxTopLimit || top.getValue() < 0) {
                throw new ODataApplicationException(i18nHelper.getMessage("Invalid_top_value",
                        new Object[]{maxTopLimit, criteriaPlaceHolders.getEntityType()}),
                        HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(),
                        i18nHelper.getLocale(),
                        String.valueOf(HttpStatusCode.NOT_ACCEPTABLE.getStatusCode()));
            } else {
                limitValue = top.getValue();
            }
        } else {
            limitValue = limiters.getDefaultExpandTopLimit();
        }
        return limitValue;
    }

    /**
     * The offset is $skip plus the skiptoken row count; for example, skip 10 with skiptoken 200
     * gives 210. A skiptoken that is not an integer fails the request with 400.
     */
    private Integer calculateOffsetValue(QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
        SkipOption skip = criteriaPlaceHolders.getSkipOption();
        Integer recordsToSkip = 0;
        if (null != skip) {
            if (skip.getValue() != 0) {
                recordsToSkip = skip.getValue();
            }
        }
        SkipTokenOption skipTokenOption = criteriaPlaceHolders.getSkipTokenOption();
        if (skipTokenOption != null) {
            try {
                recordsToSkip = recordsToSkip + Integer.parseInt(criteriaPlaceHolders.getSkipTokenOption().getValue());

            } catch (NumberFormatException nfe) {
                throw new ODataApplicationException(i18nHelper.getMessage("Invalid_skiptoken_value", null),
                        HttpStatusCode.BAD_REQUEST.getStatusCode(),
                        i18nHelper.getLocale(),
                        String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
            }
        }
        return recordsToSkip;
    }

}
