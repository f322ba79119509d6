/*
 * Handles the deleteAvailableInterface action on one entity. It reads the entity's ID property as
 * a Long and passes it, in a one-element list, to the interface store to remove from the available
 * interfaces. The same entity is returned. A null entity deletes nothing and returns null.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
@Component
@Action(name = "deleteAvailableInterface")
public class DeleteAvailableInterfaceHandler extends ActionHandler {

    @Autowired
    IODataStoreInterface oDataStoreInterface;

    @Override
    public Entity perform(Entity entity, Map<String, Parameter> parameters) {

        if (entity != null) {
            getDataStoreInterface()
                    .deleteInterfaceFromAvailableInterfaces(
                            new ArrayList<Long>(
                                    Collections.singletonList(((Long) entity.getProperty("ID").getValue()).longValue())));
        }

        return entity;
    }

    /**
     * Returning false marks this action as one that takes no parameters.
     */
    @Override
    public boolean isParametersRequired() {
        return false;
    }

    public IODataStoreInterface getDataStoreInterface() {
        return oDataStoreInterface;
    }

}
