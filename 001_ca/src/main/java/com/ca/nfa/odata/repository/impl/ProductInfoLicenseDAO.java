/*
 * Reports license usage by running one aggregate SQL query over agents_all_view. The inner query
 * groups rows by router and harvester address and works out each group's required licenses as its
 * interface count divided by a per-license count, rounded up. The outer query counts the groups,
 * sums their licenses and gives that sum as a percentage of a licensed-device allowance.
 * getLicenses fills the two inputs and LicenseMapper turns the single result row into a
 * ProductInfoLicense.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.nfa.odata.beans.ProductInfoLicense;
import com.ca.nfa.odata.util.I18nHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

import javax.sql.DataSource;

import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.stereotype.Repository;

@Repository
public class ProductInfoLicenseDAO extends NamedParameterJdbcDaoSupport {

    @Autowired
    private I18nHelper i18nHelper;

    @Autowired
    public ProductInfoLicenseDAO(final DataSource dataSource) {
        this.setDataSource(dataSource);
    }

    /**
     * {0} is substituted as text by MessageFormat, while :licenseDevices is bound as a named
     * parameter. Example with {0}=5: 7 interfaces give 7 mod 5 = 2, so floor(7/5+1) = 2 licenses;
     * 10 interfaces give 10/5 = 2. If the total is 30 and licenseDevices is 200, utilization is
     * 30/200*100 = 15.00.
     */
    private static String getLicensedDevices = "select count(*) as deviceCount, sum(required_licenses) as totalLicenses, "
            + "\r\n                (round(((sum(required_licenses) / :licenseDevices) * 100), 2))as utilization\r\n "
            + "               from (\r\n                select routeraddress, count(*) as licensed_interface_count,"
            + "\r\n                if(count(*) mod {0} = 0, count(*)/{0}, floor((count(*)/{0})+1)) as required_licenses "
            + "\r\n                from agents_all_view group by routeraddress, harvesterAddress order by routeraddress\r\n "
            + "               ) tempLicense;";

    public ProductInfoLicense getLicenses(final int ipFlowCtrVal, final int licenseDevices) throws ODataApplicationException {
        // The per-license count goes into the SQL text here; the allowance is only bound in the
        // next statement.
        final String sql = MessageFormat.format(getLicensedDevices, Integer.valueOf(ipFlowCtrVal));
        final List<ProductInfoLicense> productInfoLicense = this.getNamedParameterJdbcTemplate().
                query(sql, new MapSqlParameterSource("licenseDevices", licenseDevices), new LicenseMapper());

        // Accepts exactly one row. An aggregate with no GROUP BY yields one row, so the else
        // branch covers both zero and several rows.
        if (!productInfoLicense.isEmpty() && productInfoLicense.size() <= 1) {
            return productInfoLicense.get(0);
        } else {
            logger.info("We cannot have more than one row returned for getting count of Licensed devices.");
            // Failure is reported as HTTP 501 with a localized message under the
            // Licensed_devices_gt_one key.
            throw new ODataApplicationException(this.i18nHelper.getMessage("Licensed_devices_gt_one", null),
                    HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), this.i18nHelper.getLocale(),
                    String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
        }

    }


    private static final class LicenseMapper implements RowMapper<ProductInfoLicense> {

        @Override
        public ProductInfoLicense mapRow(final ResultSet rs, final int rowNum) throws SQLException {
            final ProductInfoLicense licenseInfo = new ProductInfoLicense();
            licenseInfo.setDeviceCount(rs.getInt("deviceCount"));
            // getInt returns 0 for SQL NULL, so an empty view, where sum() is NULL, maps to 0
            // licenses. getDouble likewise maps a NULL utilization to 0.0.
            final Integer licenseCount = rs.getInt("totalLicenses");
            licenseInfo.setLicenses(licenseCount);
            licenseInfo.setUtilization(rs.getDouble("utilization"));
            return licenseInfo;
        }

    }

}
