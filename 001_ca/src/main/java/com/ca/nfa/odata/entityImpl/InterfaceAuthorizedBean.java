/*
 * Holds one group ID and turns it into a SQL filter that keeps only rows whose ID is a member of a
 * group related to that parent group.
 */
package com.ca.nfa.odata.entityImpl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entity.IAuthorizedBean;

import java.text.MessageFormat;

import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class InterfaceAuthorizedBean implements IAuthorizedBean {

    private long groupID;

    /**
     * {0} is the only placeholder; if groupID is never set, it is filled with 0.
     */
    private String whereClause = "ID in (Select ad.id from agents_all_view ad INNER JOIN interface_members m ON ad.ID = m.ChildLocalID " +
            "INNER JOIN interface_relations ir ON ir.ChildGroupID = m.ParentGroupID where ir.ParentGroupID = {0}) ";

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) { this.groupID = groupID; }

    // Plain digits, so MessageFormat does not insert grouping separators into the SQL
    public String getWhereClause () { return MessageFormat.format(whereClause, String.valueOf(groupID)); }
}
