package com.ca.nfa.odata.util;

import java.util.List;

import org.apache.olingo.server.api.uri.queryoption.ApplyItem;
import org.apache.olingo.server.api.uri.queryoption.ApplyOption;
import org.apache.olingo.server.api.uri.queryoption.apply.Aggregate;
import org.apache.olingo.server.api.uri.queryoption.apply.AggregateExpression;
import org.apache.olingo.server.api.uri.queryoption.apply.GroupBy;

/**
 * ApplyHelper.
 * Helper class to check if required apply option is present in query string.
 */
public final class ApplyHelper {

    private ApplyHelper() {
        // This class cannot be instantiated
    }

    /**
     * Utility method to check if the apply option has utilization function.
     *
     * @param applyOption the apply option
     * @return true only if utilization function is mentioned, else false
     */
    public static boolean isUtilizationRequired(final ApplyOption applyOption) {
        if (applyOption != null) {
            // Look for apply items
            final List<ApplyItem> applyItems = applyOption.getApplyItems();

            // Only top-level groupby items are searched; an aggregate placed directly at the top
            // level is never matched.
            for (ApplyItem applyItem : applyItems) {
                // Look for group by option
                if (applyItem.getKind() == ApplyItem.Kind.GROUP_BY) {
                    final GroupBy groupBy = (GroupBy) applyItem;
                    final ApplyOption groupByApplyOption = groupBy.getApplyOption();
                    // A groupby without a nested apply option has no aggregate to inspect, so it
                    // is skipped.
                    if (groupByApplyOption == null) {
                        continue;
                    }
                    final List<ApplyItem> groupByApplyItems = groupByApplyOption.getApplyItems();

                    // Look for aggregate option
                    for (ApplyItem groupByApplyItem : groupByApplyItems) {
                        if (groupByApplyItem.getKind() == ApplyItem.Kind.AGGREGATE) {
                            final Aggregate aggregate = (Aggregate) groupByApplyItem;
                            final List<AggregateExpression> expressions = aggregate.getExpressions();
                            for (AggregateExpression aggregateExpression : expressions) {
                                // Only the first path segment is compared, and an empty path gives
                                // null, which never equals "Utilization". The match is
                                // case-sensitive.
                                String segment = aggregateExpression.getPath().isEmpty() ? null
                                        : aggregateExpression.getPath().get(0).getSegmentValue();
                                if ("Utilization".equals(segment)) {
                                    // Returns on the first match. The Boolean constants unbox to
                                    // the primitive return type.
                                    return Boolean.TRUE;
                                }
                            }
                        }
                    }
                }
            }
        }
        return Boolean.FALSE;
    }

}
