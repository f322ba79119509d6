/*
 * Binds the XML type deleteRoutersResponse, which has no elements, so an instance carries no data.
 */
package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * With no fields, unmarshalling ignores nothing and fills nothing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteRoutersResponse")
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class DeleteRoutersResponse {


}
