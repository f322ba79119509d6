/*
 * Builds collector-service request elements from one shared ObjectFactory: each method creates the
 * request bean, copies the arguments into its arg fields and wraps it in the JAXBElement that
 * SOAPConnector sends. A new bean is made on every call, and the class keeps no other state.
 */
package com.ca.nfa.odata.ws.soap.util;

import com.ca.im.ra.collectorws.DeleteInterfaceByPersistentIndex;
import com.ca.im.ra.collectorws.DeleteRouters;
import com.ca.im.ra.collectorws.GetInterfaces;
import com.ca.im.ra.collectorws.ObjectFactory;
import com.ca.im.ra.collectorws.SetInterfaceEnabledByIfIndex;
import com.ca.im.util.Copyright;

import java.util.List;

import javax.xml.bind.JAXBElement;

@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public final class CollectorObjectFactoryUtil {

    private static ObjectFactory of =new ObjectFactory();
    private CollectorObjectFactoryUtil() {
    }

    public static JAXBElement<GetInterfaces> buildJaxBForGetInterfaces() {

        GetInterfaces getInterfaces = of.createGetInterfaces();
        // The one-argument create call wraps the bean in a JAXBElement, which gives the marshaller
        // the root element name.
        return of.createGetInterfaces(getInterfaces);
    }
    public static JAXBElement<SetInterfaceEnabledByIfIndex> buildJaxBForSetInterfaceEnabledByIfIndex(String routerAddress, List<Long> ifIndexes, boolean enable) {

        SetInterfaceEnabledByIfIndex setInterfaceEnabledByIfIndex = of.createSetInterfaceEnabledByIfIndex();
        setInterfaceEnabledByIfIndex.setArg0(routerAddress);
        // Index values enter the request through the list returned by getArg1, while the address
        // and the flag use setters.
        setInterfaceEnabledByIfIndex.getArg1().addAll(ifIndexes);
        setInterfaceEnabledByIfIndex.setArg2(enable);
        return of.createSetInterfaceEnabledByIfIndex(setInterfaceEnabledByIfIndex);
    }
    public static JAXBElement<DeleteRouters> buildJaxBForDeleteRouters(List<String> routerAddresses) {

        DeleteRouters request = of.createDeleteRouters();
        request.getArg0().addAll(routerAddresses);

        return of.createDeleteRouters(request);
    }
    public static JAXBElement<DeleteInterfaceByPersistentIndex> buildJaxBForDeleteInterfaceByPersistentIndex(String routerAddress, List<Long> ifPersistentIndexes) {

        DeleteInterfaceByPersistentIndex deleteInterfaceByPersistentIndex = of.createDeleteInterfaceByPersistentIndex();
        deleteInterfaceByPersistentIndex.setArg0(routerAddress);
        // Same pattern as above: the router address goes in arg0 and the persistent indexes are
        // added to arg1's list.
        deleteInterfaceByPersistentIndex.getArg1().addAll(ifPersistentIndexes);
        return of.createDeleteInterfaceByPersistentIndex(deleteInterfaceByPersistentIndex);
    }
}
