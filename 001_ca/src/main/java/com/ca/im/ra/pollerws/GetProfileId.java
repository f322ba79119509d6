package com.ca.im.ra.pollerws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper for "getProfileId"
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="getProfileId", propOrder= {"arg0"})
public class GetProfileId {
	// This binds to the single request element arg0. Its position and name come from the generated
	// SOAP wrapper, so renaming it changes the wire format.
	protected String arg0;

	/**
	 * Default constructor for GetProfileId 
	 */
	public GetProfileId() {

	}
	/**
	 * @return name of the router to retrieve ID for
	 */
	public String getArg0() {
		return arg0;
	}

	/**
	 * @param value name of the router to set
	 */
	public void setArg0(String value) {
		this.arg0 = value;
	}

}
