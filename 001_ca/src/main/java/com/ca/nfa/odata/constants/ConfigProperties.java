/*
 * Collects the property names used to read database connection, pool and timeout settings from
 * configuration. The keys come in groups, one per database, each with port, name, user and
 * password under a shared prefix, followed by datasource, pool and timeout keys; only the key
 * strings live here, not their values.
 */
package com.ca.nfa.odata.constants;

import com.ca.im.util.Copyright;

/**
 * Contains the keys of the properties coming from the configuration file.
 *
 */
@Copyright(value = "Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public final class ConfigProperties {
    public static final String DB_PORT = "dbPort";
    public static final String DB_NAME = "dbName";
    public static final String DB_USER = "dbUser";
    public static final String PASSWORD = "dbPassword";

    /**
     * The same four settings as above under the HarvesterArchive prefix; the next group repeats
     * them under HarvesterArchive15, so each archive database is configured on its own.
     */
    public static final String HARVESTER_ARCHIVE_DB_PORT = "HarvesterArchive.dbPort";
    public static final String HARVESTER_ARCHIVE_DB_NAME = "HarvesterArchive.dbName";
    public static final String HARVESTER_ARCHIVE_DB_USER = "HarvesterArchive.dbUser";
    public static final String HARVESTER_ARCHIVE_DB_PASSWORD = "HarvesterArchive.dbPassword";

    public static final String HARVESTER_ARCHIVE15_DB_PORT = "HarvesterArchive15.dbPort";
    public static final String HARVESTER_ARCHIVE15_DB_NAME = "HarvesterArchive15.dbName";
    public static final String HARVESTER_ARCHIVE15_DB_USER = "HarvesterArchive15.dbUser";
    public static final String HARVESTER_ARCHIVE15_DB_PASSWORD = "HarvesterArchive15.dbPassword";

    public static final String SPRING_DATASOURCE_DRIVER_CLASS_NAME = "spring.datasource.driverClassName";
    public static final String SPRING_DATASOURCE_URL = "spring.datasource.url";
    /**
     * Only this prefix also has a host key; none of the other database groups lists one.
     */
    public static final String REPORT_ANALYZER_DB_HOST = "ReporterAnalyzer.dbHost";
    public static final String REPORT_ANALYZER_DB_PORT = "ReporterAnalyzer.dbPort";
    public static final String REPORT_ANALYZER_DB_NAME = "ReporterAnalyzer.dbName";
    public static final String REPORT_ANALYZER_DB_USER = "ReporterAnalyzer.dbUser";
    public static final String REPORT_ANALYZER_DB_PASSWORD = "ReporterAnalyzer.dbPassword";
    public static final String CONSOLE_HARVESTER_DB_PORT = "Harvester.dbPort";
    public static final String CONSOLE_HARVESTER_DB_NAME = "Harvester.dbName";
    public static final String CONSOLE_HARVESTER_DB_USER = "Harvester.dbUser";
    public static final String CONSOLE_HARVESTER_DB_PASSWORD = "Harvester.dbPassword";
    public static final String REQUEST_TIMEOUT_SECONDS = "timeout";
    /**
     * Holds the same string, "queryTimeOut", as the query timeout option name, so the
     * configuration key and the query option share one spelling.
     */
    public static final String QUERY_TIMEOUT_SECONDS = "queryTimeOut";
    /**
     * These two keys use the Spring Boot property names for HikariCP pool sizing.
     */
    public static final String HIKARI_MINIMUM_IDLE_CONNECTIONS = "spring.datasource.hikari.minimumIdle";
    public static final String HIKARI_MAXIMUM_POOL_SIZE = "spring.datasource.hikari.maximumPoolSize";
    public static final String DATASOURCE_CACHE_PREPARED_STATEMENTS = "cachePrepStmts";
    public static final String DATASOURCE_PREPARED_STATEMENTS_CACHE_SIZE = "prepStmtCacheSize";
    public static final String DATASOURCE_PREPARED_STATEMENTS_CACHE_SQL_LIMIT = "prepStmtCacheSqlLimit";
    public static final String NFA_INSTALLED_PATH = "ReporterAnalyzer.NFAInstallPath";

    /**
     * A private constructor on a final class keeps this a constants holder with no instances.
     */
    private ConfigProperties() {
    }
}
