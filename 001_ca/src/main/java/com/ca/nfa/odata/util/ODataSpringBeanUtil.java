package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Gives classes that Spring does not create access to the beans of the running context.
 */
@Component
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class ODataSpringBeanUtil implements ApplicationContextAware {

    /**
     * Set when Spring creates this component. Calling getBean before that throws
     * NullPointerException.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
