package com.ca.im.ra.pollerws;

import com.ca.im.ra.collectorws.GetInterfacesByRouter;
import com.ca.im.ra.collectorws.GetRouter;
import com.ca.im.util.Copyright;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * RA Poller Web Service Object Factory
 */
@XmlRegistry
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class ObjectFactory {

	/**
	 * All QNames share one namespace. Each local name must match the operation's element name
	 * exactly, or unmarshalling will not map the element to its type.
	 */
	private final static QName _GetRefreshFromUI_QNAME = new QName("http://pollerws.ra.im.ca.com/", "refreshFromUI");
	private final static QName _GetRefreshFromUIResponse_QNAME = new QName("http://pollerws.ra.im.ca.com/", "refreshFromUIResponse");
	/**
	 * The getRouter and getInterfacesByRouter request elements in this namespace are bound to
	 * collectorws types, so the poller reuses the collector's request classes.
	 */
	private final static QName _GetRouterP_QNAME = new QName("http://pollerws.ra.im.ca.com/", "getRouter");
	private final static QName _GetRouterPResponse_QNAME = new QName("http://pollerws.ra.im.ca.com/", "getRouterResponse");
	private final static QName _GetInterfacesByRouterP_QNAME = new QName("http://pollerws.ra.im.ca.com/","getInterfacesByRouter");
	private final static QName _GetInterfacesByRouterPResponse_QNAME = new QName("http://pollerws.ra.im.ca.com/", "getInterfacesByRouterResponse");
	private final static QName _GetProfileId_QNAME = new QName("http://pollerws.ra.im.ca.com/", "getProfileId");
	private final static QName _GetProfileIdResponse_QNAME = new QName("http://pollerws.ra.im.ca.com/", "getProfileIdResponse");
	
	/**
	 * Default ObjectFactory Constuctor. 
	 */
	public ObjectFactory() {
		
	}
	
	/**
     * @return new instance of GetRefreshFromUI
     */
	public GetRefreshFromUI CreateRefreshFromUI() {
		return new GetRefreshFromUI();
	}
	
	/**
     * @return new instance of GetRefreshFromUIResponse
     */
	public GetRefreshFromUIResponse createRefreshFromUIResponse() {
		return new GetRefreshFromUIResponse();
	}
	
	/**
     * @return new instance of GetRefreshRouterResponsePoller
     */
	public GetRefreshRouterResponsePoller CreatePolledRouter() {
		return new GetRefreshRouterResponsePoller();
	}

	/**
     * @return new instance of GetInterfacesByRouterResponsePoller
     */
	public GetInterfacesByRouterResponsePoller CreatePolledInterface() {
		return new GetInterfacesByRouterResponsePoller();
	}
	
	/**
     * @return new instance of GetProfileId
     */
	public GetProfileId createProfileId() {
		return new GetProfileId();
	}
	
	/**
     * @return new instance of GetProfileIdResponse
     */
	public GetProfileIdResponse createProfileIdResponse() {
		return new GetProfileIdResponse();
	}

	/**
     * @param refreshFromUI
            GetRefreshFromUI Injected Instance
     * @return new JAXB element the Poller refreshFromUI
     */
	@XmlElementDecl(namespace = "http://pollerws.ra.im.ca.com/", name = "refreshFromUI")
	public JAXBElement<GetRefreshFromUI> createRefreshFromUI(GetRefreshFromUI refreshFromUI) {
		// A null scope makes this a global element. The value is wrapped unchanged, and a null
		// value yields an element with no content.
		return new JAXBElement<GetRefreshFromUI>(_GetRefreshFromUI_QNAME, GetRefreshFromUI.class, null, refreshFromUI);
	}

	/**
     * @param refreshFromUIResponse
            GetRefreshFromUIResponse Injected Instance
     * @return new JAXB element the Poller refreshFromUIResponse
     */
	@XmlElementDecl(namespace = "http://pollerws.ra.im.ca.com/", name = "refreshFromUIResponse")
	public JAXBElement<GetRefreshFromUIResponse> createRefreshFromUIResponse(GetRefreshFromUIResponse refreshFromUIResponse) {
		return new JAXBElement<GetRefreshFromUIResponse>(_GetRefreshFromUIResponse_QNAME, GetRefreshFromUIResponse.class, null, refreshFromUIResponse);
	}
	
	/**
     * @param getRouterRequest
            native GetRouter Injected Instance
     * @return new JAXB element corresponding to the native GetRouter
     */
	@XmlElementDecl(namespace = "http://pollerws.ra.im.ca.com/", name = "getRouter")
	public JAXBElement<GetRouter> createGetRouterForPoller(GetRouter getRouterRequest) {
		// Wraps the collectorws GetRouter under the poller namespace, so the same request class is
		// serialized as the poller's getRouter element.
		return new JAXBElement<GetRouter>(this._GetRouterP_QNAME, GetRouter.class, null, getRouterRequest);
	}

	/**
     * @param getRouterResponse
            GetRefreshRouterResponsePoller Injected Instance
     * @return new JAXB element the Poller getRouterResponse
     */
	@XmlElementDecl(namespace = "http://pollerws.ra.im.ca.com/", name = "getRouterResponse")
	public JAXBElement<GetRefreshRouterResponsePoller> createGetRouterResponseForPoller(GetRefreshRouterResponsePoller getRouterResponse) {
		return new JAXBElement<GetRefreshRouterResponsePoller>(this._GetRouterPResponse_QNAME, GetRefreshRouterResponsePoller.class, null, getRouterResponse);
	}
	
	/**
     * @param getInterfacesByRouter
            native GetInterfacesByRouter Injected Instance
     * @return new JAXB element corresponding to the native GetInterfacesByRouter
     */
	@XmlElementDecl(namespace = "http://pollerws.ra.im.ca.com/", name = "getInterfacesByRouter")
	public JAXBElement<GetInterfacesByRouter> createGetInterfacesByRouterForPoller(GetInterfacesByRouter getInterfacesByRouter) {
		// Like getRouter, this reuses the collectorws request class under the poller's
		// getInterfacesByRouter element name.
		return new JAXBElement<GetInterfacesByRouter>(this._GetInterfacesByRouterP_QNAME, GetInterfacesByRouter.class, null, getInterfacesByRouter);
	}

	/**
     * @param getInterfacesByRouterResponse
            GetInterfacesByRouterResponsePoller Injected Instance
     * @return new JAXB element the Poller getInterfacesByRouterResponse
     */
	@XmlElementDecl(namespace = "http://pollerws.ra.im.ca.com/", name = "getInterfacesByRouterResponse")
	public JAXBElement<GetInterfacesByRouterResponsePoller> createGetInterfacesByRouterPResponseForPoller(GetInterfacesByRouterResponsePoller getInterfacesByRouterResponse) {
		// The XmlElementDecl name must equal the QName local part used here, or marshalling and
		// unmarshalling will disagree on the element.
		return new JAXBElement<GetInterfacesByRouterResponsePoller>(this._GetInterfacesByRouterPResponse_QNAME, GetInterfacesByRouterResponsePoller.class, null, getInterfacesByRouterResponse);
	}
	
	/**
     * @param getProfileId
            GetProfileId Injected Instance
     * @return new JAXB element the Poller getProfileId
     */
	@XmlElementDecl(namespace = "http://pollerws.ra.im.ca.com/", name = "getProfileId")
	public JAXBElement<GetProfileId> createGetProfileIdRequest(GetProfileId getProfileId) {
		return new JAXBElement<GetProfileId>(_GetProfileId_QNAME, GetProfileId.class, null, getProfileId);
	}
	
	/**
     * @param value
            GetProfileIdResponse Injected Instance
     * @return new JAXB element the Poller getProfileIdResponse
     */
	@XmlElementDecl(namespace = "http://pollerws.ra.im.ca.com/", name = "getProfileIdResponse")
	public JAXBElement<GetProfileIdResponse> createGetProfileIdResponse(GetProfileIdResponse value) {
		return new JAXBElement<GetProfileIdResponse>(_GetProfileIdResponse_QNAME, GetProfileIdResponse.class, null, value);
	}
}
