package com.ca.nfa.odata.util;

import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;

/**
 *  A util class for sorting collection.
 */
public class EntityComparatorUtil {

    private EntityComparatorUtil() {
        // Prevent the class from being instantiated outside of its scope - All methods are static
    }

    /**
     * Sort entity set by the order columns that are
     * part of criteria place holders. "orderby=column1,column2 asc,column3 desc".
     * this method performs sorting based on the orderby clause in the query options
     *
     * @param entitySet             set of entity which needs to be sorted
     * @param criteriaPlaceHolders  entity that contains order columns,values
     * @return the sorted entity set
     */
    public static List<Entity> sortDistributedEntityQueriesOnOrderByClause(
            List<Entity> entitySet, QueryCriteriaPlaceHolders criteriaPlaceHolders) {

        // Splits the order text on commas into entries of the form "column [asc|desc]". An entry
        // must not start with whitespace, or the first split token is empty.
        LinkedList<Object> orderByColumns = new LinkedList<>
                (Arrays.asList(criteriaPlaceHolders.getOrder().getText().split(",")
                ));

        //Compare by each order by column in turn until one differs.
        return entitySet.stream().sorted((e1, e2) -> {
            int comparedValue = 0;

            for (Object orderByColumn : orderByColumns) {
                // A column with no direction sorts ascending. Any direction word other than asc or
                // desc leaves that column compared as equal.
                String[] colWithSortDirection = ((String) orderByColumn).split("\\s+");
                if (null != (colWithSortDirection)
                        && (colWithSortDirection.length == 1 || colWithSortDirection[1]
                            .equalsIgnoreCase(" asc".trim()))) {
                    comparedValue = comparePropertyValues(colWithSortDirection[0], e1, e2);

                } else if (null != (colWithSortDirection)
                        && colWithSortDirection[1].equalsIgnoreCase(" desc".trim())) {
                    // Descending swaps the arguments, which also moves nulls last.
                    comparedValue = comparePropertyValues(colWithSortDirection[0], e2, e1);

                }

                // The first column that differs decides. Stream sorting is stable, so rows that
                // tie on every column keep their input order.
                if (comparedValue != 0) {
                    break;
                }
            }

            return comparedValue;
        }).collect(Collectors.toList());
    }

    private static int comparePropertyValues(String orderByColumn, Entity entity1, Entity entity2) {
        int comparedValue = 0;
        // Nulls sort first, as the database sorts them
        Object value1 = entity1.getProperty(orderByColumn).getValue();
        Object value2 = entity2.getProperty(orderByColumn).getValue();
        if (null == value1 || null == value2) {
            // In ascending order nulls sort before any value, and two nulls are equal.
            return null == value1 ? (null == value2 ? 0 : -1) : 1;
        }
        // The type is taken from the first entity's value. Types other than Long, String,
        // BigInteger and Integer compare as equal. Strings compare case-sensitively.
        if (entity1.getProperty(orderByColumn).getValue().getClass().equals(Long.class)) {
            comparedValue = ((Long) entity1.getProperty(orderByColumn).getValue())
                    .compareTo((Long) entity2.getProperty(orderByColumn).getValue());
        } else if (entity1.getProperty(orderByColumn).getValue().getClass().equals(String.class)) {
            comparedValue = ((String) entity1.getProperty(orderByColumn).getValue())
                    .compareTo((String) entity2.getProperty(orderByColumn).getValue());
        } else if (entity1.getProperty(orderByColumn).getValue().getClass().equals(BigInteger.class)) {
            comparedValue = ((BigInteger) entity1.getProperty(orderByColumn).getValue())
                    .compareTo((BigInteger) entity2.getProperty(orderByColumn).getValue());
        } else if (entity1.getProperty(orderByColumn).getValue().getClass().equals(Integer.class)) {
            comparedValue = ((Integer) entity1.getProperty(orderByColumn).getValue())
                    .compareTo((Integer) entity2.getProperty(orderByColumn).getValue());
        }
        return comparedValue;
    }
}
