/*
 * Empty JAXB type bound to the setInterfaceEnabledByIfIndexResponse schema name, a reply that
 * carries no values.
 */
package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Having no fields, it marshals to an element without children.
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "setInterfaceEnabledByIfIndexResponse")
public class SetInterfaceEnabledByIfIndexResponse {

}
