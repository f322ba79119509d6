package com.ca.im.ra.pollerws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class used to craft responses from executing request "getRouter"
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="getRouterResponse", namespace="http://pollerws.ra.im.ca.com/", propOrder= {"_return"})
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class GetRefreshRouterResponsePoller {
	
	// Wraps a single router record under the element "return". A null value omits the element.
	@XmlElement(name = "return")
	protected CaNfaPollerCollectedRouter _return;

	/**
	 * Default Constructor for GetRefreshRouterResponsePoller
	 */
	public GetRefreshRouterResponsePoller() {
		
	}
	
	// Returns the held router record as is, or null if none was set.
	public CaNfaPollerCollectedRouter get_return() {
		return _return;
	}

	/**
	 * @param _return
	 *            polled router to set.
	 */
	public void set_return(CaNfaPollerCollectedRouter _return) {
		this._return = _return;
	}
}
