package com.ca.nfa.odata.validation.schema;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.util.I18nAdaptor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;

/**
 * Validation definition of a single field.
 */
@XmlRootElement(name = "field")
@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public class FieldTypeDef {
    private String name;

    /**
     * Not bound to XML; it is filled only by setValidationType from the comma-separated attribute.
     */
    @XmlTransient
    private List<ValidationType> validationTypes = new ArrayList<>();

    private String validationType;

    private String alias;

    private String pattern;

    private Long minValue;

    private Long maxValue;

    private String listOfValues;

    private Class<?> valuetype;

    private boolean mandatory;

    /**
     * Defaults to true, so the null check applies unless the XML turns it off.
     */
    private boolean nullCheck = true;

    private boolean optional;

    @XmlAttribute
    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    @XmlAttribute
    public boolean isNullCheck() {
        return nullCheck;
    }

    public void setNullCheck(boolean nullCheck) {
        this.nullCheck = nullCheck;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    @XmlAttribute
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets min value.
     *
     * @return the min value
     */
    @XmlAttribute
    public Long getMinValue() {
        return minValue;
    }

    /**
     * Sets min value.
     *
     * @param minValue the min value
     */
    public void setMinValue(Long minValue) {
        this.minValue = minValue;
    }

    /**
     * Gets max value.
     *
     * @return the max value
     */
    @XmlAttribute
    public Long getMaxValue() {
        return maxValue;
    }

    /**
     * Sets max value.
     *
     * @param maxValue the max value
     */
    public void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Gets validation types.
     *
     * @return comma separated string
     */
    @XmlAttribute
    public String getValidationType() {
        return validationType;
    }


    /**
     * Each call appends to validationTypes without clearing it, so setting twice accumulates
     * entries.
     */
    public void setValidationType(String validationType) throws ODataApplicationException {
        this.validationType = validationType;
        // Entries must match enum constant names exactly; there is no trimming, so "EMAIL_CHECK,
        // LIST_CHECK" fails on " LIST_CHECK".
        String [] validations = validationType.split(",");
        for (String validation : validations) {
            try {
                validationTypes.add(ValidationType.valueOf(validation));
            } catch (IllegalArgumentException ex) {
                // An unknown name is reported with status 404, and parsing of the whole field
                // stops at that entry.
                throw new ODataApplicationException(I18nAdaptor.getMessage("Invalid_validation_check",
                        new Object[]{validation}),
                        HttpStatusCode.NOT_FOUND.getStatusCode(), I18nAdaptor.getLocale(),
                        String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
            }
        }
    }

    /**
     * Gets alias.
     *
     * @return the alias
     */
    @XmlAttribute
    public String getAlias() {
        return alias;
    }

    /**
     * Sets alias.
     *
     * @param alias the alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Gets pattern.
     *
     * @return the pattern
     */
    @XmlAttribute
    public String getPattern() {
        return pattern;
    }

    /**
     * Sets pattern.
     *
     * @param pattern the pattern
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Gets validation types.
     *
     * @return the validation types
     */
    public List<ValidationType> getValidationTypes() {
        return validationTypes;
    }

    /**
     * Sets validation types.
     *
     * @param validationTypes the validation types
     */
    public void setValidationTypes(List<ValidationType> validationTypes) {
        // Replaces the parsed list without touching the validationType string, so the two can
        // disagree.
        this.validationTypes = validationTypes;
    }

    @XmlAttribute
    public Class<?> getValuetype() {
        return valuetype;
    }

    public void setValuetype(Class<?> valuetype) {
        this.valuetype = valuetype;
    }

    @XmlAttribute
    public String getListOfValues() {
        return listOfValues;
    }

    public void setListOfValues(String listOfValues) {
        this.listOfValues = listOfValues;
    }

    @XmlAttribute
    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
