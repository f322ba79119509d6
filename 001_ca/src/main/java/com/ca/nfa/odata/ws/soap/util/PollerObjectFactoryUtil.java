/*
 * Builds poller-service request elements for SOAPConnector's refresh chain. Two factories are
 * held: the collectorws one creates the GetInterfacesByRouter and GetRouter beans. The pollerws
 * one creates the other beans and wraps all four in the JAXBElements that are sent.
 */
package com.ca.nfa.odata.ws.soap.util;

import com.ca.im.ra.collectorws.GetInterfacesByRouter;
import com.ca.im.ra.collectorws.GetRouter;
import com.ca.im.ra.collectorws.ObjectFactory;
import com.ca.im.ra.pollerws.GetProfileId;
import com.ca.im.ra.pollerws.GetRefreshFromUI;
import com.ca.im.util.Copyright;

import javax.xml.bind.JAXBElement;

@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class PollerObjectFactoryUtil {

    private static ObjectFactory of = new ObjectFactory();
    private static com.ca.im.ra.pollerws.ObjectFactory pof = new com.ca.im.ra.pollerws.ObjectFactory();
    private PollerObjectFactoryUtil() {
    }

    public static JAXBElement<GetRefreshFromUI> buildJaxBForRefreshFromUI(String routerAddresses) {

        // The two factory calls differ only in case: CreateRefreshFromUI makes the bean and
        // createRefreshFromUI wraps it.
        GetRefreshFromUI request = pof.CreateRefreshFromUI();
        request.setArg0(routerAddresses);

        return pof.createRefreshFromUI(request);
    }
    public static JAXBElement<GetInterfacesByRouter> buildJaxBForGetInterfacesByRouter(String routerAddress) {

        GetInterfacesByRouter request = of.createGetInterfacesByRouter();
        request.setArg0(routerAddress);
        // The collectorws bean is wrapped by the pollerws factory rather than by the collectorws
        // one; buildJaxBForGetRouter below does the same.
        return pof.createGetInterfacesByRouterForPoller(request);
    }
    public static JAXBElement<GetRouter> buildJaxBForGetRouter(String routerAddress) {

        GetRouter request = of.createGetRouter();
        request.setArg0(routerAddress);
        return pof.createGetRouterForPoller(request);   
         }
    public static JAXBElement<GetProfileId> buildJaxBForGetProfileId(String routerAddress) {

        GetProfileId request = pof.createProfileId();
        request.setArg0(routerAddress);
        return pof.createGetProfileIdRequest(request);
    }



}
