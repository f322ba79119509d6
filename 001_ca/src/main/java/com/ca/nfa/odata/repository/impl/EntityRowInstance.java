package com.ca.nfa.odata.repository.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.edm.schema.EntityColumnDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.util.UtilFunctions;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;
import org.springframework.jdbc.core.RowMapper;

/**
 * Maps one row to an entity: each column label becomes a property, named after the entity's column whose select
 * alias it is, or after the label itself when the entity declares no such column (e.g. aggregates). Values are kept
 * as the driver gives them.
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class EntityRowInstance implements RowMapper<Entity> {

    private final EntityTypeDef entityDef;

    /** The property name of each column of the result, found on its first row. */
    private String[] propertyNames;

    public EntityRowInstance(EntityTypeDef entityDef) {
        this.entityDef = entityDef;
    }

    @Override
    public Entity mapRow(ResultSet rs, int rowNum) throws SQLException {
        Entity entity = new Entity();
        if (propertyNames == null) {
            ResultSetMetaData metaData = rs.getMetaData();
            propertyNames = new String[metaData.getColumnCount()];
            for (int i = 0; i < propertyNames.length; i++) {
                // JDBC columns are numbered from 1. Labels are used rather than names so that
                // select aliases are seen.
                propertyNames[i] = getPropertyName(metaData.getColumnLabel(i + 1));
            }
        }
        for (int i = 0; i < propertyNames.length; i++) {
            // No type name is set, and each value keeps the Java type the driver returned.
            entity.addProperty(new Property(null, propertyNames[i], ValueType.PRIMITIVE, rs.getObject(i + 1)));
        }
        return entity;
    }

    private String getPropertyName(String label) {
        for (EntityColumnDef column : entityDef.getColumns()) {
            // The first column in definition order whose alias or name equals the label, ignoring
            // case, wins.
            if (label.equalsIgnoreCase(UtilFunctions.getAliasName(column)) || label.equalsIgnoreCase(column.getName())) {
                return column.getName();
            }
        }
        return label;
    }
}
