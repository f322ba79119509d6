/*
 * Fetches one role definition from role_definitions by id and maps its columns to a Role. The
 * column list is inserted by MessageFormat and the id is bound as :roleId.
 */
package com.ca.nfa.odata.authservice.dao;

import com.ca.nfa.odata.authservice.model.Role;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.stereotype.Repository;

@Repository
public class RoleDefinitionsDao extends NamedParameterJdbcDaoSupport {

	private static String selectAllFieldsSql = "RoleID,Name,Description,Enabled";

	private static String getRolebyID = "select {0} from role_definitions where RoleID = :roleId;";


	@Autowired
	public RoleDefinitionsDao(DataSource dataSource) {
		setDataSource(dataSource);
	}

	/**
	 * Returns the role only when exactly one row comes back. Zero rows and several rows both reach
	 * the log line and return null, so callers receive null in either case.
	 */
	public Role getByRoleId(int roleId)  {
		String sql = MessageFormat.format(getRolebyID, selectAllFieldsSql);
		List<Role> roleList = getNamedParameterJdbcTemplate().query(sql,
				new MapSqlParameterSource("roleId", roleId), new RoleMapper());
		if(!roleList.isEmpty() && roleList.size() <= 1) {
			return roleList.get(0);
		} else {
			logger.info("We recieved more than one role for given role ID {}.This is not acceptable. " + roleId);
			return null;
		}

	}

	private static final class RoleMapper implements RowMapper<Role> {
		@Override
		public Role mapRow(ResultSet rs, int rowNum) throws SQLException {
			Role role = new Role();
			role.setRoleId((int) rs.getLong("RoleID"));
			role.setName(rs.getString("Name"));
			// Enabled is true only for Y in any letter case. RoleID is read as a long and narrowed
			// to int.
			role.setEnabled(rs.getString("Enabled").equalsIgnoreCase("Y"));
			role.setDescription(rs.getString("Description"));
			return role;
		}
	}

}
