/*
 * Lists the group kinds. Each kind has a display name and, except NONE, a table prefix, a reporter
 * child type name and a root group name. NONE is built with the one-argument constructor, so its
 * three extra getters return null.
 */
package com.ca.nfa.odata.authservice.model;

public enum GroupType {
    NONE("None"),
    INTERFACE("Interface", "interface", "interface", "Interface Groups"),
    CUSTOMREPORT("Custom Report", "customReport", "customReport", "Custom Report Groups"),
    ANALYSIS("Analysis", "analysis", "analysis", "Analysis Groups"),
    FLOWFORENSICSREPORT("Flow Forensics Report", "flowForensicsReport", "flowForensicsReport", "Flow Forensics Report Groups"),
    SITETOSITEREPORT("Site To Site Report", "siteToSiteReport", "siteToSiteReport", "Site To Site Report Groups"),
    SITE("Site", "site", "site", "Site Groups"),
    /**
     * ROUTER is the only constant whose reporter child type name differs from its table prefix:
     * "device" against "router".
     */
    ROUTER("Router", "router", "device", "Router Groups"),
    HARVESTER("Harvester", "harvester", "harvester", "Harvester Groups");

    private final String name;
    // Database table prefix
    private final String tablePrefix;
    // Name used to identify the type on reporter server
    private final String reporterChildTypeName;
    // name of the root group on rA server to which groups belong
    private final String dataSourceRootGroupName;

    private GroupType(String name) {
        this.name = name;
        tablePrefix = null;
        reporterChildTypeName = null;
        dataSourceRootGroupName = null;
    }

    /**
     * The arguments come in the order name, tablePrefix, reporterChildTypeName,
     * dataSourceRootGroupName. The assignments below are in a different order, but each one still
     * sets its matching field.
     */
    private GroupType(final String name, String tablePrefix, String reporterChildTypeName, String dataSourceRootGroupName) {
        this.name = name;
        this.tablePrefix = tablePrefix;
        this.dataSourceRootGroupName = dataSourceRootGroupName;
        this.reporterChildTypeName = reporterChildTypeName;
    }

    /**
     * This returns the display text, such as "Custom Report", whereas the built-in name() returns
     * the constant identifier "CUSTOMREPORT".
     */
    public String getName() {
        return name;
    }

    public String getTablePrefix() {
        return tablePrefix;
    }

    public String getReporterChildTypeName() {
        return reporterChildTypeName;
    }

    public String getDataSourceRootGroupName() {
        return dataSourceRootGroupName;
    }
}
