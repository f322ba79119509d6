/*
 * Checks, without starting the service, how repositories are looked up, how entity definitions
 * load through JAXB, the stored database password, the limiters settings and IP address checks.
 * The settings tests open files under config/ relative to the working directory, so they must run
 * from the module folder.
 */
package com.ca.nfa.odata.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.nfa.odata.beans.CustomQueryOptions;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.Properties;

import javax.xml.bind.JAXBException;

import org.junit.jupiter.api.Test;

/** The rules the model and the settings rest on, outside the running service. */
class ModelRulesTest {

    @Test
    void repositoriesAreFoundByTheirDatabaseNames() {
        // Every resolution's database name must lead back to a repository with that same name, so
        // a resolution without a matching repository fails here.
        for (CustomQueryOptions.RESOLUTION resolution : CustomQueryOptions.RESOLUTION.values()) {
            assertEquals(resolution.getAssociatedDB(), RepositoryType.getEnumValue(resolution.getAssociatedDB()).getDataBaseName());
        }
        assertEquals(RepositoryType.ARCHIVE15, RepositoryType.getEnumValue("archive15"));
        assertEquals("HarvesterArchive15", RepositoryType.ARCHIVE15.getConfigPropertyPrefix());
        // An unknown database name gives null rather than an exception, so callers must check for
        // null.
        assertNull(RepositoryType.getEnumValue("nosuchdb"));
    }

    @Test
    void definitionFilesFailLoudly() throws Exception {
        // A null stream, truncated XML and an unknown element (typo) must each raise JAXBException
        // rather than give a partly filled entity.
        assertThrows(JAXBException.class, () -> XMLUtil.convertFromXml(null, EntityTypeDef.class));
        assertThrows(JAXBException.class, () -> XMLUtil.convertFromXml(stream("<entity name=\"x\">"), EntityTypeDef.class));
        assertThrows(JAXBException.class, () -> XMLUtil.convertFromXml(
                stream("<entity name=\"x\"><columns><column name=\"ID\"><typo>Id</typo></column></columns></entity>"), EntityTypeDef.class));
        // A minimal valid definition: dbName becomes the table name, the repository attribute maps
        // to its enum constant, and valuetype is resolved to a Class.
        EntityTypeDef entity = XMLUtil.convertFromXml(stream("<entity name=\"x\" dbName=\"t\" repository=\"ARCHIVE\"><columns>"
                + "<column name=\"ID\" key=\"true\" valuetype=\"java.lang.Long\"><attribute>id</attribute><type>Id</type></column>"
                + "</columns></entity>"), EntityTypeDef.class);
        assertEquals(RepositoryType.ARCHIVE, entity.getRepository());
        assertEquals("t", entity.getTableName());
        assertEquals(Long.class, entity.getEntityPKeyColumns().get(0).getValuetype());
    }

    /**
     * Uses the platform default charset, which does not matter here because the test XML is plain
     * ASCII.
     */
    private static ByteArrayInputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }

    @Test
    void databasePasswordsRoundTrip() throws Exception {
        // Reads the shipped settings file, so this checks the real stored value rather than a
        // sample.
        Properties settings = load("config/app.properties");
        String stored = settings.getProperty("ReporterAnalyzer.dbPassword");
        assertFalse(stored.contains(":"), "a ':' would split the routing key");
        // Decrypting and then re-encrypting must give back the exact stored text, which holds only
        // if encryption with this key is deterministic.
        assertEquals(stored, new Encrypt().encrypt(new Encrypt().decrypt(stored)));
    }

    @Test
    void limitersFileIsCheckedBeforeReload() throws Exception {
        Properties limiters = load("config/limiters.properties");
        // The shipped limiters file must pass validation unchanged.
        assertTrue(Validator.validateLimitersValues(limiters));
        // Lowering requestThreadPoolMaxSize to 1 must make the same, otherwise valid, set fail.
        limiters.setProperty("requestThreadPoolMaxSize", "1");
        assertFalse(Validator.validateLimitersValues(limiters));
    }

    @Test
    void ipAddressesAreDottedQuads() {
        // Exactly four parts, each from 0 to 255, are required: 256 and a three-part address are
        // both rejected.
        assertTrue(IPAddressValidator.validate("10.1.1.1"));
        assertFalse(IPAddressValidator.validate("10.1.1.256"));
        assertFalse(IPAddressValidator.validate("10.1.1"));
    }

    /**
     * try-with-resources closes the file even when load throws.
     */
    private static Properties load(String file) throws Exception {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }
}
