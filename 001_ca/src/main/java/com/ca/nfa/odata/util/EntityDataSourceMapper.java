package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EntityDataSourceMapper.
 * Helper class to map source data source into destination data store.
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class EntityDataSourceMapper {

    /**
     * Instantiates a new entity data source mapper.
     */
    private EntityDataSourceMapper() {
              //This class cannot be instantiated
    }

    /**
     * Source table mapped to the targets it may be combined with. The relation is not symmetric:
     * as_traffic reaches as_nexthop_traffic, but not the other way.
     */
    private static final Map<String, List<String>> acceptableMappings = new HashMap<>  ();
    private static final Map<String, String> sourceDestMapping = new HashMap<>  ();
    private static final Map<String, String> tosSourceMapping = new HashMap<>  ();

    static {
        acceptableMappings.put("host_traffic", Arrays.asList("protocol_traffic"));
        acceptableMappings.put("protocol_traffic", Arrays.asList("host_traffic",
                "conversation_traffic"));
        acceptableMappings.put("conversation_traffic",  Arrays.asList("protocol_traffic"));
        acceptableMappings.put("as_traffic", Arrays.asList("as_nexthop_traffic"));
        acceptableMappings.put("tos_traffic", Arrays.asList("host_traffic",
                "conversation_traffic", "protocol_traffic"));

        //mapping for host/conversation
        sourceDestMapping.put("host_traffic", "host_traffic");
        sourceDestMapping.put("conversation_traffic", "conversation_traffic");

        //mapping for tos
        tosSourceMapping.put("host_traffic", "tos_host_traffic");
        tosSourceMapping.put("protocol_traffic", "tos_protocol_traffic");
        tosSourceMapping.put("conversation_traffic", "tos_conversation_traffic");
    }

    /**
     * Get associated destination ds for a input data source.
     *
     * @param source             input data source
     * @param target             targetDS  data source
     * @return destinationDS data source
     */
    //Map Source (input) DS to Target (destination) DS
    public static String getAssociatedDestinationDS(String source, String target) {
        // Returns "" when the pair is not listed in acceptableMappings.
        String destinationDS = "";
        // Names must match exactly in acceptableMappings, so the case-insensitive checks below
        // only ever see exact-case names.
        if (checkFeasibility(source, target)) {
            if (source.equalsIgnoreCase("tos_traffic")) {
                // For example, tos_traffic with protocol_traffic gives tos_protocol_traffic.
                destinationDS = tosSourceMapping.get(target);
            } else if (source.equalsIgnoreCase("as_traffic")) {
                destinationDS = target;
            } else if (target.equalsIgnoreCase("protocol_traffic")) {
                // A protocol target keeps the source's own table, for example host_traffic gives
                // host_traffic.
                destinationDS  = sourceDestMapping.get(source);
            } else {
                // Otherwise the target's table is used, for example protocol_traffic with
                // conversation_traffic gives conversation_traffic.
                destinationDS  = sourceDestMapping.get(target);
            }
        }
        return destinationDS;
    }

    private static boolean checkFeasibility(String source, String target) {
        // An unknown source yields an empty list and therefore false.
        return acceptableMappings.getOrDefault(source, Collections.emptyList()).contains(target);
    }

}
