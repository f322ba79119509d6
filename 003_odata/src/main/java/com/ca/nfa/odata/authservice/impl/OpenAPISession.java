/*
 * Holds the user of the current session and derives the session locale from that user's culture,
 * falling back to Locale.US when no user is set.
 */
package com.ca.nfa.odata.authservice.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.authservice.interfaces.IOpenAPISession;
import com.ca.nfa.odata.authservice.interfaces.IOpenAPIUser;

import java.io.Serializable;
import java.util.Locale;

import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class OpenAPISession implements IOpenAPISession, Serializable {
	static final long serialVersionUID = 1L;

	private OpenAPIUser user;

	@Override
	public IOpenAPIUser getUser() {
		return user;
	}

	/**
	 * The cast means only OpenAPIUser instances can be stored; any other IOpenAPIUser
	 * implementation throws ClassCastException.
	 */
	public void setUser(IOpenAPIUser user) {
		this.user = (OpenAPIUser) user;
	}

	@Override
	public Locale getUserLocale() {
		Locale locale = Locale.US;
		if (user != null) {
			locale = user.getCulture().getLocale();
		}
		return locale;
	}

}
