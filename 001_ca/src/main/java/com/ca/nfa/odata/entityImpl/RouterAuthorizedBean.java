/*
 * Holds a list of group IDs and turns them into a SQL filter on router IDs, resolved through
 * agents_all_view.
 */
package com.ca.nfa.odata.entityImpl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entity.IAuthorizedBean;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class RouterAuthorizedBean implements IAuthorizedBean {

    private List<Integer> groupID;

    private String whereClause;

    public List<Integer> getGroupID() {
        return groupID;
    }

    public void setGroupID(List<Integer> groupID) {
        this.groupID = groupID;
    }

    /**
     * The clause is recomputed on every call, so any value given to setWhereClause is overwritten.
     * A null list gives no filter, an empty list gives "1=0" (no rows), and [3, 7] gives "ID in
     * (select distinct routerId from agents_all_view where Id in (3,7))".
     */
    public String getWhereClause() {

        if (groupID == null ) {
            whereClause = null;
        } else  if (!groupID.isEmpty()) {
            String groupIds = groupID.stream().map(n -> String.valueOf(n)).collect(Collectors.joining(",", "", ""));
            whereClause = MessageFormat.format("ID in (select distinct routerId from agents_all_view where Id in ({0}))", groupIds);
        } else
            whereClause = "1=0";

        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }
}
