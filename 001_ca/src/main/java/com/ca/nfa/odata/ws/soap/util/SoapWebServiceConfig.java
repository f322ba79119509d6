package com.ca.nfa.odata.ws.soap.util;

import com.ca.im.util.Copyright;

@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public final class SoapWebServiceConfig {
    private SoapWebServiceConfig() {
    }

    /**
     * Both services are reached on this one port on every harvester.
     */
    public final static Integer DEFAULT_PORT = 8066;
    public final static String COLLECTOR_WEB_SERVICE_TEMPLATE = "http://%s:%s/collector?wsdl";
    public final static String POLLER_WEB_SERVICE_TEMPLATE = "http://%s:%s/poller?wsdl";


}
