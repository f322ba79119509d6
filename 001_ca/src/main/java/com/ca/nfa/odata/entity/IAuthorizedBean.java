package com.ca.nfa.odata.entity;

import com.ca.im.util.Copyright;

import org.springframework.stereotype.Component;

/**
 * Marker type for the result of an authorization check.
 */
@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface IAuthorizedBean {

}
