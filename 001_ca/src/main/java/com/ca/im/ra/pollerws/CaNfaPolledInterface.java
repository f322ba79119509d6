package com.ca.im.ra.pollerws;

import com.ca.im.util.Copyright;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

// CA NFA polled interface record
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="return", 
         propOrder= {
		             "routerAddress",
					 "persistentId",
					 "snmpDataIsValid",
					 "routerId",
					 "ifIndex",
					 "ifName",
					 "ifAlias",
					 "ifDesc",
					 "ifType",
					 "portName",
					 "vrfName",
					 "speed",
					 "updatedOn",
					 "ifIndexAlternate",
					 "ifIpAddr",
					 "inSpeed",
					 "outSpeed"
})
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class CaNfaPolledInterface {
	// With FIELD access, JAXB binds these fields directly, so each field name is the XML element
	// name and must match an entry in propOrder. Renaming a field without updating propOrder makes
	// the JAXB context fail to build.
	private String routerAddress;
    // Primitive fields never serialize as absent. An unset long is sent as 0 and an unset boolean
    // as false, so a receiver cannot tell "not set" from zero or false.
    private long persistentId;
    private boolean snmpDataIsValid;
    private long routerId;
    private long ifIndex;
    private String ifName;
    private String ifAlias;
    private String ifDesc;
    private long ifType;
    private String portName;
    private String vrfName;
    // Speeds are BigInteger so values above the long range are carried without overflow. When
    // null, the element is left out of the XML.
    private BigInteger speed;
    private long updatedOn;
    private long ifIndexAlternate;
    private String ifIpAddr;
    private BigInteger inSpeed;
    private BigInteger outSpeed;
    
    /**
     * Default constructor for CaNfaPolledInterface
     */
    public CaNfaPolledInterface() {
    	//empty constructor
    }
	/**
	 * @return the routerAddress
	 */
	public String getRouterAddress() {
		return routerAddress;
	}
	/**
	 * @param routerAddress the routerAddress to set
	 */
	public void setRouterAddress(String routerAddress) {
		this.routerAddress = routerAddress;
	}
	/**
	 * @return the persistentId
	 */
	public long getPersistentId() {
		return persistentId;
	}
	/**
	 * @param persistentId the persistentId to set
	 */
	public void setPersistentId(long persistentId) {
		this.persistentId = persistentId;
	}
	/**
	 * @return the snmpDataIsValid
	 */
	public boolean isSnmpDataIsValid() {
		return snmpDataIsValid;
	}
	/**
	 * @param snmpDataIsValid the snmpDataIsValid to set
	 */
	public void setSnmpDataIsValid(boolean snmpDataIsValid) {
		this.snmpDataIsValid = snmpDataIsValid;
	}
	/**
	 * @return the routerId
	 */
	public long getRouterId() {
		return routerId;
	}
	/**
	 * @param routerId the routerId to set
	 */
	public void setRouterId(long routerId) {
		this.routerId = routerId;
	}
	/**
	 * @return the ifIndex
	 */
	public long getIfIndex() {
		return ifIndex;
	}
	/**
	 * @param ifIndex the ifIndex to set
	 */
	public void setIfIndex(long ifIndex) {
		this.ifIndex = ifIndex;
	}
	/**
	 * @return the ifName
	 */
	public String getIfName() {
		return ifName;
	}
	/**
	 * @param ifName the ifName to set
	 */
	public void setIfName(String ifName) {
		this.ifName = ifName;
	}
	/**
	 * @return the ifAlias
	 */
	public String getIfAlias() {
		return ifAlias;
	}
	/**
	 * @param ifAlias the ifAlias to set
	 */
	public void setIfAlias(String ifAlias) {
		this.ifAlias = ifAlias;
	}
	/**
	 * @return the ifDesc
	 */
	public String getIfDescr() {
		return ifDesc;
	}
	/**
	 * @param ifDesc the ifDesc to set
	 */
	public void setIfDescr(String ifDesc) {
		this.ifDesc = ifDesc;
	}
	/**
	 * @return the ifType
	 */
	public long getIfType() {
		return ifType;
	}
	/**
	 * @param ifType the ifType to set
	 */
	public void setIfType(long ifType) {
		this.ifType = ifType;
	}
	/**
	 * @return the portName
	 */
	public String getPortName() {
		return portName;
	}
	/**
	 * @param portName the portName to set
	 */
	public void setPortName(String portName) {
		this.portName = portName;
	}
	/**
	 * @return the vrfName
	 */
	public String getVrfName() {
		return vrfName;
	}
	/**
	 * @param vrfName the vrfName to set
	 */
	public void setVrfName(String vrfName) {
		this.vrfName = vrfName;
	}
	/**
	 * @return the speed
	 */
	public BigInteger getIfSpeed() {
		return speed;
	}
	/**
	 * @param speed the speed to set
	 */
	public void setIfSpeed(BigInteger speed) {
		this.speed = speed;
	}
	/**
	 * @return the updatedOn
	 */
	public long getUpdatedOn() {
		return updatedOn;
	}
	/**
	 * @param updatedOn the updatedOn to set
	 */
	public void setUpdatedOn(long updatedOn) {
		this.updatedOn = updatedOn;
	}
	/**
	 * @return the ifIndexAlternate
	 */
	public long getIfIndexAlternate() {
		return ifIndexAlternate;
	}
	/**
	 * @param ifIndexAlternate the ifIndexAlternate to set
	 */
	public void setIfIndexAlternate(long ifIndexAlternate) {
		this.ifIndexAlternate = ifIndexAlternate;
	}
	/**
	 * @return the ifIpAddr
	 */
	public String getIfIpAddr() {
		return ifIpAddr;
	}
	/**
	 * @param ifIpAddr the ifIpAddr to set
	 */
	public void setIfIpAddr(String ifIpAddr) {
		this.ifIpAddr = ifIpAddr;
	}
	/**
	 * @return the inSpeed
	 */
	public BigInteger getInSpeed() {
		return inSpeed;
	}
	/**
	 * @param inSpeed the inSpeed to set
	 */
	public void setInSpeed(BigInteger inSpeed) {
		this.inSpeed = inSpeed;
	}
	/**
	 * @return the outSpeed
	 */
	public BigInteger getOutSpeed() {
		return outSpeed;
	}
	/**
	 * @param outSpeed the outSpeed to set
	 */
	public void setOutSpeed(BigInteger outSpeed) {
		this.outSpeed = outSpeed;
	}		
}
