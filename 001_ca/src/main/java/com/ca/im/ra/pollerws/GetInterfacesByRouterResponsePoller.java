package com.ca.im.ra.pollerws;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class used to craft responses from executing request "getInterfacesByRouter"
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getInterfacesByRouterResponse", namespace="http://pollerws.ra.im.ca.com/", propOrder = { "_return" })
public class GetInterfacesByRouterResponsePoller {

	// A list of polled interfaces collected
	@XmlElement(name = "return", nillable = true)
	protected List<CaNfaPolledInterface> _return;

	/**
	 * @return a list of complete interface records.
	 */
	public List<CaNfaPolledInterface> get_return() {
		// Returns the live list without copying it, so callers share and can change the response
		// contents. The list is null when nothing was set.
		return _return;
	}

	/**
	 * @param _return
	 *            list of complete interface records to set.
	 */
	public void set_return(List<CaNfaPolledInterface> _return) {
		this._return = _return;
	}
}
