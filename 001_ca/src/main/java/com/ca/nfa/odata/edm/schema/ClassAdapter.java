package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Binds the Java class names of the definition files (e.g. java.lang.Long) to classes.
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class ClassAdapter extends XmlAdapter<String, Class<?>> {

    @Override
    public Class<?> unmarshal(String name) throws ClassNotFoundException {
        // An unknown name throws ClassNotFoundException. A found class is loaded and initialized.
        return Class.forName(name);
    }

    @Override
    public String marshal(Class<?> type) {
        return type.getName();
    }
}
