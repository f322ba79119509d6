/*
 * Runtime-retained annotation on handler classes that assigns one or more operation names, so the
 * names can be read from the class by reflection.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Action {
    String[] name();
}
