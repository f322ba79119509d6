/*
 * Response body for refreshFromUI, holding a single boolean result that JAXB writes by field
 * access.
 */
package com.ca.im.ra.pollerws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class used to craft responses from executing request "refreshFromUI"
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="refreshFromUIResponse", propOrder= {"_return"})
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class GetRefreshFromUIResponse {

	// The field is renamed because return is a Java keyword. Being primitive, it defaults to false
	// when unset, and the element is always written.
	@XmlElement(name="return")
	protected boolean _return;

	/**
	 * Default constructor for GetRefreshFromUIResponse
	 */
	public GetRefreshFromUIResponse() {
		
	}

	public boolean get_return() {
		return _return;
	}

	public void set_return(boolean value) {
		this._return = value;
	}

}
