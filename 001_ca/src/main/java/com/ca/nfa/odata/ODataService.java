/*
 * Serves each OData request through a fresh Olingo handler over metadata built once at startup
 * from the EDM provider. Before dispatch, the user id is parsed from a response header and pushed
 * into all six processor beans, which are then registered on the handler; the handler chooses
 * among them by the kind of resource the request URI addresses. The processors are Spring
 * singletons, so the user id is state held on them from setUserID until the handler has finished.
 */
package com.ca.nfa.odata;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.constants.ODataApplicationConstants;
import com.ca.nfa.odata.edm.ODataEdmProvider;
import com.ca.nfa.odata.processor.ODataActionProcessor;
import com.ca.nfa.odata.processor.ODataComplexCollectionProcessor;
import com.ca.nfa.odata.processor.ODataComplexProcessor;
import com.ca.nfa.odata.processor.ODataEntityCollectionProcessor;
import com.ca.nfa.odata.processor.ODataEntityProcessor;
import com.ca.nfa.odata.processor.ODataEntityPropertyProcessor;

import java.util.ArrayList;
import java.util.Arrays;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.olingo.server.api.ODataHttpHandler;
import org.apache.olingo.server.api.ServiceMetadata;
import org.apache.olingo.server.api.processor.Processor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Serves one OData request with the model and the six processors, as the user that sign-in named in the response.
 */
@Service
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ODataService {

    @Autowired
    private ODataEdmProvider odataEdmProvider;

    @Autowired
    private ODataEntityCollectionProcessor entityCollectionProcessor;

    @Autowired
    private ODataEntityProcessor entityProcessor;

    @Autowired
    private ODataEntityPropertyProcessor entityPropertyProcessor;

    @Autowired
    private ODataActionProcessor actionProcessor;

    @Autowired
    private ODataComplexProcessor complexProcessor;

    @Autowired
    private ODataComplexCollectionProcessor complexCollectionProcessor;

    private final ODataCustomImpl odata = new ODataCustomImpl();

    /** Built once: the processors are shared and are handed the same metadata on every request. */
    private ServiceMetadata metadata;

    @PostConstruct
    void createMetadata() {
        // Runs after injection because the EDM provider field is still null before then; the empty
        // list means the metadata references no other schemas.
        metadata = odata.createServiceMetadata(odataEdmProvider, new ArrayList<>());
    }

    public void process(HttpServletRequest req, HttpServletResponse resp) {
        // The header is read from the response, not the request, and must hold a decimal integer;
        // when it is absent or not a number, parseInt throws NumberFormatException and nothing is
        // dispatched.
        int userId = Integer.parseInt(resp.getHeader(ODataApplicationConstants.AUTHENTICATED_USERID));
        ODataHttpHandler handler = odata.createHandler(metadata);
        // Every processor gets the id before the handler runs, so whichever one Olingo picks
        // serves the request as that user.
        entityCollectionProcessor.setUserID(userId);
        entityProcessor.setUserID(userId);
        entityPropertyProcessor.setUserID(userId);
        actionProcessor.setUserID(userId);
        complexProcessor.setUserID(userId);
        complexCollectionProcessor.setUserID(userId);
        // The handler is new on each request, so the same six processors are registered again
        // every time.
        for (Processor processor : Arrays.<Processor>asList(entityCollectionProcessor, entityProcessor,
                entityPropertyProcessor, actionProcessor, complexProcessor, complexCollectionProcessor)) {
            handler.register(processor);
        }
        handler.process(req, resp);
    }
}
