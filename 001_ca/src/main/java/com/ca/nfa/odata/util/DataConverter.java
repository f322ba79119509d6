package com.ca.nfa.odata.util;

import com.ca.nfa.odata.repository.IODataStore;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.EntityCollection;
import org.apache.olingo.commons.api.data.Link;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;
import org.apache.olingo.server.api.ODataApplicationException;

/**
 *  DataConverter.
 *
 *  Performs the data conversion for the result data obtained from the odata data store.
 *  Data conversion of data for the odata query result
 */
public class DataConverter {

    /**
     * 8 bits per octet, and 3600 seconds per bucket.
     */
    static double columnValueMultiplier = 8.0;
    static double actualBucketResolution = 3600.0;
    static double zeroSpeed = 0.0;

    private DataConverter() {
        // Prevent the class from being instantiated outside of its scope
    }

    /**
     * Convert retrieved data from datastore.
     *
     * @param entitySet the entity set
     * @param odataStore the oData store
     * @throws ODataApplicationException the oData application exception
     */
    public static void convertDataMeasurement(List<Entity> entitySet, IODataStore odataStore)
            throws ODataApplicationException {

        // No conversion happens here; the entities are handed to the store as parameters.
        odataStore.setParameters(entitySet);
    }

    /**
     * Convert the Octets to Utilization.
     * Conversion formulae <br>
     * Utilization = (Octets * 8) / (60 * 60) / Interface Speed  <br>
     *                                if Interface Speed is not 0,
     *                                 else 0
     *    and rounded to 2 decimal place
     *
     * @param entityLink    the link contains dictionary of bucket and octet value in
     *                       inline entity set
     * @param entity        the corresponding entity for the navigation link
     */
    public static void convertDataMeasurement(Link entityLink, Entity entity) {

        // Only links titled Utilization (any case) are converted. Other links are left unchanged.
        if (entityLink.getTitle().equalsIgnoreCase("Utilization")) {
            convertDataMeasurementForUtilization(entityLink, entity.getProperty("InSpeed"),
                    entity.getProperty("OutSpeed"));
        }
    }

    /**
     * Align Utilization value with respect to Actual in Interface Speed.
     *
     * @param entityLink the entity link
     * @param inSpeed the in speed
     * @param outSpeed the out speed
     */
    private static void convertDataMeasurementForUtilization(Link entityLink, Property inSpeed, Property outSpeed) {
        EntityCollection linkItems = entityLink.getInlineEntitySet();

        List<Property> inOctets = linkItems.getEntities().stream()
                .map(e -> e.getProperty("In")).collect(Collectors.toList());
        // Speeds must be Long values. Total is measured against the sum of the in and out speeds.
        setUtilizationValue(inOctets, (Long) inSpeed.getValue());

        List<Property> outOctets = linkItems.getEntities().stream()
                .map(e -> e.getProperty("Out")).collect(Collectors.toList());
        setUtilizationValue(outOctets, (Long) outSpeed.getValue());

        List<Property> totalOctets = linkItems.getEntities().stream()
                .map(e -> e.getProperty("Total")).collect(Collectors.toList());
        setUtilizationValue(totalOctets, (Long) inSpeed.getValue() + (Long) outSpeed.getValue());
    }

    /**
     * Sets the utilization value to the Speed Values which has only Octets.
     *
     * @param speedValues the speed values
     * @param interfaceSpeed the interface speed
     */
    private static void setUtilizationValue(List<Property> speedValues, Long interfaceSpeed) {

        BigDecimal bd = null;
        for (Property eachProperty : speedValues) {
            // The Long unboxes and widens to double, so a speed of 0 gives 0.0 and avoids division
            // by zero.
            if (interfaceSpeed == zeroSpeed) {
                bd = BigDecimal.valueOf(0.0);
            } else {
                // For example, 450,000,000 octets * 8 / 3600 / 1,000,000 speed gives 1.0. Negative
                // results are clamped to 0.
                bd = BigDecimal.valueOf(Math.max(
                        0.0, ((Double) eachProperty.getValue()) * columnValueMultiplier
                                / actualBucketResolution / interfaceSpeed));
            }

            // HALF_UP to two places, so 0.125 becomes 0.13 and 0.124 becomes 0.12.
            bd = bd.setScale(2, RoundingMode.HALF_UP);
            // The octet value is overwritten in place with a Double.
            eachProperty.setValue(ValueType.PRIMITIVE, bd.doubleValue());
        }
    }
}
