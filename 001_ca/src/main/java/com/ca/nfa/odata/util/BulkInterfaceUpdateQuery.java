/*
 * Accumulates per-interface column values from database row maps and renders them as one UPDATE on
 * the interfaces table, with one CASE id expression per column. addIface or addIfaces must be
 * called first; each call appends a WHEN id THEN value branch to every column builder and records
 * the id. generateQuery then joins the builders in a fixed column order and ends with a WHERE id
 * IN clause whose {0} placeholder stays in the text, while getIfaceIds lists the ids in the order
 * their branches were added. The builders are instance state and are never cleared, so one
 * instance covers one batch.
 */
package com.ca.nfa.odata.util;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * BulkInterfaceUpdateQuery.
 * Builds a single UPDATE statement for many interfaces using CASE expressions per column.
 */
public class BulkInterfaceUpdateQuery {
    /**
     * Fragments shared by all instances; for one column the assembled text reads like " col =
     * CASE id  WHEN 3 THEN 10 WHEN 4 THEN 12 END, ".
     */
    static String updateStart = "UPDATE interfaces SET ";
    static String caseIdPart =  " CASE id ";
    static String caseEndPart = " END";
    /**
     * The {0} is not replaced by this class; the string returned by generateQuery keeps it
     * literally.
     */
    static String wherePart = " WHERE id IN ({0})";
    /**
     * Only N is used; its name is written between double quotes as the enabled value of interfaces
     * whose ifName contains OLD.
     */
    private enum ifEnabled {N, Y}
    /**
     * One builder per SET column, each holding the WHEN/THEN branches of every added interface in
     * the order the interfaces were added.
     */
    StringBuilder ifIndexCase = new StringBuilder();
    StringBuilder ifNameCase = new StringBuilder();
    StringBuilder ifDescrCase = new StringBuilder();
    StringBuilder ifAliasCase = new StringBuilder();
    StringBuilder ifTypeCase = new StringBuilder();
    StringBuilder speedCase = new StringBuilder();
    StringBuilder inSpeedCase = new StringBuilder();
    StringBuilder outSpeedCase = new StringBuilder();
    StringBuilder portNameCase = new StringBuilder();
    StringBuilder vrfNameCase = new StringBuilder();
    StringBuilder nameCase = new StringBuilder();
    StringBuilder descriptionCase = new StringBuilder();
    StringBuilder enabledCase = new StringBuilder();
    StringBuilder ifAddrCase = new StringBuilder();
    /**
     * Ids whose rows were appended to every builder, in the same order as their branches.
     */
    List<Integer> ifaceIds = new LinkedList<>();

    /**
     * Generate query.
     *
     * @return the query string
     */
    public String generateQuery() {
        // Column order here is fixed and does not depend on the order in which addIface filled the
        // builders; only the last column leaves out the trailing comma before WHERE.
        StringBuilder queryBuilder = new StringBuilder();
        queryBuilder.append(updateStart);
        appendFieldCase(queryBuilder, "ifIndex", ifIndexCase, true);
        appendFieldCase(queryBuilder, "ifName", ifNameCase, true);
        appendFieldCase(queryBuilder, "ifDescr", ifDescrCase, true);
        appendFieldCase(queryBuilder, "ifAlias", ifAliasCase, true);
        appendFieldCase(queryBuilder, "ifType", ifTypeCase, true);
        appendFieldCase(queryBuilder, "speed", speedCase, true);
        appendFieldCase(queryBuilder, "inSpeed", inSpeedCase, true);
        appendFieldCase(queryBuilder, "outSpeed", outSpeedCase, true);
        appendFieldCase(queryBuilder, "portName", portNameCase, true);
        appendFieldCase(queryBuilder, "vrfName", vrfNameCase, true);
        appendFieldCase(queryBuilder, "name", nameCase, true);
        appendFieldCase(queryBuilder, "enabled", enabledCase, true);
        appendFieldCase(queryBuilder, "description", descriptionCase, true);
        appendFieldCase(queryBuilder, "IpAddr", ifAddrCase, false);
        queryBuilder.append(wherePart);
        return queryBuilder.toString();
    }

    /**
     * Get iface ids stored in case expression.
     *
     * @return the iface ids
     */
    public List<Integer> getIfaceIds() {
        return ifaceIds;
    }

    /**
     * Build the update expression of list of interfaces.
     *
     * @param dbInterfacesData with list of interface datas
     */
    public void addIfaces(List<Map<String, Object>> dbInterfacesData) {
        // Rows are handled in list order; a row that throws inside addIface is printed and the
        // remaining rows still run.
        dbInterfacesData.forEach(
                iface -> addIface(iface)
        );
    }

    /**
     * Build the update expression of a interface to the case expression.
     *
     * @param iface the iface
     */
    public void addIface(Map<String, Object> iface) {
        try {
            // The ID value must be a boxed Long; it is unboxed and then narrowed to int for the
            // WHEN keys and the id list.
            long idl = (long) iface.get("ID");
            int id = (int) idl;
            // Numeric columns must already hold Long (ifIndex, ifType) or BigInteger (the three
            // speeds); another type or a null raises an exception that the catch below prints.
            appendLong(ifIndexCase, id, (long) iface.get("ifIndex"));
            appendString(ifNameCase, id, (String) iface.get("ifName"));
            appendString(ifDescrCase, id, (String) iface.get("ifDescr"));
            appendString(ifAliasCase, id, (String) iface.get("ifAlias"));
            appendLong(ifTypeCase, id, (long) iface.get("ifType"));
            appendLong(speedCase, id, ((BigInteger) iface.get("speed")).longValue());
            appendLong(inSpeedCase, id, ((BigInteger) iface.get("inSpeed")).longValue());
            appendLong(outSpeedCase, id, ((BigInteger) iface.get("outSpeed")).longValue());
            appendString(portNameCase, id, (String) iface.get("portName"));
            appendString(vrfNameCase, id, (String) iface.get("vrfName"));
            appendString(nameCase, id, (String) iface.get("name"));
            // An ifName containing OLD forces enabled to N, so eth0-OLD gets WHEN id THEN "N"; any
            // other name gets THEN interfaces.enabled, which keeps the row's current value.
            if (((String) iface.get("ifName")).contains("OLD")) {
                appendEnumOLDIface(enabledCase, id,
                        ifEnabled.N);
            } else {
                appendEnumOtherIface(enabledCase, id,
                        "interfaces.enabled");
            }

            appendString(descriptionCase, id, (String) iface.get("description"));
            appendIpAddress(ifAddrCase, id, (String) iface.get("IpAddr"));
            // Recorded last, so an id enters the list only when every column above was appended
            // without an exception.
            ifaceIds.add(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes val without quotes, so it is read as an SQL expression such as a column reference
     * rather than a string literal.
     */
    private void appendEnumOtherIface(StringBuilder caseBuilder, int ifaceID, String val) {
        caseBuilder.append(" WHEN ");
        caseBuilder.append(ifaceID);
        caseBuilder.append(" THEN ");
        caseBuilder.append(val);
    }

    private void appendEnumOLDIface(StringBuilder caseBuilder, int ifaceID, ifEnabled val) {
        caseBuilder.append(" WHEN ");
        caseBuilder.append(ifaceID);
        caseBuilder.append(" THEN ");
        caseBuilder.append("\"");
        caseBuilder.append(val);
        caseBuilder.append("\"");
    }

    private void appendFieldCase(StringBuilder queryBuilder, String fieldName, StringBuilder fieldCase,
                                 boolean comma) {
        // For one interface with id 7 this yields " speed =  CASE id  WHEN 7 THEN 1000 END, ".
        queryBuilder.append(" " + fieldName + " = ");
        queryBuilder.append(caseIdPart);
        queryBuilder.append(fieldCase.toString());
        queryBuilder.append(caseEndPart);
        if (comma) {
            queryBuilder.append(", ");
        }
    }

    private void appendint(StringBuilder caseBuilder, int ifaceID, int number) {
        caseBuilder.append(" WHEN ");
        caseBuilder.append(ifaceID);
        caseBuilder.append(" THEN ");
        caseBuilder.append(number);
    }

    private void appendLong(StringBuilder caseBuilder, int ifaceID, Long number) {
        // Negative values are stored as their absolute value, so -100 becomes 100.
        if (number < 0) {
            number = Math.abs(number);
        }
        caseBuilder.append(" WHEN ");
        caseBuilder.append(ifaceID);
        caseBuilder.append(" THEN ");
        caseBuilder.append(number);
    }

    private void appendString(StringBuilder caseBuilder, int ifaceID, String value) {
        caseBuilder.append(" WHEN ");
        caseBuilder.append(ifaceID);
        caseBuilder.append(" THEN ");
        caseBuilder.append("\"");
        // Order matters: double quotes become single quotes, backslashes are doubled, then every
        // single quote, converted ones included, is doubled, and last each brace is wrapped in
        // single quotes that are not doubled. Example: x{y"z becomes x{y'z, then x{y''z, then
        // x'{'y''z.
        caseBuilder.append(
                value.replace("\"", "'")
                .replace("\\", "\\\\")
                .replace("'", "''")
                .replace("{", "'{'")
                .replace("}", "'}'"));
        caseBuilder.append("\"");
    }

    private void appendIpAddress(StringBuilder caseBuilder, int ifaceID, String value) {
        caseBuilder.append(" WHEN ");
        caseBuilder.append(ifaceID);
        caseBuilder.append(" THEN ");
        // A null address writes SQL null; otherwise the text goes inside double quotes as the
        // argument of inet6_aton.
        if (value == null) {
            caseBuilder.append("null");
        } else {
            caseBuilder.append("inet6_aton(\"");
            caseBuilder.append(value.toString());
            caseBuilder.append("\")");
        }
    }

}
