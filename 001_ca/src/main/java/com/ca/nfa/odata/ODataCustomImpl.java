/*
 * Extends Olingo's ODataImpl with one factory that picks a custom serializer by content type:
 * JSON-compatible types get the JSON serializer, XML or Atom XML types get the XML one, and every
 * other type fails with an unsupported-format error.
 */
package com.ca.nfa.odata;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.serializer.CustomODataJsonSerializer;
import com.ca.nfa.odata.serializer.CustomODataXmlSerializer;

import org.apache.olingo.commons.api.constants.Constantsv00;
import org.apache.olingo.commons.api.format.ContentType;
import org.apache.olingo.server.api.serializer.ODataSerializer;
import org.apache.olingo.server.api.serializer.SerializerException;
import org.apache.olingo.server.core.ODataImpl;

/**
 * The OData entry point of the service: Olingo's own, with the custom serializers that the processors ask for.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ODataCustomImpl extends ODataImpl {

    public ODataSerializer createCustomSerializer(ContentType contentType) throws SerializerException {
        // JSON is checked first, so it wins for any type that would match both; isCompatible
        // compares type and subtype and ignores parameters such as odata.metadata.
        if (contentType.isCompatible(ContentType.APPLICATION_JSON)) {
            return new CustomODataJsonSerializer(contentType, new Constantsv00());
        } else if (contentType.isCompatible(ContentType.APPLICATION_XML)
                || contentType.isCompatible(ContentType.APPLICATION_ATOM_XML)) {
            return new CustomODataXmlSerializer();
        }
        // The content-type string is passed as the parameter of the UNSUPPORTED_FORMAT message
        // key, so the error names the format that was asked for.
        throw new SerializerException("Unsupported format: " + contentType.toContentTypeString(),
                SerializerException.MessageKeys.UNSUPPORTED_FORMAT, contentType.toContentTypeString());
    }
}
