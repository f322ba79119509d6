/**
 * Binds every JAXB type in this package to the collectorws namespace.
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
@XmlSchema(namespace = "http://collectorws.ra.im.ca.com/")
package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlSchema;
