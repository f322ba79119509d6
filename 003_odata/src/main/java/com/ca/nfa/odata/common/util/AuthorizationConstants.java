/*
 * Holds string constants for entity names, field names and pieces of token text, plus two lists
 * that group entity names. The private constructor keeps the class from being created.
 */
package com.ca.nfa.odata.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AuthorizationConstants {

    private AuthorizationConstants() {
    }

    /**
     * Entity names.
     */
    public static final String ROUTER_ENTITY = "router";
    public static final String INTERFACE_ENTITY = "interfaces";

    /**
     * Harvesters belongs to NEED_ADMIN_RIGHTS, while ROUTER_ENTITY and INTERFACE_ENTITY appear in
     * neither list, so they get no admin or archive grouping from these lists.
     */
    public static final String HARVESTER_ENTITY = "harvesters";

    public static final String APPLICATION_SETTINGS_ENTITY = "applicationSettings";

    public static final String WATCHDOG_SETTINGS_ENTITY = "watchDogSettings";

    public static final String INTERFACE_TEMPLATE = "interfaceTemplate";

    public static final String AVAILABLE_INTERFACES = "availableInterfaces";

    public static final String FLOW_STATS = "flowStats";

    public static final String HARV_HEALTH = "harvesterHealth";

    public static final String REPORTER = "reporter";
    public static final String REP_HEALTH = "reporterHealth";

    public static final String SNMP_PROFILES = "snmpprofiles";

    public static final String DOMAINS = "domains";

    /**
     * TOSS related
     */
    public static final String TOS_C = "tosConversations";
    public static final String TOS_H = "tosHosts";
    public static final String TOS_P = "tosProtocols";
    public static final String TOSS = "toss";
    public static final String HOSTS = "hosts";
    public static final String PROTOCOLS = "protocols";
    public static final String CON = "conversations";
    public static final String AS_NEXTHOP = "asNextHop";
    public static final String AS_NUM = "asNums";

    //Entities require Admin Role in order to CRUD
    public static final List<String> NEED_ADMIN_RIGHTS = new ArrayList<String>(Arrays.asList
            (HARVESTER_ENTITY, REP_HEALTH, REPORTER, HARV_HEALTH, FLOW_STATS, APPLICATION_SETTINGS_ENTITY,
                    AVAILABLE_INTERFACES, WATCHDOG_SETTINGS_ENTITY, INTERFACE_TEMPLATE, SNMP_PROFILES, DOMAINS));

    /**
     * Copying into an ArrayList gives a list that supports add and remove, unlike the fixed-size
     * view Arrays.asList returns. Any change to it is seen by every reader of this shared static
     * field.
     */
    public static final List<String> ARCHIVE_ENTITIES = new ArrayList<String>(Arrays.asList
            (TOS_C, TOS_H, TOS_P, TOSS, HOSTS, PROTOCOLS, CON, AS_NEXTHOP, AS_NUM));

    /**
     * These capitalized key names are separate from the entity names above and belong to neither
     * list.
     */
    public static final String ITEM_ID = "ItemID";
    public static final String LOCAL_ID = "LocalID";
    public static final String ROLE_ID = "RoleID";

    public static final String NAME = "Name";
    public static final String ENABLED = "Enabled";
    public static final String DESCRIPTION = "Description";
    public static final String ACCESS_RIGHT_NAME = "AccessRightName";

    public static final String CLIENT_ID = "CAPC";
    public static final String SECRET_KEY = "InformationNeededOnNonUserContextViews";

    /**
     * The entry delimiter is two colons, so text split on COLON alone would also break inside it;
     * split on JSON_ENTRY_DELIMITER first.
     */
    public static final String JSON_ENTRY_DELIMITER = "::";
    public static final String COLON = ":";

    /**
     * These are fragments for building token text by hand. For example, OPEN_CURLY_BRACKET,
     * DOUBLE_QUOTE, AUTH_TOKEN, DOUBLE_QUOTE and COLON joined give {"AuthToken":.
     */
    public static final String AUTH_TOKEN = "AuthToken";
    public static final String DOUBLE_QUOTE = "\"";
    public static final String OPEN_CURLY_BRACKET = "{";
    public static final String CLOSE_CURLY_BRACKET = "}";
    public static final String NEWLINE = "\n";
}
