/*
 * Gathers the separate poller replies produced while refreshing one router, together with its SNMP
 * name, so they can travel as a single object. Each field is set independently and stays null
 * until its setter is called, so readers must cope with any subset being absent.
 */
package com.ca.nfa.odata.beans;

import com.ca.im.ra.pollerws.GetInterfacesByRouterResponsePoller;
import com.ca.im.ra.pollerws.GetProfileIdResponse;
import com.ca.im.ra.pollerws.GetRefreshFromUIResponse;
import com.ca.im.ra.pollerws.GetRefreshRouterResponsePoller;

/**
 * Holder for the different poller responses of a router refresh
 *
 */
public class RefreshRouterResonseHolder {

    /**
     * Each response keeps its own type and is not merged with the others; the getter returns
     * exactly what was set.
     */
    private GetRefreshFromUIResponse refreshUIResponse;

    private GetRefreshRouterResponsePoller refreshrouterResponse;

    private GetInterfacesByRouterResponsePoller refreshInterfacesByRouterResponse;

    private GetProfileIdResponse profileIdResponse;

    /**
     * Package-private rather than private, so code in this package can read or write it directly
     * as well as through the accessors.
     */
    String snmpName;

    public GetRefreshFromUIResponse getRefreshUIResponse() {
        return refreshUIResponse;
    }

    public void setRefreshUIResponse(GetRefreshFromUIResponse refreshUIResponse) {
        this.refreshUIResponse = refreshUIResponse;
    }

    public GetRefreshRouterResponsePoller getRefreshrouterResponse() {
        return refreshrouterResponse;
    }

    public void setRefreshrouterResponse(GetRefreshRouterResponsePoller refreshrouterResponse) {
        this.refreshrouterResponse = refreshrouterResponse;
    }

    public GetInterfacesByRouterResponsePoller getRefreshInterfacesByRouterResponse() {
        return refreshInterfacesByRouterResponse;
    }

    public void setRefreshInterfacesByRouterResponse(GetInterfacesByRouterResponsePoller refreshInterfacesByRouterResponse) {
        this.refreshInterfacesByRouterResponse = refreshInterfacesByRouterResponse;
    }

    public GetProfileIdResponse getProfileIdResponse() {
        return profileIdResponse;
    }

    public void setProfileIdResponse(GetProfileIdResponse profileIdResponse) {
        this.profileIdResponse = profileIdResponse;
    }

    public String getSnmpName() {
        return snmpName;
    }

    public void setSnmpName(String snmpName) {
        this.snmpName = snmpName;
    }
}
