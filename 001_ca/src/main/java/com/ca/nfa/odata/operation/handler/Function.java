/*
 * A runtime-retained class annotation. OperationRegister reads it and registers the class's Spring
 * bean under each string listed in name().
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Function {
    String[] name();
}
