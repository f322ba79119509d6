/*
 * Lists the distinct item ids that belong to the child groups of a given group. It reads from a
 * members table and a relations table whose names share a configurable prefix.
 */
package com.ca.nfa.odata.authservice.dao;

import java.text.MessageFormat;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;

@Repository
public class TypedGroupMembershipDao extends NamedParameterJdbcDaoSupport {

	/**
	 * Prefix for the {0}_members and {0}_relations tables. With the empty default the names become
	 * _members and _relations, and a prefix such as interface gives interface_members.
	 */
	private String tablePrefix = "";

	private String getItemsSql = "select distinct cast(ChildLocalID as unsigned int) as itemId from {0}_members m join {0}_relations r on r.ChildGroupID = m.ParentGroupID where r.ParentGroupID = :groupID";

	public String getGetItemsSql() {
		return getItemsSql;
	}

	@Autowired
	public TypedGroupMembershipDao(DataSource dataSource) {
		setDataSource(dataSource);
	}

	/**
	 * The prefix is read on every call, so setTablePrefix affects later queries. The group id is
	 * bound as a string, and the SQL cast turns ChildLocalID into an unsigned integer read back as
	 * Integer.
	 */
	public List<Integer> getItems(long groupId) {
		String sql = MessageFormat.format(getGetItemsSql(), tablePrefix);
		SqlParameterSource namedParameters = new MapSqlParameterSource().addValue("groupID", String.valueOf(groupId));
		return getNamedParameterJdbcTemplate().queryForList(sql, namedParameters, Integer.class);
	}

	public String getTablePrefix() {
		return tablePrefix;
	}

	public void setTablePrefix(String tablePrefix) {
		this.tablePrefix = tablePrefix;
	}
}
