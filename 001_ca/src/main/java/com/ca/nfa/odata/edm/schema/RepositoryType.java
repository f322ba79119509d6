package com.ca.nfa.odata.edm.schema;

import com.ca.im.util.Copyright;

import javax.xml.bind.annotation.XmlEnum;

/**
 * The databases an entity can be read from, with the prefix of their keys in the application properties.
 */
@XmlEnum
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public enum RepositoryType {
    /**
     * getEnumValue matches the first name. The second is the key prefix of this database in the
     * application properties.
     */
    DATA("harvester", "Harvester"),
    CONFIG("reporter", "ReporterAnalyzer"),
    ARCHIVE("archive", "HarvesterArchive"),
    ARCHIVE15("archive15", "HarvesterArchive15");

    private final String dataBaseName;
    private final String configPropertyPrefix;

    RepositoryType(String dataBaseName, String configPropertyPrefix) {
        this.dataBaseName = dataBaseName;
        this.configPropertyPrefix = configPropertyPrefix;
    }

    public String getDataBaseName() {
        return dataBaseName;
    }

    public String getConfigPropertyPrefix() {
        return configPropertyPrefix;
    }

    /**
     * Finds the repository by its database name.
     * @param dbName the database name
     * @return the repository, or null when none has that name
     */
    public static RepositoryType getEnumValue(String dbName) {
        for (RepositoryType type : values()) {
            // Case is ignored, so HARVESTER finds DATA. A null name matches nothing and gives
            // null.
            if (type.dataBaseName.equalsIgnoreCase(dbName)) {
                return type;
            }
        }
        return null;
    }
}
