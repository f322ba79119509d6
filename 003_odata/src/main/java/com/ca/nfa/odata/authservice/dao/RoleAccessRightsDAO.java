/*
 * Loads the access-right rows of one role from role_access_rights and returns them either as a
 * list or as a map keyed by the right's enum name. MessageFormat splices the column list into the
 * SQL, while the role id is bound as the named parameter :roleId. The private mapper turns each
 * row into a RoleAccessRight.
 */
package com.ca.nfa.odata.authservice.dao;

import com.ca.nfa.odata.authservice.model.RoleAccessRight;
import com.ca.nfa.odata.authservice.model.RoleAccessRightsType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.stereotype.Repository;

@Repository
public class RoleAccessRightsDAO extends NamedParameterJdbcDaoSupport {

	private static String selectAllFieldsSql = "RoleId, AccessRightName, Enabled, UpdatedOn";

	private static String getRolebyID = "select {0} from role_access_rights where RoleId = :roleId;";


	@Autowired
	public RoleAccessRightsDAO(DataSource dataSource) {
		setDataSource(dataSource);
	}

	/**
	 * Keys are the enum constant names of each right. Collectors.toMap throws
	 * IllegalStateException if two rows resolve to the same right, and an empty result gives an
	 * empty map.
	 */
	public Map<String, RoleAccessRight> loadAccessRights(int roleId) {
		List<RoleAccessRight> rightsList = getByRoleId(roleId);
		return rightsList.stream().collect(Collectors.toMap(p -> p.getRight().name(), p -> p));
	}

	public List<RoleAccessRight> getByRoleId(int roleId) {
		String sql = MessageFormat.format(getRolebyID, selectAllFieldsSql);
		return getNamedParameterJdbcTemplate().query(sql,
				new MapSqlParameterSource("roleId", roleId), new RoleAccessRightMapper());
	}

	private static final class RoleAccessRightMapper implements RowMapper<RoleAccessRight> {
		@Override
		public RoleAccessRight mapRow(ResultSet rs, int rowNum) throws SQLException {
			RoleAccessRight right = new RoleAccessRight();
			right.setRoleID((int) rs.getLong("RoleID"));
			// The stored text goes through RoleAccessRightsType.fromValue, so the key used in
			// loadAccessRights is the enum name and not necessarily the column text.
			RoleAccessRightsType type = RoleAccessRightsType.fromValue(rs.getString("AccessRightName"));
			right.setRight(type);
			// Only Y or y counts as enabled and any other value gives false. A null column throws
			// NullPointerException.
			right.setEnabled(rs.getString("Enabled").equalsIgnoreCase("Y"));
			return right;
		}
	}

}
