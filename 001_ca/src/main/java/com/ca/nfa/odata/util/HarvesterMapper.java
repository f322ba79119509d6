package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentMap;

import org.apache.olingo.commons.api.data.Entity;

/**
 * HarvesterMapper.
 * Helper class to map harvester interface list.
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class HarvesterMapper {

    /**
     * 'Default Constructor ' - All methods are static.
     */
    private HarvesterMapper() {

    }

    /**
     * Gets the list of Harvester interface for tos traffic.
     *
     * @param agentsEntityList List of Harvester agents list.
     * @return List of unique interface list for harvester address
     */
    public static Map<String, List<String>> getHarvesterInterfaceList(List<Map<String, Object>> agentsEntityList) {
        //this list map stores the list of interface element of each harvester
        Map<String, List<String>> interfaces = new HashMap<>();

        // A row missing any of HarvesterAddress, RouterAddress or PersistentIfIndex is skipped.
        for (Map<String, Object> eachRow : agentsEntityList) {
            String harvesteraddress = (String) eachRow.get("HarvesterAddress");
            boolean isNull = true;
            String uniqueInterface = "";

            if (eachRow.get("RouterAddress") != null
                    && null != eachRow.get("PersistentIfIndex")) {
                // The key joins both values with #, for example RouterAddress R1 and
                // PersistentIfIndex 7 give "R1#7".
                uniqueInterface = eachRow.get("RouterAddress") + "#" + eachRow.get("PersistentIfIndex");
                isNull = false;
            }
            if (harvesteraddress != null && !isNull) {
                List<String> uniqueInterfaceList;

                //append the previous existing values if present or else create new value
                if (interfaces.containsKey(harvesteraddress)) {
                    uniqueInterfaceList = interfaces.get(harvesteraddress);
                } else {
                    uniqueInterfaceList = new ArrayList<>();
                }
                // Duplicates are not removed. Each qualifying row adds one entry, so a repeated
                // pair appears more than once.
                uniqueInterfaceList.add(uniqueInterface);
                interfaces.put(harvesteraddress, uniqueInterfaceList);
            }
        }

        //final list of data containing a map between harvester address and unique interface pair
        return interfaces;
    }

    /**
     * Gets the list of Harvester interface for tos traffic.
     *
     * @param entityList List of Harvester agents list.
     * @param mappedRowExpand contains the getUniqueId and Map of interface entity list
     * @return List of unique interface list for harvester address
     */
    public static Map<String, List<String>> getHarvesterInterfaceList(List<Entity> entityList,
                             ConcurrentMap<String, Entity> mappedRowExpand) {
        //this list map stores the list of interface element of each harvester
        Map<String, List<String>> interfaces = new HashMap<>();

        for (Entity eachRow : entityList) {
            // Objects.toString with a null default keeps a missing value as null rather than the
            // text "null". Non-string values are converted with toString.
            String harvesteraddress = Objects.toString(eachRow.getProperty("HarvesterAddress").getValue(), null);
            boolean isNull = true;
            String uniqueInterface = "";
            String routerAddress = Objects.toString(eachRow.getProperty("RouterAddress").getValue(), null);
            // Both parts must be non-null to form a key, as in the map-based overload.
            String pstId = Objects.toString(eachRow.getProperty("PersistentIfIndex").getValue(), null);

            if (routerAddress != null
                    && null != pstId) {
                uniqueInterface = routerAddress + "#" + pstId;
                isNull = false;
            }
            if (harvesteraddress != null && !isNull) {
                List<String> uniqueInterfaceList;

                //append the previous existing values if present or else create new value
                if (interfaces.containsKey(harvesteraddress)) {
                    uniqueInterfaceList = interfaces.get(harvesteraddress);
                } else {
                    uniqueInterfaceList = new ArrayList<>();
                }
                uniqueInterfaceList.add(uniqueInterface);
                // Fills the caller's map. A later row with the same key replaces the earlier
                // entity, and only rows that passed the null checks are stored.
                mappedRowExpand.put(uniqueInterface, eachRow);
                interfaces.put(harvesteraddress, uniqueInterfaceList);
            }
        }

        //final list of data containing a map between harvester address and unique interface pair
        return interfaces;
    }
}
