/*
 * Answers the "SystemStatus" function with rows fetched from the data store. Each row map is
 * turned into one complex value with a primitive property per column. All rows are wrapped in a
 * single "SystemStatusList" collection inside the returned complex property.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.ComplexValue;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
@Function(name = "SystemStatus")
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class GetSystemStatusHandler extends ComplexTypeFunctionHandler {

    @Autowired
    private Environment env;

    @Override
    public Property retrieveData(List<UriParameter> parameters) throws ODataApplicationException {

        Property p = new Property();
        ComplexValue cvalue = new ComplexValue();
        env.getProperty("ReporterAnalyzer.dbName");
        // Pick up what we need from the database
        List<ComplexValue> systemStatusList = new ArrayList<ComplexValue>();

        // Rows are keyed by an Integer, and each row maps column names to values. The output rows
        // and columns follow the iteration order of these maps.
        Map<Integer, Map<String, Object>> mapOfResults = getDataStore().fetchSystemStatusData();
		for (Map.Entry<Integer, Map<String, Object>> eachRow : mapOfResults.entrySet()) {
			ComplexValue eachSystemStatusRow = new ComplexValue();
			Map<String, Object> columnValues = eachRow.getValue();
			// Column names become property names unchanged, so renaming a column in the store
			// renames the property clients see.
			for (Map.Entry<String, Object> eachCoulmnValue : columnValues.entrySet()) {
				eachSystemStatusRow.getValue().add(
						new Property(null, eachCoulmnValue.getKey(), ValueType.PRIMITIVE, eachCoulmnValue.getValue()));
			}
			systemStatusList.add(eachSystemStatusRow);
		}
        // With no rows this still adds SystemStatusList, as an empty collection.
        cvalue.getValue()
                .add(new Property(null, "SystemStatusList", ValueType.COLLECTION_COMPLEX, systemStatusList));

        p.setValue(ValueType.COMPLEX, cvalue);
        return p;
    }

}
