/*
 * Builds the "ProductInfo" function result as one complex property. It asks the data store for
 * license usage and revision history, passing each lookup its own DAO, and returns the license
 * figures followed by a collection with one row per upgrade. No URI parameter is read.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.ProductInfoLicense;
import com.ca.nfa.odata.beans.ProductInfoVersion;
import com.ca.nfa.odata.repository.impl.ProductInfoLicenseDAO;
import com.ca.nfa.odata.repository.impl.RevisionHistoryDAO;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.ComplexValue;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Function(name = "ProductInfo")
@Copyright("Copyright: (c) 2019 CA Technologies.  All rights reserved")
public class GetProdutInfoHandler extends ComplexTypeFunctionHandler {

	@Autowired
	ProductInfoLicenseDAO licenseDao;
	
	@Autowired
	@Qualifier("RevisionHistoryDao")
	RevisionHistoryDAO revisionHistoryDao;
	
	@Override
	public Property retrieveData(List<UriParameter> parameters) throws ODataApplicationException {
		Property p = new Property();
		ComplexValue cvalue = new ComplexValue();
		// The DAO is handed to the store, which does the lookup with it, so both DAOs must be
		// injected before the first call.
		List<ProductInfoVersion> versionHistory = getDataStore().getProductInfo(revisionHistoryDao);
		
		ProductInfoLicense license = getDataStore().getLicenses(licenseDao);
		
		// The license count is boxed into an Integer, so it is sent as a number, while utilization
		// below is sent as a string.
		cvalue.getValue().add(new Property(null, "LicensedDevicesInUse", ValueType.PRIMITIVE, Integer.valueOf(license.getLicenses())));
		// A percent sign is appended to the raw utilization value, so 87 becomes "87%".
		cvalue.getValue().add(new Property(null, "LicenseUtilization", ValueType.PRIMITIVE, license.getUtilization()+"%"));
		
		List<ComplexValue> revisionHistory = new LinkedList<ComplexValue>();
		// Rows keep the order of the list the store returns; an empty history yields an empty
		// VersionHistory collection, not a missing property.
		for(ProductInfoVersion eachUpgrade: versionHistory) {
			ComplexValue revisionHistoryRow = new ComplexValue();
			String versionNumber = getVersionNumber(eachUpgrade);
			revisionHistoryRow.getValue().add(new Property(null, "Version", ValueType.PRIMITIVE, versionNumber));
			revisionHistoryRow.getValue().add(new Property(null, "Description", ValueType.PRIMITIVE, eachUpgrade.getDescription()));
			revisionHistoryRow.getValue().add(new Property(null, "InstallDate", ValueType.PRIMITIVE, eachUpgrade.getInstallDate()));
			// Update carries the raw hot-fix number, which may be null, whereas Version treats a
			// null hot fix as absent.
			revisionHistoryRow.getValue().add(new Property(null, "Update", ValueType.PRIMITIVE, eachUpgrade.getHotFixNumber()));
			revisionHistory.add(revisionHistoryRow);
		}
		
		cvalue.getValue().add(new Property(null, "VersionHistory", ValueType.COLLECTION_COMPLEX, revisionHistory));
		
		p.setValue(ValueType.COMPLEX, cvalue);
		
		return p;
	}
	
	/**
	 * Joins major, minor, hot fix and build with dots and skips every empty part. For example,
	 * "10", "4", null and "123" give "10.4.123", with no doubled dot where the hot fix is missing.
	 */
	private String getVersionNumber(ProductInfoVersion eachUpgrade) {
		String majorVersion = eachUpgrade.getMajorVersion().isEmpty() ? "" : eachUpgrade.getMajorVersion();
		String minorVersion = eachUpgrade.getMinorVersion().isEmpty() ? "" : eachUpgrade.getMinorVersion();
		String hotFixNumber = eachUpgrade.getHotFixNumber() == null ? "" : eachUpgrade.getHotFixNumber();
		String buildNumber = eachUpgrade.getBuildNumber().isEmpty() ? "": eachUpgrade.getBuildNumber();
		List<String> versionParts = Arrays.asList(majorVersion, minorVersion, hotFixNumber, buildNumber);
		return versionParts.stream()
                .filter(e -> !e.isEmpty())
                .collect(Collectors.joining("."));
	}
}
