/*
 * Declares user lookups by name or by numeric ID that return the concrete OpenAPIUser class rather
 * than the IOpenAPIUser interface.
 */
package com.ca.nfa.odata.authservice.interfaces;

import com.ca.nfa.odata.authservice.impl.OpenAPIUser;

import org.springframework.stereotype.Component;

@Component
public interface IUserService {
    OpenAPIUser findUserByUserName(String userName);
    OpenAPIUser findUserByUserID(long userID);
}
