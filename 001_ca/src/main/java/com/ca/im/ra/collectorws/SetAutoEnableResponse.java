/*
 * Empty JAXB type bound to the setAutoEnableResponse schema name; it carries no data fields.
 */
package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * With no fields, an instance marshals as an empty element.
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "setAutoEnableResponse")
public class SetAutoEnableResponse {

}
