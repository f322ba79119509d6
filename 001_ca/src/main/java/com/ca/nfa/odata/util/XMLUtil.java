package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads the model's XML definition files. Any problem in a file (missing, malformed, an element or value JAXB
 * cannot bind) fails the read, so that a typo cannot silently drop part of the model.
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public final class XMLUtil {

    private XMLUtil() {
    }

    /**
     * A null stream, as when the definition resource is not found, fails with a JAXBException
     * naming the type rather than an error inside JAXB.
     */
    public static <T> T convertFromXml(InputStream is, Class<T> type) throws JAXBException {
        if (is == null) {
            throw new JAXBException("No definition file found for " + type.getSimpleName());
        }
        Unmarshaller unmarshaller = JAXBContext.newInstance(type).createUnmarshaller();
        // Returning false aborts the unmarshal on the first validation event of any severity, so
        // even a problem JAXB could recover from fails the read.
        unmarshaller.setEventHandler(event -> false);
        return unmarshaller.unmarshal(new StreamSource(is), type).getValue();
    }
}
