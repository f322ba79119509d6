package com.ca.nfa.odata.servlet.request.util;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.util.UtilFunctions;

import java.io.IOException;

import javax.servlet.AsyncContext;
import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.olingo.commons.api.ex.ODataRuntimeException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class AsyncRequestListner.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class AsyncRequestListner implements AsyncListener {
	
	/**  Logger instance. */
	private static final Logger logger = LoggerFactory.getLogger(AsyncRequestListner.class);
	
	/**
	 * Function to handle Request when completed.
	 *
	 * @param event has asynchronous event details
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	@Override
	public void onComplete(AsyncEvent event) throws IOException {
		logger.warn("Async request completed for request: " + event.getAsyncContext().getRequest().toString());
	}
	
	
	/**
	 * Funtion to handle Request when Timeout occurs.
	 *
	 * @param event AsyncEvent details
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	@Override
	public void onTimeout(AsyncEvent event) throws IOException {
		
		AsyncContext context = event.getAsyncContext();
		ServletOutputStream out = null;
		try{
			HttpServletResponse resp = (HttpServletResponse) context.getResponse();
			// The worker sets this header when it starts; it names the thread whose state decides
			// whether the timeout text is written.
			String threadName = resp.getHeader("associated_worker_thread");
			// The timeout text is written only when this check returns true for the worker's
			// thread name.
			if(UtilFunctions.isResponseProcessed(threadName)){
				out = context.getResponse().getOutputStream();
				out.write("Request has been accepted. Request timed out due to no response from the server. Timeout can be increased by setting 'timeout' as query parameter.".getBytes());
			}

		}catch (IOException e) {
			logger.error("Error on reading request content for request: " + event.getAsyncContext().getRequest().toString(), e);
			throw new ODataRuntimeException("Error on reading request content for request: ", e);
		}finally{
			if(null != out){
				out.flush();
				out.close();
			}
			// Always completes the async context, even after a write error, so the container can
			// release the request.
			context.complete();
		}

	}
	
	
	/**
	 * Function to handle Error Response.
	 *
	 * @param event has asynchronous event details
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	@Override
	public void onError(AsyncEvent event) throws IOException {
		logger.error("Async request error.");
		// Logs only the message; the stack trace of the cause is not recorded.
		logger.error(event.getThrowable().getMessage());
	}
	
	
	/**
	 * Function to handle Request when incoming to server.
	 *
	 * @param event has asynchronous event details
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	@Override
	public void onStartAsync(AsyncEvent event) throws IOException {
		logger.warn("Async request started for request: " + event.getAsyncContext().getRequest().toString());
	}

}
