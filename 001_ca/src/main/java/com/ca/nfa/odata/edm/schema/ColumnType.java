package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

/**
 * Types of columns allowed in an {@link EntityTypeDef} definition
 * 
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public enum ColumnType {
    /**
     * Attribute has no branch in ODataTypeCatalog's attribute builder, so columns of this type are
     * not exposed as properties.
     */
    Id,
    Attribute,
    InstanceOf,
    Simple,
    Custom;
}
