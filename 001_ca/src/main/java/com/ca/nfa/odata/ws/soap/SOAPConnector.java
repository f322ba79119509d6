/*
 * Sends SOAP requests to a harvester host's collector and poller services through the Spring web
 * service template inherited from WebServiceGatewaySupport. Each public method builds a JAXB
 * request element with CollectorObjectFactoryUtil or PollerObjectFactoryUtil. It then formats the
 * endpoint from the harvester address and SoapWebServiceConfig.DEFAULT_PORT and passes both to
 * callWebService. The three @Async methods return a future already completed with true once their
 * calls finish. executeRefreshFromUI chains several poller calls and gathers their replies into
 * one RefreshRouterResonseHolder.
 */
package com.ca.nfa.odata.ws.soap;

import com.ca.im.ra.collectorws.DeleteInterfaceByPersistentIndex;
import com.ca.im.ra.collectorws.DeleteRouters;
import com.ca.im.ra.collectorws.GetInterfaces;
import com.ca.im.ra.collectorws.GetInterfacesByRouter;
import com.ca.im.ra.collectorws.GetRouter;
import com.ca.im.ra.collectorws.SetInterfaceEnabledByIfIndex;
import com.ca.im.ra.pollerws.GetInterfacesByRouterResponsePoller;
import com.ca.im.ra.pollerws.GetProfileId;
import com.ca.im.ra.pollerws.GetProfileIdResponse;
import com.ca.im.ra.pollerws.GetRefreshFromUI;
import com.ca.im.ra.pollerws.GetRefreshFromUIResponse;
import com.ca.im.ra.pollerws.GetRefreshRouterResponsePoller;
import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.RefreshRouterResonseHolder;
import com.ca.nfa.odata.ws.soap.util.CollectorObjectFactoryUtil;
import com.ca.nfa.odata.ws.soap.util.PollerObjectFactoryUtil;
import com.ca.nfa.odata.ws.soap.util.SoapWebServiceConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.ws.client.core.support.WebServiceGatewaySupport;

@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class SOAPConnector extends WebServiceGatewaySupport {

    private static final Logger logger = LoggerFactory.getLogger(SOAPConnector.class);

    /**
     * Marshals request with the template's marshaller, posts it to url and returns the
     * unmarshalled reply; poller callers cast that reply to JAXBElement and read its value, so a
     * reply of another type fails there with ClassCastException.
     */
    public Object callWebService(String url, Object request) {
        return getWebServiceTemplate().marshalSendAndReceive(url, request);
    }

    public void getInterfacesForHarvesterProcessCheck(String harvesterAddress) {

        JAXBElement<GetInterfaces> jaxbElement = CollectorObjectFactoryUtil.buildJaxBForGetInterfaces();
        try {
            callWebService(String.format("http://%s:%s/collector?wsdl", harvesterAddress, SoapWebServiceConfig.DEFAULT_PORT), jaxbElement);
        } catch(Exception e) {
            logger.debug("Connection timed out");
            throw e;
        }
    }

    /**
     * Runs on Spring's task executor only when invoked through the bean proxy; a call from inside
     * this class runs on the caller's thread.
     */
    @Async
    public CompletableFuture<Boolean> executeAsynchronous(String harvesterIP, Map<String, java.util.List<Long>> routerToInterfacesMap, boolean enable) {
        logger.info("execution starts for updating routers {} of harvester {} with enable = {}", routerToInterfacesMap.keySet(), harvesterIP, enable);
        
        // Makes one SetInterfaceEnabledByIfIndex call per router, in map iteration order; if a
        // call throws, the loop stops and routers already handled stay changed. An empty map makes
        // no calls and still yields true.
        for(Map.Entry innerEntry : routerToInterfacesMap.entrySet()) { 
            String rAddress = (String) innerEntry.getKey();
            java.util.List<Long> ifIndexes = (java.util.List<Long>) innerEntry.getValue();
            JAXBElement<SetInterfaceEnabledByIfIndex> jaxbElement = CollectorObjectFactoryUtil.buildJaxBForSetInterfaceEnabledByIfIndex(rAddress, ifIndexes, enable);	
            callWebService(String.format("http://%s:%s/collector?wsdl", harvesterIP, SoapWebServiceConfig.DEFAULT_PORT), jaxbElement);
        }
        logger.info("execution ends for updating routers {} of harvester {}", routerToInterfacesMap.keySet(), harvesterIP);
        return CompletableFuture.completedFuture(true);
}
    @Async
    public CompletableFuture<Boolean> deleteRoutersAsynchronous(String harvesterIP, List<String> routerAddresses) { 

        if (logger.isDebugEnabled()) {
            logger.debug("deleting routers {} data from harvester {} database and cache ",routerAddresses, harvesterIP);
        }
        // All listed routers go in one DeleteRouters call; a failed call throws before the second
        // log line, so true only means the call returned.
        JAXBElement<DeleteRouters> jaxbElement = CollectorObjectFactoryUtil.buildJaxBForDeleteRouters(routerAddresses);
        callWebService(String.format("http://%s:%s/collector?wsdl", harvesterIP, SoapWebServiceConfig.DEFAULT_PORT), jaxbElement);
        if (logger.isDebugEnabled()) {
            logger.debug("deleted routers {} data from harvester {} database and cache ", routerAddresses,harvesterIP);
        }
        return CompletableFuture.completedFuture(true);
    }

    @Async
    public CompletableFuture<Boolean> deleteInterfacesAsynchronous(String harvesterIP, String routerAddress, List<Long> persistentIfIndexes) { 

        if (logger.isDebugEnabled()) {
            logger.debug("deleting interfaces data from router {} from harvester {} database and cache ", routerAddress,harvesterIP);
        }
        // One collector call removes the given persistent indexes for a single router; as above, a
        // failure throws instead of returning true.
        JAXBElement<DeleteInterfaceByPersistentIndex> jaxbElement = CollectorObjectFactoryUtil.buildJaxBForDeleteInterfaceByPersistentIndex(routerAddress, persistentIfIndexes);
        callWebService(String.format("http://%s:%s/collector?wsdl", harvesterIP, SoapWebServiceConfig.DEFAULT_PORT), jaxbElement);
        if (logger.isDebugEnabled()) {
            logger.debug("deleted interfaces data from router {} from harvester {} database and cache ", routerAddress,harvesterIP);
        }
            return CompletableFuture.completedFuture(true);
    }
    /**
     * Refreshes one router in stages, each gated on the previous reply: the refresh must return
     * true and the profile id must be above zero before the router and its interfaces are fetched.
     * For example, a refresh reply of true with profile id 0 leaves only the refresh and profile
     * responses set in the holder.
     */
    public  RefreshRouterResonseHolder executeRefreshFromUI(String harvesterIP, String routerAddress) {

        if (logger.isDebugEnabled()) {
                    logger.debug("refreshing  router {} from poller service of harvester {}  ", routerAddress,harvesterIP);
                        }
        RefreshRouterResonseHolder responsesHolder  = new RefreshRouterResonseHolder();
        try {
                JAXBElement<GetRefreshFromUI> jaxbElement = PollerObjectFactoryUtil.buildJaxBForRefreshFromUI(routerAddress);
                JAXBElement responseRefreshUI = (JAXBElement) callWebService(String.format("http://%s:%s/poller?wsdl", harvesterIP, SoapWebServiceConfig.DEFAULT_PORT), jaxbElement);	
                GetRefreshFromUIResponse refreshUIobj = (GetRefreshFromUIResponse) responseRefreshUI.getValue();
                responsesHolder.setRefreshUIResponse(refreshUIobj);
                if (refreshUIobj .get_return()) {
                    GetProfileIdResponse profileResponse = executeGetProfileId(harvesterIP,routerAddress);
                        if (profileResponse != null  && profileResponse.get_return() >0 ) {
                            responsesHolder.setProfileIdResponse(profileResponse);
                            JAXBElement<GetRouter> jaxbElement2= PollerObjectFactoryUtil.buildJaxBForGetRouter(routerAddress);
                            JAXBElement responseRouter = (JAXBElement) callWebService(String.format("http://%s:%s/poller?wsdl", harvesterIP, SoapWebServiceConfig.DEFAULT_PORT), jaxbElement2);
                            GetRefreshRouterResponsePoller refreshrouterobj = (GetRefreshRouterResponsePoller) responseRouter.getValue();
                            responsesHolder.setRefreshrouterResponse(refreshrouterobj);                             
                            JAXBElement<GetInterfacesByRouter> jaxbElement1= PollerObjectFactoryUtil.buildJaxBForGetInterfacesByRouter(routerAddress);	
                            JAXBElement responsegetInterfacesRouter = (JAXBElement) callWebService(String.format("http://%s:%s/poller?wsdl", harvesterIP, SoapWebServiceConfig.DEFAULT_PORT), jaxbElement1);
                            GetInterfacesByRouterResponsePoller refreshInterfaceobj = (GetInterfacesByRouterResponsePoller) responsegetInterfacesRouter.getValue();
                            responsesHolder.setRefreshInterfacesByRouterResponse(refreshInterfaceobj);                             
                        }
                        else { 
                              // A null reply or a profile id of zero or less is still stored, so
                              // the caller can tell this stage was reached.
                              responsesHolder.setProfileIdResponse(profileResponse);
                        }
        }
        } catch (Exception e) {
            logger.info("Error while handling method RefreshRouterResonseHolder {}",e.getMessage());
            e.printStackTrace();        
        }
        return responsesHolder;
}
    /**
     * Exceptions from this call are not caught here; when invoked from executeRefreshFromUI they
     * reach that method's handler.
     */
    public  GetProfileIdResponse executeGetProfileId(String harvesterIP, String routerAddress) {

        JAXBElement<GetProfileId> jaxbElement = PollerObjectFactoryUtil.buildJaxBForGetProfileId(routerAddress);
        JAXBElement responseGetProfileId = (JAXBElement) callWebService(String.format("http://%s:%s/poller?wsdl", harvesterIP, SoapWebServiceConfig.DEFAULT_PORT),  jaxbElement);
        return (GetProfileIdResponse) responseGetProfileId.getValue();
    }

}
