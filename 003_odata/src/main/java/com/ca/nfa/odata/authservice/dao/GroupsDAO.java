/*
 * Reads one integer, the localId of the groups_pushedItems row whose itemid is 1, through Spring's
 * JdbcTemplate on the data source injected at construction.
 */
package com.ca.nfa.odata.authservice.dao;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.stereotype.Repository;

@Repository
public class GroupsDAO extends JdbcDaoSupport {
	
	private static String NPCEverythingGroupLocalID = "select localId from groups_pushedItems where itemid=1";

	@Autowired
	public GroupsDAO(DataSource dataSource) {
		setDataSource(dataSource);
	}

	/**
	 * queryForObject needs exactly one matching row, and Spring throws rather than returning null
	 * when there are zero rows or several.
	 */
	public Integer getNpcEverythingGroupLocalId() {
		return getJdbcTemplate().queryForObject(NPCEverythingGroupLocalID, Integer.class);
	}

}
