/*
 * Request body for the refreshFromUI operation, carrying one string argument that JAXB binds by
 * field to the element arg0.
 */
package com.ca.im.ra.pollerws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for "refreshFromUI"
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name="refreshFromUI", 
    propOrder= {"arg0"}
)
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class GetRefreshFromUI {
	
	/**
	 * router name
	 */
	protected String arg0;

	/**
	 * Default constructor for GetRefreshFromUI
	 */
	public GetRefreshFromUI() {
		
	}

	// This is null if the incoming request had no arg0 element.
	public String getArg0() {
		return arg0;
	}

	public void setArg0(String value) {
		arg0 = value;
	}

}
