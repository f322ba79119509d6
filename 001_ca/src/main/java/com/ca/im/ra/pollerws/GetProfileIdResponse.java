package com.ca.im.ra.pollerws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="getProfileIdResponse", propOrder= {"_return"})
public class GetProfileIdResponse {

	// The field _return is written as the element "return", because return is a Java keyword and
	// cannot be used as a field name.
	@XmlElement(name="return")
	protected Long _return;
	
	/**
	 * Default constructor for GetProfileIdResponse
	 */
	public GetProfileIdResponse() {
		
	}
	
	/**
	 * @return the profile id
	 */
	public Long get_return() {
		// Returns null when no profile id was set. The element is then omitted from the response.
		return _return;
	}
	
	/**
     * @param _return
     *            profile id to set.
     */
	public void set_return(Long _return) {
		this._return = _return;
	}
}
