/*
 * Turns each JDBC result row into an OData entity and groups the entities into lists keyed by the
 * row's router and interface column values joined with "#". Rows where either of those columns is
 * null are skipped whole. All other columns become untyped primitive properties in column order.
 * List order follows the result set order.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.ResultSetExtractor;

@Copyright("Copyright: (c) 2018 Acme Software.  All rights reserved")
public class EntityResultSetExtractor implements ResultSetExtractor<Map<String, List<Entity>>> {

    EntityTypeDef entityDef;

    private static final Logger logger = LoggerFactory.getLogger(EntityResultSetExtractor.class);

    public EntityResultSetExtractor(EntityTypeDef entityDef) {
        this.entityDef = entityDef;
    }


    @Override
    public Map<String, List<Entity>> extractData(ResultSet resultSet) throws SQLException {
        // One list per distinct "router#interface" key; a key first seen creates its list.
        Map<String, List<Entity>> entitySetMappedByInterface = new HashMap<>();
        // The label lets a null router or interface end the whole row, not just the column loop,
        // so the partly built entity is dropped.
        rows:
        while (resultSet.next()) {
            Entity eachRow = new Entity();
            ResultSetMetaData meta = resultSet.getMetaData();
            int colCount = meta.getColumnCount();
            // These stay empty when the result set has no such column, so a row with router 7 and
            // no interface column gets the key "7#".
            String router = "";
            String pstId = "";
            for (int col = 1; col <= colCount; col++) {
                Object columnValue = resultSet.getObject(col);
                String columnName = meta.getColumnName(col);

                if (columnName.equals("router")) {
                    if (null == columnValue) {
                        logger.debug("router is null for the given row . Won't include this row in resultset ");
                        continue rows;
                    } else
                        router = String.valueOf(columnValue);
                } else if (columnName.equals("interface")) {
                    if (null == columnValue) {
                        logger.debug("Persistent Id is null for the given row . Won't include this row in resultset ");
                        continue rows;
                    } else
                        pstId = String.valueOf(columnValue);
                }
                // Router and interface are added as properties too, and every value is stored as a
                // primitive with a null type name.
                eachRow.addProperty(new Property(null, columnName, ValueType.PRIMITIVE,
                        columnValue));
            }
            // For example, router value 7 and interface value 12 give the key "7#12"; rows with
            // the same pair share one list.
            String key = router + "#" + pstId;
            if (!entitySetMappedByInterface.containsKey(key)) {
                List<Entity> newEnitytList = new ArrayList<>();
                newEnitytList.add(eachRow);
                entitySetMappedByInterface.put(key, newEnitytList);
            } else {
                List<Entity> entityList = entitySetMappedByInterface.get(key);
                entityList.add(eachRow);
                entitySetMappedByInterface.put(key, entityList);
            }
        }
        return entitySetMappedByInterface;
    }

}
