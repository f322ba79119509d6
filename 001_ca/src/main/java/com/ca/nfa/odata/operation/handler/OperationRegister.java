/*
 * Builds a name-to-handler registry at startup. It scans com.ca.nfa.odata for classes annotated
 * with Function or Action, takes each class's Spring bean, and maps every name in the annotation
 * to that bean. getOperationHandler resolves a name to a handler and falls back to
 * undefinedHandler, and getOperationName does the reverse lookup.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class OperationRegister {

    @Autowired
    ApplicationContext applicationContext;

    @Autowired
    UndefinedHandler undefinedHandler;

    /**
     * The map is static, so every instance shares it. A name registered twice keeps only the bean
     * put last.
     */
    private static Map<String, IOperationHandler> handlersMap = new HashMap<String, IOperationHandler>();
    private final static Logger log = LoggerFactory.getLogger(OperationRegister.class);

    /**
     * Runs after injection, so applicationContext is available when beans are fetched.
     */
    @PostConstruct
    private void init() {
        registerAnnotatedClasses("com.ca.nfa.odata");
    }

    public IOperationHandler getOperationHandler(String operation) {
        IOperationHandler operationHandler = handlersMap.get(operation);
        // Any name that is unregistered, or whose class failed to register, gets undefinedHandler
        // instead of null.
        return (operationHandler != null) ? operationHandler : undefinedHandler;
    }

    public String getOperationName(IOperationHandler handler) {
        // Reverse lookup by equals. A bean listed under several names may yield any of them, and
        // an unregistered handler yields null.
        Optional<String> operationName = handlersMap.entrySet().stream().filter(entry -> Objects.equals(entry.getValue(), handler)).map(Map.Entry::getKey).findAny();
        return operationName.isPresent() ? operationName.get() : null;
    }

    private void registerAnnotatedClasses(String scanPackage) {
        final ClassPathScanningCandidateComponentProvider provider = createComponentScanner();

        for (final BeanDefinition beanDef : provider
                .findCandidateComponents(scanPackage)) {
            addMetadata(beanDef);
        }
    }

    /**
     * Passing false disables the default filters, so only classes carrying Function or Action are
     * candidates, whether or not they are also Spring components.
     */
    private ClassPathScanningCandidateComponentProvider createComponentScanner() {
        // Don't pull default filters (@Component, etc..):
        ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(
                false);
        provider.addIncludeFilter(new AnnotationTypeFilter(Function.class));
        provider.addIncludeFilter(new AnnotationTypeFilter(Action.class));
        return provider;
    }

    private void addMetadata(BeanDefinition beanDef) {
        try {
            Class<?> cl = Class.forName(beanDef.getBeanClassName());

            // Function is checked first, so a class with both annotations is registered only under
            // its function names.
            Function functionAnnotatedClass = cl.getAnnotation(Function.class);

            if (functionAnnotatedClass != null) {
                for (String functionName : functionAnnotatedClass.name()) {
                    handlersMap.put(functionName, (IOperationHandler) applicationContext.getBean(Class.forName(beanDef.getBeanClassName())));
                }
            } else {
                // The else branch relies on the scan filter: a candidate without Function must
                // carry Action.
                Action action = cl.getAnnotation(Action.class);
                for (String actionName : action.name()) {
                    handlersMap.put(actionName, (IOperationHandler) applicationContext.getBean(Class.forName(beanDef.getBeanClassName())));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a class that can't be loaded or has no bean, is logged and
            // skipped, so its names resolve to undefinedHandler.
            log.error("Got exception: " + e.getMessage());
        }
    }

}
