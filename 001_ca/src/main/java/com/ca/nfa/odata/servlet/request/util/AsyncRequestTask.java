package com.ca.nfa.odata.servlet.request.util;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.ODataService;
import com.ca.nfa.odata.util.ODataLimiters;
import com.ca.nfa.odata.util.ODataSpringBeanUtil;

import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AsyncRequestTask.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class AsyncRequestTask extends Thread {
	
	/**  Logger instance. */
	private static final Logger logger = LoggerFactory.getLogger(AsyncRequestTask.class);
	
	/** AsyncContext instance. */
	private final AsyncContext context;

	/** ODataService instance. */
	private ODataService oDataService;
	
	/** ODataLimiters instance. */
	private ODataLimiters limiters;
	
	/** Is Processed Request. */
	private boolean isProcessed=false;

	/**
	 * Initializes ODataService instance.
	 *
	 * @param context std java API Servlet AsyncContext (connection between client a server)
	 * @param oDataService ODataService instance
	 */
	public AsyncRequestTask(AsyncContext context, ODataService oDataService) {
		this.context = context;
		this.oDataService= oDataService;
		this.limiters = ODataSpringBeanUtil.getBean(ODataLimiters.class);
	}
	
	
	/**
	 * Gets  the request processed.
	 *
	 * @return value of isProcessed
	 */
	public boolean isProcessed() {
		return isProcessed;
	}

	/**
	 * Sets  the request processed.

	 * @param isProcessed representing the request status
	 */
	public void setProcessed(boolean isProcessed) {
		this.isProcessed = isProcessed;
	}

	/**
	 * Processes the request of the async context and completes it.
	 */
	@Override
	public void run() {
		HttpServletRequest req = (HttpServletRequest) context.getRequest();
		HttpServletResponse resp = (HttpServletResponse) context.getResponse();
		try{
			// The thread name is the key shared with the timeout listener through the response
			// header and the state holder.
			String threadName = Thread.currentThread().getName();
			resp.setHeader("associated_worker_thread", threadName); 
			// Marks the request as pending before processing so a timeout can tell it has not
			// finished.
			limiters.requestStateHolder.put(threadName, "not processed");
			oDataService.process(req, resp);
			// Completing after a timeout has already completed the context throws
			// IllegalStateException, which the next catch absorbs.
			context.complete();
		}catch(NullPointerException | IllegalStateException ex){
			// Reached when the context was already completed or recycled, typically after a
			// timeout.
			logger.error("Request object from context is null! (nothing to worry about.)");
		}catch (Exception e) {
			logger.error("ERROR in AsyncServlet", e);
		}
	}
}
