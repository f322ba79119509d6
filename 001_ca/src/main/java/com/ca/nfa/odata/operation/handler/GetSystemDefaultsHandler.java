/*
 * Exposes the configured OData limiters as the "SystemDefaults" function result. Each limiter
 * becomes one primitive property of a single complex value, typed with the limiters type name; no
 * URI parameter is read.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.util.ODataLimiters;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.ComplexValue;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Function(name = "SystemDefaults")
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class GetSystemDefaultsHandler extends ComplexTypeFunctionHandler {

    private static final String LIMITERS_TYPE = "com.ca.nfa.odata.limiters";

    @Autowired
    private ODataLimiters limiters;

    @Override
    public Property retrieveData(List<UriParameter> parameters) {

        Property p = new Property();
        ComplexValue cvalue = new ComplexValue();

        // Property names and values come straight from the limiter map, so their order follows
        // that map's iteration order. An empty map gives a complex value with no properties.
        for (Map.Entry<String, Object> limiter : limiters.getOdataLimiters().entrySet()) {
            cvalue.getValue().add(new Property(null, limiter.getKey(), ValueType.PRIMITIVE, limiter.getValue()));
        }

        // The type name lets the serializer match this value to the limiters complex type.
        cvalue.setTypeName(LIMITERS_TYPE);

        p.setValue(ValueType.COMPLEX, cvalue);

        return p;
    }

}
