package com.ca.nfa.odata.servlet.request.util;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.util.I18nAdaptor;
import com.ca.nfa.odata.util.ODataLimiters;
import com.ca.nfa.odata.util.ODataSpringBeanUtil;

import javax.servlet.http.HttpServletRequest;

import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class ServletRequestTimeoutHandler.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ServletRequestTimeoutHandler{

	/** Logger instance. */
	private static final Logger logger = LoggerFactory.getLogger(ServletRequestTimeoutHandler.class);
	
	/**  ODataLimiters instance. */
	private ODataLimiters limiters;
	
	/**  Maximum Request Timeout. */
	private int maxRequestTimeout;
	
	/**  Request Timeout, defaults to the configured request timeout. */
	private int requestTimeout;


	/**
	 * Instantiates a new servlet request timeout handler.
	 */
	public ServletRequestTimeoutHandler() {
		this.limiters = ODataSpringBeanUtil.getBean(ODataLimiters.class);
		// Both limits are read once per handler, so a new handler is needed to pick up changed
		// limits.
		this.maxRequestTimeout = limiters.getMaxRequestTimeout();
		this.requestTimeout = limiters.getRequestTimeout();
	}
	
	
	/**
	 * Gets  request timeout.
	 *
	 * @return requestTimeout as int
	 */
	public int getRequestTimeout() {
		return requestTimeout;
	}


	/**
	 * Sets the request timeout.
	 *
	 * @param requestTimeout as int
	 */
	public void setRequestTimeout(int requestTimeout) {
		this.requestTimeout = requestTimeout;
	}


	/**
	 * Gets the maximum request timeout.
	 *
	 * @return maxRequestTimeout as int
	 */
	public int getMaxRequestTimeout() {
		return maxRequestTimeout;
	}
	
	
	/**
	 * Validates maximum limit of Timeout..
	 *
	 * @param requestTimeout as int
	 * @throws ODataApplicationException the o data application exception
	 */
	private void setRequestQueryTimeoutSecs (int requestTimeout) throws ODataApplicationException{
		// Only an upper bound is checked; zero or negative values pass through unchanged.
		if(requestTimeout > getMaxRequestTimeout()){
			logger.warn("Default Request Timeout cannot be greater than Maximum Request Timeout.");
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Request_invalid_timeout_value", null),
					HttpStatusCode.BAD_REQUEST.getStatusCode(),
					I18nAdaptor.getLocale(),
					String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));	
		}else{
			this.requestTimeout = requestTimeout;
		}
	}
	
	
	/**
	 * Process request timeout.
	 *
	 * @param request the request
	 * @return the int
	 * @throws ODataApplicationException the o data application exception
	 */
	public int processRequestTimeout(HttpServletRequest request) throws ODataApplicationException {

		try{
			String requestTimoutValue = fetchTimeoutFromRequest(request);
			if(null != requestTimoutValue){
				// A non-numeric or overflowing value raises NumberFormatException, turned into a
				// 400 below; a missing parameter keeps the default.
				setRequestQueryTimeoutSecs(Integer.parseInt(requestTimoutValue));
			}
		}catch(NumberFormatException e){
			logger.warn("OData request is not vaild.");
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Request_invalid", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(),
					String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
		// Returns the request value when given and within the maximum, else the configured
		// default.
		return getRequestTimeout();
	}


	/**
	 * Fetch timeout from request.
	 *
	 * @param request the request
	 * @return the string
	 */
	private String fetchTimeoutFromRequest(HttpServletRequest request) {
		return request.getParameter("timeout");
	}
}
