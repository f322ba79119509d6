package com.ca.nfa.odata.authservice.model;

/**
 * Registration and binding stages with STC; order follows the lifecycle from unregistered to
 * bound.
 */
public enum BindStateTypes {


    /**
     * Not Registered with STC
     */
    Unregistered,
    /**
     * Registered with STC but not yet bound to remote device
     */
    WaitingForBind,
    /**
     * Bound to STC but not yet pushed certificates
     */
    WaitingForPush,
    /**
     * Communicating with STC.  Certificates and CRL have been pushed.
     */
    Bound,
    /**
     * Unable to unregister from STC
     */
    UnregistrationFailure

}
