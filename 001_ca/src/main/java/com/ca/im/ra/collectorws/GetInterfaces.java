/*
 * Binds the XML type getInterfaces, which carries no child elements and so takes no input values.
 */
package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getInterfaces")
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class GetInterfaces {


}
