/*
 * Reads named settings from a database table and caches them in memory for a configurable number
 * of seconds. Each getProperty call is synchronized and first runs LoadCheck, which reads
 * SSOProperties.CacheSeconds from the Spring Environment on first use, then calls LoadData when
 * nothing is loaded yet or the cache has aged past that period. LoadData queries rows ordered by
 * Priority, highest first, and PropertyExtractor groups them by name into insertion-ordered maps,
 * so the first entry for a name holds its highest-priority value. The cache period and the loaded
 * flag are static and shared by all instances, while the map and its timestamp belong to each
 * instance.
 */
package com.ca.nfa.odata.authservice.impl;

import com.ca.nfa.odata.authservice.interfaces.ISSOPropertiesDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.stereotype.Component;

@Component
public class SSODBPropertiesDAO extends JdbcDaoSupport implements ISSOPropertiesDAO {
    @Autowired
    private Environment env;

    /**
     * Property name to a map of priority to value; the whole map is replaced on every reload.
     */
    private Map<String, Map<Integer, String>> SSOProperties = new HashMap<String, Map<Integer, String>>();
    /**
     * Stays null until the first LoadData, which forces a load on the first lookup.
     */
    private LocalDateTime lastUpdated = null;
    private static long cacheSeconds = 60; // This is set to a min of 1 second

    /**
     * Static, so the configuration is read once for the class rather than once per instance.
     */
    private static boolean isPropertyCacheLoaded = false;

    private final static Logger logger = LoggerFactory.getLogger(SSODBPropertiesDAO.class);

    @Autowired
    public SSODBPropertiesDAO(DataSource dataSource) {
        setDataSource(dataSource);
    }

    private void LoadCheck() {
        // Prevent any DB calls unless required
        if (!isPropertyCacheLoaded) {
            String cache = env.getProperty("SSOProperties.CacheSeconds");
            logger.debug("Cache Value from configuration:" + cache);
            if (cache != null && cache.length() > 0) {
                // A non-numeric value throws NumberFormatException before the flag is set, so the
                // next call reads the configuration again.
                cacheSeconds = Long.parseLong(cache.trim());
                // Zero or negative values are raised to 1.
                if (cacheSeconds < 1) {
                    // Ensure the value is correct!
                    cacheSeconds = 1;
                }
            }

            isPropertyCacheLoaded = true;
        }

        // getSeconds truncates, and the test is strictly greater. With 60 and a load at 10:00:00,
        // a call at 10:01:00 gives 60 and reuses the cache, while 10:01:01 gives 61 and reloads.
        if (lastUpdated == null || Duration.between(lastUpdated, LocalDateTime.now()).getSeconds() > cacheSeconds) {
            logger.debug("Updating the properties cache.");
            LoadData();
        }

    }

    private void LoadData() {

        this.SSOProperties.clear();

        this.SSOProperties = getJdbcTemplate()
                .query("SELECT PropName, PropValue, Priority FROM performance_center_properties WHERE Deleted='N' ORDER BY Priority DESC", new PropertyExtractor());

        // Stamped only after the query returns, so the age is measured from a completed load.
        this.lastUpdated = LocalDateTime.now();
    }

    /**
     * Every name in the result has at least one entry, because its inner map is created only when
     * a row for it is read.
     */
    private static final class PropertyExtractor implements ResultSetExtractor<Map<String, Map<Integer, String>>> {
        @Override
        public Map<String, Map<Integer, String>> extractData(ResultSet rs) throws SQLException, DataAccessException {
            Map<String, Map<Integer, String>> propsMap = new HashMap<>();
            // Nb. We are pre-ordered by priority, higher numbers signify higher priority so ensure we take the latest
            while (rs.next()) {
                Integer priority = new Integer(rs.getInt("Priority"));
                String propName = rs.getString("PropName");
                String propValue = rs.getString("PropValue");
                // LinkedHashMap keeps rows in query order, highest priority first. A repeated
                // priority for the same name overwrites the value but keeps its original position.
                if (!propsMap.containsKey(propName))
                    propsMap.put(propName, new LinkedHashMap<>());
                propsMap.get(propName).put(priority, propValue);
            }

            return propsMap;
        }
    }

    @Override
    public synchronized String getProperty(String propName, String defaultValue) {
        LoadCheck();

        if (!SSOProperties.containsKey(propName))
            return defaultValue;

        // The cast holds because the extractor only creates LinkedHashMap values. The first entry
        // of the iterator is the highest-priority value.
        LinkedHashMap<Integer, String> propMap = (LinkedHashMap<Integer, String>) SSOProperties.get(propName);
        return propMap.entrySet().iterator().next().getValue();
    }

    public Environment getEnv() {
        return env;
    }

    public void setEnv(Environment env) {
        this.env = env;
    }
}
