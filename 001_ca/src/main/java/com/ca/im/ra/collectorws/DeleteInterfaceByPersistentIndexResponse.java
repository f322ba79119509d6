/*
 * Binds the empty XML type deleteInterfaceByPersistentIndexResponse, so an instance marshals to an
 * element with no content.
 */
package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Having no fields, field-based access gives this type nothing to read or write.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteInterfaceByPersistentIndexResponse")
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class DeleteInterfaceByPersistentIndexResponse {


}
