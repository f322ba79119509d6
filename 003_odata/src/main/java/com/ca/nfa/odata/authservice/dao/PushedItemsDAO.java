/*
 * Looks up one row of groupTree_pushedItems by local id and returns its LocalID as a Long. The
 * query also joins the localized groups view, interface membership and child-group existence.
 * MessageFormat fills the SQL pattern before it runs, so the id and the view name become literal
 * text in the statement. The single result row is mapped to a GroupTree by the private mapper.
 */
package com.ca.nfa.odata.authservice.dao;

import com.ca.nfa.odata.authservice.model.GroupTree;
import com.ca.nfa.odata.common.util.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.stereotype.Repository;

@Repository
public class PushedItemsDAO extends NamedParameterJdbcDaoSupport {

	// MessageFormat pattern: doubled single quotes yield a literal quote
	private static String getItemIDsForAllowedGroups = "SELECT DISTINCT pi.*, " +
	                       "g.ItemName as name, " +
	                       "g.ItemDesc as description, " +
	                       "ig.GroupID AS HasInterface, " +
	                       "HasChildren.ParentLocalID AS HasChild " +
	                       "FROM groupTree_pushedItems pi " +
	                       "LEFT JOIN (" +
	                       "SELECT DISTINCT ParentLocalID " +
	                       "FROM groupTree_pushedmembers " +
	                       "WHERE ParentLocalID = {0} " +
	                       "AND ChildTypeName = ''group''" +
	                       ") HasChildren ON pi.LocalID = HasChildren.ParentLocalID " +
	                       "LEFT JOIN interface_groups ig ON ig.GroupID = pi.LocalID " +
	                       "LEFT JOIN {1} g on g.GroupID = pi.LocalID " +
	                       "WHERE pi.LocalID = {0}";




	@Autowired
	public PushedItemsDAO(DataSource dataSource) {
		setDataSource(dataSource);
	}

	/**
	 * Derives the view name from the culture id, then runs the query. queryForObject throws when
	 * zero rows or more than one row match, so a missing item surfaces as an exception.
	 */
	public Long getGroupItemById(long localItemID, String cultureId) {
		String groupsView = StringUtil.getI18NViewName("groups", cultureId);
		// The id is passed as a string because MessageFormat would format a number with grouping
		// separators. For example, 12345 would become 12,345 inside the SQL.
		final String formattedSql = MessageFormat.format(getItemIDsForAllowedGroups, String.valueOf(localItemID), groupsView);
		GroupTree groupTree =
				getNamedParameterJdbcTemplate().queryForObject(formattedSql, new
				MapSqlParameterSource("localItemID", String.valueOf(localItemID)),
						new GroupTreeMapper());

		Long groupItemId = null;
		if (groupTree != null) {
			// LocalID is read as text, so a non-numeric value makes Long.parseLong throw
			// NumberFormatException.
			groupItemId = Long.parseLong(groupTree.getLocalID());
		}
		return groupItemId;
	}

	private static final class GroupTreeMapper implements RowMapper<GroupTree> {
		@Override
		public GroupTree mapRow(ResultSet rs, int rowNum) throws SQLException {
			GroupTree groupTree = new GroupTree();
			// Only ItemID, narrowed to int, and LocalID are mapped. The name, description and flag
			// columns selected by the query are not read here.
			groupTree.setItemID((int) rs.getLong("ItemID"));
			groupTree.setLocalID(rs.getString("LocalID"));
			return groupTree;
		}
	}
}
