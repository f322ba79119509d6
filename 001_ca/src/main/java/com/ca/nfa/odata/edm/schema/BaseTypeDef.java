package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Common base of the model's definition types; it holds no data of its own.
 */
@XmlTransient
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public abstract class BaseTypeDef {
}
