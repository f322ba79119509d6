/*
 * Reads the product's revision history from the revision_history table through Spring's
 * JdbcTemplate, newest install first, and maps each row to a ProductInfoVersion.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.nfa.odata.beans.ProductInfoVersion;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.stereotype.Repository;

@Repository("RevisionHistoryDao")
public class RevisionHistoryDAO extends JdbcDaoSupport {

    /**
     * InstallDate is formatted in SQL as month/day/year and 12-hour time with AM/PM, so it is read
     * back as text.
     */
    private static String getVersionHistory = "select MajorVersion,MinorVersion,BuildNumber,HotfixNumber," +
            "DATE_FORMAT(InstallDate, '%m/%d/%Y %r') AS InstallDate,Description,HotfixDescription from revision_history " +
            "order by revision_history.InstallDate desc;";

    /**
     * The injected DataSource must be set on JdbcDaoSupport before getJdbcTemplate can run
     * queries.
     */
    @Autowired
    public RevisionHistoryDAO(DataSource dataSource) {
        super.setDataSource(dataSource);
    }

    public List<ProductInfoVersion> getVersionHistory() {
        return this.getJdbcTemplate().query(getVersionHistory,
                new ProductInfoVersionMapper());
    }

    /**
     * Reads every field as a string using the query's column labels, so a renamed alias in the
     * query must also change here.
     */
    public final class ProductInfoVersionMapper implements RowMapper<ProductInfoVersion> {
        @Override
        public ProductInfoVersion mapRow(ResultSet rs, int rowNum) throws SQLException {
            ProductInfoVersion version = new ProductInfoVersion();
            version.setBuildNumber(rs.getString("BuildNumber"));
            version.setMajorVersion(rs.getString("MajorVersion"));
            version.setMinorVersion(rs.getString("MinorVersion"));
            version.setHotFixNumber(rs.getString("HotfixNumber"));
            version.setInstallDate(rs.getString("InstallDate"));
            version.setDescription(rs.getString("Description"));
            version.setHotFixDescription(rs.getString("HotfixDescription"));
            return version;
        }
    }
}
