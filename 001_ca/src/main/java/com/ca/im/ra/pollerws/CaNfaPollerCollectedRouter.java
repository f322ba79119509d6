/*
 * A JAXB-bound record of one router's collected system values. JAXB reads and writes the fields
 * directly and emits them in propOrder order, so the accessors serve only Java callers. A field
 * left null as a Long or String produces no XML element, because none of the fields is declared
 * nillable.
 */
package com.ca.im.ra.pollerws;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Each mapped field must appear in propOrder exactly once, so a new field needs an entry here or
 * JAXB rejects the class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="_return", propOrder= {"address", "sysName", "sysDescr", "sysUpTime", "ifNumber", "updatedOn"})
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class CaNfaPollerCollectedRouter {
	
	/**
	 * Address of the router
	 */
	private String address;
	/**
	 * name of the router
	 */
	private String sysName;
	/**
	 * Description of the router
	 */
	private String sysDescr;
	/**
	 * UpTime of the router
	 */
	private Long sysUpTime;
	/**
	 * Number of interfaces of the router
	 */
	private Long ifNumber;
	/**
	 * Last updated time stamp of the router
	 */
	private Long updatedOn;

	// JAXB needs this no-argument constructor to create instances while unmarshalling.
	public CaNfaPollerCollectedRouter() {
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSysName() {
		return sysName;
	}

	public void setSysName(String sysName) {
		this.sysName = sysName;
	}
	
	public String getSysDescr() {
		return sysDescr;
	}

	public void setSysDescr(String sysDescr) {
		this.sysDescr = sysDescr;
	}
	
	// This is null when the element was absent, so unboxing it into a long throws
	// NullPointerException.
	public Long getSysUpTime() {
		return sysUpTime;
	}
	
	public void setSysUpTime(Long sysUpTime) {
		this.sysUpTime = sysUpTime;
	}
	
	public Long getIfNumber() {
		return ifNumber;
	}
	
	public void setIfNumber(Long ifNumber) {
		this.ifNumber = ifNumber;
	}
	
	public Long getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(Long updatedOn) {
		this.updatedOn = updatedOn;
	}
}
