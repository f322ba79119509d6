/*
 * Looks up user rows by ID or by name and maps each row to an OpenAPIUser through UserMapper.
 * Results are kept in two static ConcurrentHashMaps keyed by user ID: one holds the user and the
 * other the time it was cached. A cached user is returned while it is younger than cacheSeconds.
 * Otherwise the database is queried and both maps are refreshed. Name lookups first scan the
 * cached users, ignoring case, and cache what they find under its ID, so a later ID lookup can hit
 * it. The maps are static and shared by all instances, while cacheSeconds belongs to each
 * instance.
 */
package com.ca.nfa.odata.authservice.impl;

import com.ca.nfa.odata.authservice.interfaces.IUserService;
import com.ca.nfa.odata.common.util.AuthenticationMethod;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.stereotype.Component;

@Component
public class UserServiceDAO extends NamedParameterJdbcDaoSupport implements IUserService {

    /**
     * Time each user ID was last cached, checked against cacheSeconds.
     */
    private static Map<Long, LocalDateTime> lastUpdateCache = new ConcurrentHashMap<>();
    private static Map<Long, OpenAPIUser> userCache = new ConcurrentHashMap<>();

    private int cacheSeconds = 60; // 1 minute by default

    @Autowired
    public UserServiceDAO(DataSource dataSource) {
        setDataSource(dataSource);
    }

    /**
     * The check is strict. A user cached at 10:00:00 is served at 10:00:59 (59 < 60) and
     * re-queried at 10:01:00.
     */
    @Override
    public OpenAPIUser findUserByUserID(long userID) {

        // Ensure the cache check is valid by checking it against the cache duration
        if (userCache.containsKey(new Long(userID)) && Duration.between(lastUpdateCache.get(new Long(userID)), LocalDateTime.now()).getSeconds() < cacheSeconds)
            return userCache.get(new Long(userID));

        MapSqlParameterSource args = new MapSqlParameterSource("userId", userID);

        List<OpenAPIUser> userList = getNamedParameterJdbcTemplate()
                .query("SELECT * FROM user_definitions WHERE UserID = :userId", args, new UserMapper());

        // A missing row returns null and writes no cache entry, so the next call queries again.
        if (userList == null || userList.isEmpty())
            return null;

        // Only the first row is used if the query returns more than one.
        OpenAPIUser user = userList.get(0);
        lastUpdateCache.put(new Long(userID), LocalDateTime.now());
        userCache.put(new Long(userID), user);

        return user;
    }

    @Override
    public OpenAPIUser findUserByUserName(String name) {
        // Ensure the cache check is valid by checking it against the cache duration
        if (!userCache.isEmpty()) {
            // findFirst takes the first match in the map's iteration order, and names are compared
            // without regard to case.
            Optional<OpenAPIUser> optUser = userCache.values().stream().filter(u -> u.getName().equalsIgnoreCase(name)).findFirst();
            if (optUser.isPresent()) {
                OpenAPIUser user = optUser.get();
                // A stale match falls through to the database query below.
                if (Duration.between(lastUpdateCache.get(new Long(user.getUserID())), LocalDateTime.now()).getSeconds() < cacheSeconds)
                    return user;
            }
        }

        MapSqlParameterSource args = new MapSqlParameterSource("userName", name);

        List<OpenAPIUser> userList = getNamedParameterJdbcTemplate()
                .query("SELECT * FROM user_definitions WHERE Name = :userName", args, new UserMapper());

        // A name matching more than one row returns null rather than picking one of them.
        if (userList == null || userList.isEmpty() || userList.size() > 1)
            return null;

        OpenAPIUser user = userList.get(0);
        lastUpdateCache.put(new Long(user.getUserID()), LocalDateTime.now());
        userCache.put(new Long(user.getUserID()), user);

        return user;
    }

    private static final class UserMapper implements RowMapper<OpenAPIUser> {
        @Override
        public OpenAPIUser mapRow(ResultSet rs, int rowNum) throws SQLException {
            OpenAPIUser user = new OpenAPIUser();
            user.setUserID(rs.getLong("UserID"));
            // RoleID is read as a long and narrowed to int.
            user.setRoleId((int) rs.getLong("RoleID"));
            user.setName(rs.getString("Name"));
            user.setAuthMethod(AuthenticationMethod.fromValue(rs.getInt("AuthType")));

            // Enabled is true only for "Y" in either case, and any other value maps to false.
            user.setEnabled(rs.getString("Enabled").equalsIgnoreCase("Y"));
            user.setPermissionLocalID(rs.getLong("PermissionID"));
            user.setTimezone(rs.getString("Timezone"));
            user.setCulture(rs.getString("Culture"));
            user.setLevel(rs.getInt("UserLevel"));
            return user;
        }
    }
}
