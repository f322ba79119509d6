/*
 * Declares the Spring beans that the service's components depend on: a message source over the
 * messages bundles, a pooled console database wrapped in a routing data source, a SOAP connector
 * with one JAXB marshaller, and the registration that puts the OData servlet on every path under
 * /odata. The routing source is marked primary, so any component that injects a plain DataSource
 * without a qualifier gets it rather than the console pool, which stays a bean of its own.
 * Enabling async lets annotated methods run off the caller's thread.
 */
package com.ca.nfa.odata;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.constants.ConfigProperties;
import com.ca.nfa.odata.routing.RoutingDataSource;
import com.ca.nfa.odata.servlet.ODataServlet;
import com.ca.nfa.odata.util.Encrypt;
import com.ca.nfa.odata.ws.soap.SOAPConnector;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.env.Environment;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * The beans the service is made of beside its components: messages, the databases, the SOAP client to the
 * harvesters and the OData servlet.
 */
@Configuration
@EnableAsync
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ODataConfiguration {

    @Bean
    public MessageSource messageSource() {
        ResourceBundleMessageSource messageSource = new ResourceBundleMessageSource();
        messageSource.setBasename("messages");
        messageSource.setDefaultEncoding("UTF-8");
        // With no fallback to the system locale, a message missing for the requested locale comes
        // from the base messages bundle rather than from a bundle for the server's locale.
        messageSource.setFallbackToSystemLocale(false);
        return messageSource;
    }

    /**
     * The console database, from the ReporterAnalyzer settings of the application properties.
     */
    @Bean
    public DataSource consoleDataSource(Environment env) {
        HikariDataSource dataSource = new HikariDataSource();
        dataSource.setDriverClassName(env.getProperty(ConfigProperties.SPRING_DATASOURCE_DRIVER_CLASS_NAME));
        // The URL property is a format template; host, port and database name fill its
        // placeholders in that order, so the template has to expect them in that order.
        dataSource.setJdbcUrl(String.format(env.getProperty(ConfigProperties.SPRING_DATASOURCE_URL),
                env.getProperty(ConfigProperties.REPORT_ANALYZER_DB_HOST),
                env.getProperty(ConfigProperties.REPORT_ANALYZER_DB_PORT),
                env.getProperty(ConfigProperties.REPORT_ANALYZER_DB_NAME)));
        dataSource.setUsername(env.getProperty(ConfigProperties.REPORT_ANALYZER_DB_USER));
        // The property value goes through Encrypt.decrypt before it reaches the pool, so the pool
        // never sees the stored form.
        dataSource.setPassword(new Encrypt().decrypt(env.getProperty(ConfigProperties.REPORT_ANALYZER_DB_PASSWORD)));
        dataSource.setMinimumIdle(env.getProperty(ConfigProperties.HIKARI_MINIMUM_IDLE_CONNECTIONS, Integer.class));
        dataSource.setMaximumPoolSize(env.getProperty(ConfigProperties.HIKARI_MAXIMUM_POOL_SIZE, Integer.class));
        return dataSource;
    }

    /**
     * The data source every DAO uses: the console database unless a request routes to a harvester's.
     */
    @Bean
    @Primary
    public DataSource dataSource(Environment env) {
        RoutingDataSource dataSource = new RoutingDataSource();
        // Inside a @Configuration class Spring intercepts this call and returns the existing
        // console bean, so the routing source wraps the same pool instead of building a second
        // one.
        dataSource.initDataSources(consoleDataSource(env));
        return dataSource;
    }

    @Bean
    public SOAPConnector soapConnector() {
        Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
        // One marshaller knows the JAXB classes of both packages and serves both directions, so a
        // single connector can send and read messages of either web service.
        marshaller.setContextPaths("com.ca.im.ra.collectorws", "com.ca.im.ra.pollerws");
        SOAPConnector connector = new SOAPConnector();
        connector.setMarshaller(marshaller);
        connector.setUnmarshaller(marshaller);
        return connector;
    }

    @Bean
    public ServletRegistrationBean<ODataServlet> odataServlet(ODataService odataService) {
        ServletRegistrationBean<ODataServlet> registration =
                new ServletRegistrationBean<>(new ODataServlet(odataService), "/odata/*");
        // Must stay on, because the servlet calls startAsync on every request and the container
        // rejects that call when async support is off.
        registration.setAsyncSupported(true);
        return registration;
    }
}
