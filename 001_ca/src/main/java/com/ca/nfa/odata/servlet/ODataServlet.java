/*
 * Frees the container thread on each request: the request's timeout is worked out first, then the
 * request enters async mode with that timeout and a listener, and a task that calls the OData
 * service is queued on a pool built in init from the limiter bean. A request whose timeout cannot
 * be worked out is answered at once with plain text and never reaches the pool.
 */
package com.ca.nfa.odata.servlet;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.ODataService;
import com.ca.nfa.odata.servlet.request.util.AsyncRequestListner;
import com.ca.nfa.odata.servlet.request.util.AsyncRequestTask;
import com.ca.nfa.odata.servlet.request.util.ServletRequestTimeoutHandler;
import com.ca.nfa.odata.util.ODataLimiters;
import com.ca.nfa.odata.util.ODataSpringBeanUtil;
import com.ca.nfa.odata.util.UtilFunctions;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.servlet.AsyncContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.olingo.server.api.ODataApplicationException;

/**
 * Takes each OData request off the container's thread: the request runs on a worker of a pool sized by the
 * limiters, and ends when it is served or when its timeout passes.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ODataServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private final transient ODataService odataService;

    private transient ThreadPoolExecutor executor;

    public ODataServlet(ODataService odataService) {
        this.odataService = odataService;
    }

    @Override
    public void init() {
        ODataLimiters limiters = ODataSpringBeanUtil.getBean(ODataLimiters.class);
        // Created in init, when the container starts the servlet, by looking the limiters up in
        // the Spring context; requests that find no free worker wait in the unbounded queue.
        executor = new ThreadPoolExecutor(limiters.getRequestThreadPoolCoreSize(),
                limiters.getRequestThreadPoolMaxSize(), 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        int timeout;
        try {
            timeout = new ServletRequestTimeoutHandler().processRequestTimeout(req);
        } catch (ODataApplicationException e) {
            // The error's status code and message go straight back, so the request never enters
            // async mode.
            resp.setStatus(e.getStatusCode());
            resp.setContentType("text/plain");
            resp.getWriter().write(e.getMessage());
            return;
        }
        AsyncContext context = req.startAsync();
        // AsyncContext timeouts are in milliseconds, so the handler's value is converted before it
        // is set.
        context.setTimeout(UtilFunctions.convertSecondsToMilliseonds(timeout));
        context.addListener(new AsyncRequestListner());
        // Timeout and listener are set before the task is queued, so they are in place however
        // soon a worker picks it up.
        executor.execute(new AsyncRequestTask(context, odataService));
    }

    @Override
    public void destroy() {
        // shutdownNow interrupts running workers and drops queued tasks, so requests still waiting
        // are not served.
        executor.shutdownNow();
    }
}
