package com.ca.im.ra.collectorws;

import com.ca.im.util.Copyright;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface 
 * generated in the com.ca.im.ra.collectorws package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 **/
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
@XmlRegistry
public class ObjectFactory {

    /**
     * Every element name below shares this namespace, which must match the one declared in
     * package-info so that the marshalled root elements land in the schema namespace.
     */
    private final static QName _DeleteInterfaceByPersistentIndex_QNAME = new QName("http://collectorws.ra.im.ca.com/", "deleteInterfaceByPersistentIndex");
    /**
     * Each request element has a matching "Response" element; the two names differ only by that
     * suffix and must stay paired for the web service operation to bind.
     */
    private final static QName _DeleteInterfaceByPersistentIndexResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "deleteInterfaceByPersistentIndexResponse");
    /**
     * These QName constants are used only by the JAXBElement factory methods below, and each local
     * part must equal the name in the matching XmlElementDecl annotation.
     */
    private final static QName _DeleteRouters_QNAME = new QName("http://collectorws.ra.im.ca.com/", "deleteRouters");
    private final static QName _DeleteRoutersResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "deleteRoutersResponse");
    /**
     * Renaming any local part here changes the XML element name on the wire, so the remote
     * endpoint would no longer recognise the message.
     */
    private final static QName _GetInterfaces_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getInterfaces");
    private final static QName _GetInterfacesByRouter_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getInterfacesByRouter");
    private final static QName _GetInterfacesByRouterResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getInterfacesByRouterResponse");
    private final static QName _GetInterfacesResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getInterfacesResponse");
    private final static QName _GetRouter_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getRouter");
    private final static QName _GetRouterResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getRouterResponse");
    private final static QName _GetUpdatedInterfaces_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getUpdatedInterfaces");
    private final static QName _GetUpdatedInterfacesResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getUpdatedInterfacesResponse");
    private final static QName _GetUpdatedRouters_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getUpdatedRouters");
    private final static QName _GetUpdatedRoutersResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "getUpdatedRoutersResponse");
    /**
     * The setAutoEnable pair carries a single boolean request and an empty response.
     */
    private final static QName _SetAutoEnable_QNAME = new QName("http://collectorws.ra.im.ca.com/", "setAutoEnable");
    private final static QName _SetAutoEnableResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "setAutoEnableResponse");
    /**
     * The IfIndex and PersistentIndex variants share the same three-argument shape and differ only
     * in the element and type names.
     */
    private final static QName _SetInterfaceEnabledByIfIndex_QNAME = new QName("http://collectorws.ra.im.ca.com/", "setInterfaceEnabledByIfIndex");
    private final static QName _SetInterfaceEnabledByIfIndexResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "setInterfaceEnabledByIfIndexResponse");
    private final static QName _SetInterfaceEnabledByPersistentIndex_QNAME = new QName("http://collectorws.ra.im.ca.com/", "setInterfaceEnabledByPersistentIndex");
    private final static QName _SetInterfaceEnabledByPersistentIndexResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "setInterfaceEnabledByPersistentIndexResponse");
    /**
     * setReporterArchitecture carries a single boolean, like setAutoEnable.
     */
    private final static QName _SetReporterArchitecture_QNAME = new QName("http://collectorws.ra.im.ca.com/", "setReporterArchitecture");
    private final static QName _SetReporterArchitectureResponse_QNAME = new QName("http://collectorws.ra.im.ca.com/", "setReporterArchitectureResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances 
     * of schema derived classes for package: com.ca.im.ra.collectorws
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DeleteInterfaceByPersistentIndex}
     * 
     */
    public DeleteInterfaceByPersistentIndex createDeleteInterfaceByPersistentIndex() {
        // Plain no-argument factories such as this one let JAXB build the bean when it unmarshals
        // a matching type; each bean starts with default field values.
        return new DeleteInterfaceByPersistentIndex();
    }

    /**
     * Create an instance of {@link DeleteInterfaceByPersistentIndexResponse}
     * 
     */
    public DeleteInterfaceByPersistentIndexResponse createDeleteInterfaceByPersistentIndexResponse() {
        return new DeleteInterfaceByPersistentIndexResponse();
    }

    /**
     * Create an instance of {@link DeleteRouters}
     * 
     */
    public DeleteRouters createDeleteRouters() {
        return new DeleteRouters();
    }

    /**
     * Create an instance of {@link DeleteRoutersResponse}
     * 
     */
    public DeleteRoutersResponse createDeleteRoutersResponse() {
        return new DeleteRoutersResponse();
    }

    /**
     * Create an instance of {@link GetInterfaces}
     * 
     */
    public GetInterfaces createGetInterfaces() {
        return new GetInterfaces();
    }

    /**
     * Create an instance of {@link GetInterfacesByRouter}
     * 
     */
    public GetInterfacesByRouter createGetInterfacesByRouter() {
        return new GetInterfacesByRouter();
    }

    /**
     * Create an instance of {@link GetInterfacesByRouterResponse}
     * 
     */
    public GetInterfacesByRouterResponse createGetInterfacesByRouterResponse() {
        return new GetInterfacesByRouterResponse();
    }

    /**
     * Create an instance of {@link GetInterfacesResponse}
     * 
     */
    public GetInterfacesResponse createGetInterfacesResponse() {
        return new GetInterfacesResponse();
    }

    /**
     * Create an instance of {@link GetRouter}
     * 
     */
    public GetRouter createGetRouter() {
        return new GetRouter();
    }

    /**
     * Create an instance of {@link GetRouterResponse}
     * 
     */
    public GetRouterResponse createGetRouterResponse() {
        return new GetRouterResponse();
    }

    /**
     * Create an instance of {@link GetUpdatedInterfaces}
     * 
     */
    public GetUpdatedInterfaces createGetUpdatedInterfaces() {
        return new GetUpdatedInterfaces();
    }

    /**
     * Create an instance of {@link GetUpdatedInterfacesResponse}
     * 
     */
    public GetUpdatedInterfacesResponse createGetUpdatedInterfacesResponse() {
        return new GetUpdatedInterfacesResponse();
    }

    /**
     * Create an instance of {@link GetUpdatedRouters}
     * 
     */
    public GetUpdatedRouters createGetUpdatedRouters() {
        return new GetUpdatedRouters();
    }

    /**
     * Create an instance of {@link GetUpdatedRoutersResponse}
     * 
     */
    public GetUpdatedRoutersResponse createGetUpdatedRoutersResponse() {
        return new GetUpdatedRoutersResponse();
    }

    /**
     * Create an instance of {@link SetAutoEnable}
     * 
     */
    public SetAutoEnable createSetAutoEnable() {
        return new SetAutoEnable();
    }

    /**
     * Create an instance of {@link SetAutoEnableResponse}
     * 
     */
    public SetAutoEnableResponse createSetAutoEnableResponse() {
        return new SetAutoEnableResponse();
    }

    /**
     * Create an instance of {@link SetInterfaceEnabledByIfIndex}
     * 
     */
    public SetInterfaceEnabledByIfIndex createSetInterfaceEnabledByIfIndex() {
        return new SetInterfaceEnabledByIfIndex();
    }

    /**
     * Create an instance of {@link SetInterfaceEnabledByIfIndexResponse}
     * 
     */
    public SetInterfaceEnabledByIfIndexResponse createSetInterfaceEnabledByIfIndexResponse() {
        return new SetInterfaceEnabledByIfIndexResponse();
    }

    /**
     * Create an instance of {@link SetInterfaceEnabledByPersistentIndex}
     * 
     */
    public SetInterfaceEnabledByPersistentIndex createSetInterfaceEnabledByPersistentIndex() {
        return new SetInterfaceEnabledByPersistentIndex();
    }

    /**
     * Create an instance of {@link SetInterfaceEnabledByPersistentIndexResponse}
     * 
     */
    public SetInterfaceEnabledByPersistentIndexResponse createSetInterfaceEnabledByPersistentIndexResponse() {
        return new SetInterfaceEnabledByPersistentIndexResponse();
    }

    /**
     * Create an instance of {@link SetReporterArchitecture}
     * 
     */
    public SetReporterArchitecture createSetReporterArchitecture() {
        return new SetReporterArchitecture();
    }

    /**
     * Create an instance of {@link SetReporterArchitectureResponse}
     * 
     */
    public SetReporterArchitectureResponse createSetReporterArchitectureResponse() {
        return new SetReporterArchitectureResponse();
    }

    /**
     * Create an instance of {@link CaNfaCollectedInterface}
     * 
     */
    public CaNfaCollectedInterface createCaNfaCollectedInterface() {
        // CaNfaCollectedInterface and CaNfaCollectedRouter get bean factories but no QName or
        // JAXBElement wrapper, so they appear only as nested types, never as root elements.
        return new CaNfaCollectedInterface();
    }

    /**
     * Create an instance of {@link CaNfaCollectedRouter}
     * 
     */
    public CaNfaCollectedRouter createCaNfaCollectedRouter() {
        return new CaNfaCollectedRouter();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteInterfaceByPersistentIndex }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "deleteInterfaceByPersistentIndex")
    public JAXBElement<DeleteInterfaceByPersistentIndex> createDeleteInterfaceByPersistentIndex(DeleteInterfaceByPersistentIndex value) {
        // The null scope argument declares the element as global rather than local to an enclosing
        // type, and the value is wrapped as given, including null.
        return new JAXBElement<DeleteInterfaceByPersistentIndex>(_DeleteInterfaceByPersistentIndex_QNAME, DeleteInterfaceByPersistentIndex.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteInterfaceByPersistentIndexResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "deleteInterfaceByPersistentIndexResponse")
    public JAXBElement<DeleteInterfaceByPersistentIndexResponse> createDeleteInterfaceByPersistentIndexResponse(DeleteInterfaceByPersistentIndexResponse value) {
        // Response wrappers follow the same pattern, pairing the Response QName with the Response
        // class so that unmarshalling returns the right type.
        return new JAXBElement<DeleteInterfaceByPersistentIndexResponse>(_DeleteInterfaceByPersistentIndexResponse_QNAME, DeleteInterfaceByPersistentIndexResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteRouters }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "deleteRouters")
    public JAXBElement<DeleteRouters> createDeleteRouters(DeleteRouters value) {
        // The class argument must match the generic type, otherwise JAXB would declare the element
        // with the wrong content type.
        return new JAXBElement<DeleteRouters>(_DeleteRouters_QNAME, DeleteRouters.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link DeleteRoutersResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "deleteRoutersResponse")
    public JAXBElement<DeleteRoutersResponse> createDeleteRoutersResponse(DeleteRoutersResponse value) {
        return new JAXBElement<DeleteRoutersResponse>(_DeleteRoutersResponse_QNAME, DeleteRoutersResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetInterfaces }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getInterfaces")
    public JAXBElement<GetInterfaces> createGetInterfaces(GetInterfaces value) {
        return new JAXBElement<GetInterfaces>(_GetInterfaces_QNAME, GetInterfaces.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetInterfacesByRouter }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getInterfacesByRouter")
    public JAXBElement<GetInterfacesByRouter> createGetInterfacesByRouter(GetInterfacesByRouter value) {
        return new JAXBElement<GetInterfacesByRouter>(_GetInterfacesByRouter_QNAME, GetInterfacesByRouter.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetInterfacesByRouterResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getInterfacesByRouterResponse")
    public JAXBElement<GetInterfacesByRouterResponse> createGetInterfacesByRouterResponse(GetInterfacesByRouterResponse value) {
        return new JAXBElement<GetInterfacesByRouterResponse>(_GetInterfacesByRouterResponse_QNAME, GetInterfacesByRouterResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetInterfacesResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getInterfacesResponse")
    public JAXBElement<GetInterfacesResponse> createGetInterfacesResponse(GetInterfacesResponse value) {
        return new JAXBElement<GetInterfacesResponse>(_GetInterfacesResponse_QNAME, GetInterfacesResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRouter }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getRouter")
    public JAXBElement<GetRouter> createGetRouter(GetRouter value) {
        return new JAXBElement<GetRouter>(_GetRouter_QNAME, GetRouter.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetRouterResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getRouterResponse")
    public JAXBElement<GetRouterResponse> createGetRouterResponse(GetRouterResponse value) {
        return new JAXBElement<GetRouterResponse>(_GetRouterResponse_QNAME, GetRouterResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUpdatedInterfaces }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getUpdatedInterfaces")
    public JAXBElement<GetUpdatedInterfaces> createGetUpdatedInterfaces(GetUpdatedInterfaces value) {
        return new JAXBElement<GetUpdatedInterfaces>(_GetUpdatedInterfaces_QNAME, GetUpdatedInterfaces.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUpdatedInterfacesResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getUpdatedInterfacesResponse")
    public JAXBElement<GetUpdatedInterfacesResponse> createGetUpdatedInterfacesResponse(GetUpdatedInterfacesResponse value) {
        return new JAXBElement<GetUpdatedInterfacesResponse>(_GetUpdatedInterfacesResponse_QNAME, GetUpdatedInterfacesResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUpdatedRouters }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getUpdatedRouters")
    public JAXBElement<GetUpdatedRouters> createGetUpdatedRouters(GetUpdatedRouters value) {
        return new JAXBElement<GetUpdatedRouters>(_GetUpdatedRouters_QNAME, GetUpdatedRouters.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetUpdatedRoutersResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "getUpdatedRoutersResponse")
    public JAXBElement<GetUpdatedRoutersResponse> createGetUpdatedRoutersResponse(GetUpdatedRoutersResponse value) {
        return new JAXBElement<GetUpdatedRoutersResponse>(_GetUpdatedRoutersResponse_QNAME, GetUpdatedRoutersResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetAutoEnable }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "setAutoEnable")
    public JAXBElement<SetAutoEnable> createSetAutoEnable(SetAutoEnable value) {
        // A wrapper is needed to marshal these beans as root elements, because the classes carry
        // XmlType but no XmlRootElement.
        return new JAXBElement<SetAutoEnable>(_SetAutoEnable_QNAME, SetAutoEnable.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetAutoEnableResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "setAutoEnableResponse")
    public JAXBElement<SetAutoEnableResponse> createSetAutoEnableResponse(SetAutoEnableResponse value) {
        return new JAXBElement<SetAutoEnableResponse>(_SetAutoEnableResponse_QNAME, SetAutoEnableResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetInterfaceEnabledByIfIndex }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "setInterfaceEnabledByIfIndex")
    public JAXBElement<SetInterfaceEnabledByIfIndex> createSetInterfaceEnabledByIfIndex(SetInterfaceEnabledByIfIndex value) {
        // This method and the PersistentIndex method below differ only in the QName and class they
        // pass, so any edit should be applied to both.
        return new JAXBElement<SetInterfaceEnabledByIfIndex>(_SetInterfaceEnabledByIfIndex_QNAME, SetInterfaceEnabledByIfIndex.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetInterfaceEnabledByIfIndexResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "setInterfaceEnabledByIfIndexResponse")
    public JAXBElement<SetInterfaceEnabledByIfIndexResponse> createSetInterfaceEnabledByIfIndexResponse(SetInterfaceEnabledByIfIndexResponse value) {
        return new JAXBElement<SetInterfaceEnabledByIfIndexResponse>(_SetInterfaceEnabledByIfIndexResponse_QNAME, SetInterfaceEnabledByIfIndexResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetInterfaceEnabledByPersistentIndex }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "setInterfaceEnabledByPersistentIndex")
    public JAXBElement<SetInterfaceEnabledByPersistentIndex> createSetInterfaceEnabledByPersistentIndex(SetInterfaceEnabledByPersistentIndex value) {
        return new JAXBElement<SetInterfaceEnabledByPersistentIndex>(_SetInterfaceEnabledByPersistentIndex_QNAME, SetInterfaceEnabledByPersistentIndex.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetInterfaceEnabledByPersistentIndexResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "setInterfaceEnabledByPersistentIndexResponse")
    public JAXBElement<SetInterfaceEnabledByPersistentIndexResponse> createSetInterfaceEnabledByPersistentIndexResponse(SetInterfaceEnabledByPersistentIndexResponse value) {
        return new JAXBElement<SetInterfaceEnabledByPersistentIndexResponse>(_SetInterfaceEnabledByPersistentIndexResponse_QNAME, SetInterfaceEnabledByPersistentIndexResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetReporterArchitecture }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "setReporterArchitecture")
    public JAXBElement<SetReporterArchitecture> createSetReporterArchitecture(SetReporterArchitecture value) {
        return new JAXBElement<SetReporterArchitecture>(_SetReporterArchitecture_QNAME, SetReporterArchitecture.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetReporterArchitectureResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://collectorws.ra.im.ca.com/", name = "setReporterArchitectureResponse")
    public JAXBElement<SetReporterArchitectureResponse> createSetReporterArchitectureResponse(SetReporterArchitectureResponse value) {
        return new JAXBElement<SetReporterArchitectureResponse>(_SetReporterArchitectureResponse_QNAME, SetReporterArchitectureResponse.class, null, value);
    }

}
