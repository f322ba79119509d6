/*
 * Derives the connection string for a query's database and stores it on the SQLQueryDefinition.
 * The repository name comes from the entity definition, or from the query criteria for archive
 * entities. That name is mapped back to a RepositoryType, whose property prefix selects the port,
 * database name, user and password from the application properties. Configuration repositories
 * connect to the configured host; all others connect to the address the caller passes.
 */
package com.ca.nfa.odata.query.implementation;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.util.UtilFunctions;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
@PropertySource("${external.app.properties}")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class DataBaseConnectionFactory {

    private static final Logger logger = LoggerFactory.getLogger(DataBaseConnectionFactory.class);
    @Autowired
    Environment env;

    /**
     * Reassigned from the ReporterAnalyzer.dbHost property on every setDataBaseString call.
     */
    String consoleIp;

    /**
     * The address is used for this call only; this component is shared by all requests.
     */
    public void getDataBaseConnString(String ipadress, EntityTypeDef entityDef, SQLQueryDefinition queryDef, QueryCriteriaPlaceHolders  criteriaPlaceHolders) {
        String repoName;
        // Archive entities resolve their database name per request from the criteria; all other
        // repositories use the name fixed on their type.
        if(entityDef.getRepository() != RepositoryType.ARCHIVE)
            repoName = entityDef.getRepository().getDataBaseName();
        else
            repoName = UtilFunctions.getArchiveRepoName(criteriaPlaceHolders);

        setDataBaseString(ipadress, repoName, queryDef);
    }

    private void setDataBaseString(String ipaddress, String repoName, SQLQueryDefinition queryDef) {

        String ip;
        consoleIp = env.getProperty("ReporterAnalyzer.dbHost");
        RepositoryType type = RepositoryType.getEnumValue(repoName);
        // A name that maps to no RepositoryType makes Assert.notNull throw
        // IllegalArgumentException with this message.
        Assert.notNull(type, "Repository Type cannot be null");
        if (type == RepositoryType.CONFIG) {
            ip = consoleIp;
        } else {
            ip = ipaddress;
        }
        final String dataBaseString = buildDataBaseString(ip, type);
        if(logger.isDebugEnabled()) {
            // the connection string carries the database password, so it is not logged
            logger.debug("dataBaseString setup for given SQLQueryDef : {}", queryDef);
        }
        queryDef.setDataBaseString(dataBaseString);
    }

    public String buildDataBaseString(String ip, RepositoryType type) {
        List<String> dataBaseString = new LinkedList<>();

        // Keys are the type's prefix followed by .dbPort, .dbName, .dbUser and .dbPassword, read
        // from the properties source named by external.app.properties.
        String port = env.getProperty(type.getConfigPropertyPrefix() + "." + "dbPort");
        String dbName = env.getProperty(type.getConfigPropertyPrefix() + "." + "dbName");
        String user = env.getProperty(type.getConfigPropertyPrefix() + "." + "dbUser");
        String password = env.getProperty(type.getConfigPropertyPrefix() + "." + "dbPassword");

        dataBaseString.add(ip);
        dataBaseString.add(port);
        dataBaseString.add(dbName);
        dataBaseString.add(user);
        dataBaseString.add(password);

        return String.join(":", dataBaseString);
    }

}
