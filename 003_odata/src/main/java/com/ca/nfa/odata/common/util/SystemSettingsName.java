/*
 * Looks up system settings by key through a DAO and returns each setting's default value. The
 * nested component receives the DAO from Spring and, once it is built, pushes it into every
 * constant through setDao. Calling value() before that runs dereferences a null dao. BIND_STATE is
 * converted to a BindStateTypes constant and BOUND_TO_NPC to a boolean; every other constant
 * returns the raw stored string.
 */
package com.ca.nfa.odata.common.util;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.authservice.dao.SystemSettingsDAO;
import com.ca.nfa.odata.authservice.model.BindStateTypes;

import java.util.EnumSet;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * System Setting Name List
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public enum SystemSettingsName {

    REPORTER_ANALYZER_GUID("raGuid"),
    PERFORMANCE_CENTER_GUID("pcGuid"),
    PRRFORMANCE_CENTER_VERSION("pcVersion"),
    BIND_STATE("bindState"),
    BOUND_TO_NPC("boundToNPC"),
    IP_FLOW_CONTROL_VALUE("ipflowControlValue"),
    LICENSED_DEVICES("licensedDevices");

    private String name;

    @Autowired
    private SystemSettingsDAO dao;

    private SystemSettingsName(final String name) {
        this.name = name;
    }

    public Object value() {
        if(this.equals(BIND_STATE)) {
            final String value = dao.findSettingByName(name).getDefaultValue();
            // valueOf throws IllegalArgumentException when the stored text names no BindStateTypes
            // constant.
            return BindStateTypes.valueOf(value);
        }
        else if(this.equals(SystemSettingsName.BOUND_TO_NPC)) {
            // Reads the bindState row rather than its own key and yields true only when that row
            // parses to Bound.
            final String value = dao.findSettingByName(SystemSettingsName.BIND_STATE.name).getDefaultValue();
            return BindStateTypes.valueOf(value) == BindStateTypes.Bound;
        }
        return dao.findSettingByName(name).getDefaultValue();

    }

    /**
     * Matches the key strings such as "bindState", not the constant names; an unknown key throws.
     */
    public static SystemSettingsName value(final String value) throws IllegalArgumentException {

        for (final SystemSettingsName systemSettings : values()) {
            if (systemSettings.name.equals(value)) {
                return systemSettings;
            }
        }

        throw new IllegalArgumentException("Invalid SystemSettingsName enum value: " + value);

    }

    @Component
    public static class DAOServiceInjector {

        @Autowired
        private SystemSettingsDAO dao;

        @PostConstruct
        public void postConstruct() {
            for (final SystemSettingsName settingName : EnumSet.allOf(SystemSettingsName.class)) {
                settingName.setDao(this.dao);
            }
        }
    }

    public void setDao(SystemSettingsDAO dao) {
        this.dao = dao;

    }

}
