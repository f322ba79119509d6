/*
 * Reads a system setting by parameter name, using the stored value when one exists and otherwise
 * the default from parameter_descriptions. Each result is cached for up to cacheExpireTime
 * seconds. Both cache maps are static, so every instance shares them, and each single map
 * operation is thread-safe because they are ConcurrentHashMaps. An entry is refreshed from the
 * database on the first lookup after it has aged past the limit.
 */
package com.ca.nfa.odata.authservice.dao;

import com.ca.nfa.odata.authservice.model.SystemSettings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.stereotype.Repository;

@Repository
public class SystemSettingsDAO extends NamedParameterJdbcDaoSupport {

    private static Map<String, SystemSettings> systemSettingsCache = new ConcurrentHashMap<>();
    private static Map<String, LocalDateTime> lastUpdateCache = new ConcurrentHashMap<>();
    /**
     * Age limit in seconds. A setting cached 59 seconds ago is served from memory, while at 60
     * seconds the database is queried again.
     */
    private int cacheExpireTime = 60;

    /**
     * The left join keeps the description row when system_settings has no entry, so ifnull falls
     * back to DefaultValue. In that case ss.Parameter is null, and the mapper stores that null as
     * the parameter.
     */
    private static String getValueByParameter = "select ifnull(ss.Value, pd.DefaultValue) Value , Visible , Level , Type, Description , ss.Parameter from " +
            "parameter_descriptions pd left join system_settings ss on ss.Parameter = pd.Parameter where pd.Parameter = :parameter;";


    @Autowired
    public SystemSettingsDAO(final DataSource dataSource) {
        setDataSource(dataSource);
    }

    public SystemSettings findSettingByName(String settingName) {
        // The timestamp is stored before the setting, so a cached setting always has one; a
        // concurrent reader can briefly see a new timestamp with the previous setting.
        if (systemSettingsCache.containsKey(settingName)
                //do not fetch data from DB if cache time have not expired
                && Duration.between(lastUpdateCache.get(settingName), LocalDateTime.now()).getSeconds() < cacheExpireTime) {
            return this.systemSettingsCache.get(settingName);

        }

        //if cache expired or no such data in cache
        SystemSettings settings = super.getNamedParameterJdbcTemplate().queryForObject(getValueByParameter,
                new MapSqlParameterSource("parameter", settingName), new SystemSettingsMapper());
        if (settings != null) {
            //update time
            lastUpdateCache.put(settingName, LocalDateTime.now());
            systemSettingsCache.put(settingName, settings);
        }

        return settings;
    }

    private static final class SystemSettingsMapper implements RowMapper<SystemSettings> {
        @Override
        public SystemSettings mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            SystemSettings setting = new SystemSettings();
            // The effective value, whether stored or default, is kept in the defaultValue
            // property.
            setting.setDefaultValue(rs.getString("Value"));
            setting.setVisible(rs.getString("Visible").equalsIgnoreCase("Y"));
            setting.setLevel(rs.getString("Level"));
            setting.setType(rs.getString("Type"));
            setting.setParameter(rs.getString("Parameter"));
            setting.setDescription(rs.getString("Description"));
            return setting;
        }
    }

}
