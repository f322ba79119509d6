package com.ca.nfa.odata.authservice.model;

/**
 * A system setting: a parameter_descriptions row with the value of system_settings, or the
 * default when that table has none.
 */
public class SystemSettings {
    /**
     * Kept as text whatever the type; callers parse it, as SchemaRowsTest does with
     * Integer.parseInt for licensedDevices.
     */
    private String defaultValue;
    private boolean visible;
    private String level;
    private String type;
    private String parameter;
    private String description;

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
