/*
 * Boots the Spring application whose configuration and component scan start from this package,
 * passing the command-line arguments through to Spring unchanged.
 */
package com.ca.nfa.odata;

import com.ca.im.util.Copyright;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the OData service.
 */
@SpringBootApplication
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ODataApplication {

    public static void main(String[] args) {
        SpringApplication.run(ODataApplication.class, args);
    }
}
