/*
 * Holds the pieces of one SQL query as they are built up, for code elsewhere to assemble and run.
 * WHERE and ON conditions are kept as lists of separate entries, while GROUP BY, HAVING, ORDER BY,
 * inner and join text are single builders that grow by appending. Select, limits, database string,
 * alias, update list and timeout are plain values that are replaced whole. Getters return the
 * stored list objects themselves, not copies, so changes made through them change this definition.
 */
package com.ca.nfa.odata.query.implementation;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class SQLQueryDefinition {

	/**
	 * Each entry is one condition; how entries are joined is left to the code that assembles the
	 * query.
	 */
	private List<String> where = new ArrayList<String>();

	/**
	 * The stray second semicolon is an empty declaration and has no effect.
	 */
	private List<String> onClause = new ArrayList<String>();;

	/**
	 * The add methods append text with no separator, so callers must supply their own spacing and
	 * commas.
	 */
	private StringBuilder groupBy = new StringBuilder();

	private StringBuilder having = new StringBuilder();

	private StringBuilder orderBy = new StringBuilder();

	private StringBuilder inner = new StringBuilder();

	private StringBuilder join = new StringBuilder();

	private String dataBaseString = "";

	/**
	 * Null until setUpdateClause is called, unlike the lists above, which start empty.
	 */
	private List<String> update;

	private String tableNameAlias = "";

	private String limits = "";

	/**
	 * Null until set, while limits, alias and database string start as empty strings.
	 */
	private String select;

	/**
	 * Zero until set.
	 */
	private int queryTimeOut;

	//To-do: this could be refactored and created as enum class for safety.
	public static final String IN_OPERATOR = "IN";
	public static final String NOT_IN_OPERATOR = "NOT IN";
	public static final String AND_OPERATOR = "AND";
	public static final String LIMIT = "LIMIT";
	public static final String OFFSET = "OFFSET";

	/**
	 * Returns the live list, so a caller's add or remove changes this definition directly.
	 */
	public List<String> getWhere() {
		return where;
	}

	/**
	 * A null clause is silently skipped rather than stored.
	 */
	public void addWhereClause(String clause) {
		if (null != clause)
			where.add(clause);
	}

	public void addAllWhereClause(List<String> clause) {
		where.addAll(clause);
	}

	public void addAllOnClause(List<String> clause) {
		onClause.addAll(clause);
	}

	/**
	 * ArrayList.remove(Object) drops only the first equal entry, so a duplicated clause needs one
	 * call per copy.
	 */
	public void removeWhereClause(String clause) {
		if (clause != null)
			where.remove(clause);
	}

	public String getGroupByClause() {
		return groupBy.toString();
	}

	/**
	 * Appends to any earlier text, so "a" then "b" gives "ab".
	 */
	public void addGroupByClause(String value) {
		groupBy.append(value);
	}

	public String getHavingClause() {
		return having.toString();
	}

	public void addHavingClause(String value) {
		having.append(value);
	}

	public String getOrderByClause() {
		return orderBy.toString();
	}

	public void addOrderByClause(String value) {
		orderBy.append(value);
	}

	/**
	 * Replaces the text, unlike addOrderByClause, which appends.
	 */
	public void setOrderByClause(String value) {
		orderBy = new StringBuilder(value);
	}

	public String getInnerClause() {
		return inner.toString();
	}

	public void addInnerClause(String value) {
		inner.append(value);
	}

	public void setInnerCLause(String value) {
		inner = new StringBuilder(value);
	}

	public String getJoinClause() {
		return join.toString();
	}

	public void addJoinClause(String value) {
		join.append(value);
	}

	public void selJoinClause(String value) {
		join = new StringBuilder(value);
	}

	public String getSelectClause() {
		return this.select;
	}

	public void setSelectClause(String select) {
		this.select = select;
	}

	public String getLimitsClause() {
		return this.limits;
	}

	public void setLimitsClause(String limits) {
		this.limits = limits;
	}

	public String getDataBaseString() {
		return this.dataBaseString;
	}

	public void setDataBaseString(String dataBaseString) {
		this.dataBaseString = dataBaseString;
	}

	public List<String> getUpdateClause() {
		return update;
	}

	public void setUpdateClause(List<String> update) {
		this.update = update;
	}

	public int getQueryTimeOut() {
		return queryTimeOut;
	}

	public void setQueryTimeOut(int queryTimeOut) {
		this.queryTimeOut = queryTimeOut;
	}

	public String getTableNameAlias() {
		return tableNameAlias;
	}

	public void setTableNameAlias(String tableNameAlias) {
		this.tableNameAlias = tableNameAlias;
	}

	/**
	 * Copies only database string, limits, select, WHERE list, ORDER BY, timeout and GROUP BY;
	 * HAVING, inner, join, ON list, update list and alias start fresh in the copy.
	 */
	public SQLQueryDefinition getCopyOf() {
		SQLQueryDefinition deepCopyInstance = new SQLQueryDefinition();
		deepCopyInstance.setDataBaseString(this.dataBaseString);
		deepCopyInstance.setLimitsClause(this.getLimitsClause());
		deepCopyInstance.setSelectClause(this.getSelectClause());
		// A new list, so WHERE changes on the copy do not reach this instance; the strings inside
		// are shared.
		deepCopyInstance.where = new ArrayList<>(this.getWhere());
		deepCopyInstance.setOrderByClause(this.getOrderByClause());
		deepCopyInstance.setQueryTimeOut(this.getQueryTimeOut());
		// Appending to the copy's empty builder gives the same text as setting it.
		deepCopyInstance.addGroupByClause(this.getGroupByClause());
		return deepCopyInstance;
	}

	public List<String> getOnClause() {
		return onClause;
	}

	/**
	 * Stores the caller's list itself, so later addAllOnClause calls write into that list.
	 */
	public void setOnClause(List<String> on) {
		this.onClause = on;
	}
}
