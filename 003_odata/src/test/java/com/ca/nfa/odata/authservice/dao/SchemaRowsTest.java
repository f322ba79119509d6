/*
 * Builds one shared DataSource before all tests from the ReporterAnalyzer connection settings,
 * then expects the admin user with its role rights and two system settings to be present.
 */
package com.ca.nfa.odata.authservice.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.nfa.odata.authservice.impl.OpenAPIUser;
import com.ca.nfa.odata.authservice.impl.UserServiceDAO;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Reads required rows of the schema through the DAOs, on the private MariaDB that
 * scripts/mariadb.sh starts (it is run first; it does nothing when the server already runs).
 */
class SchemaRowsTest {

    /** Plain form of the ReporterAnalyzer.dbPassword that app.properties stores encrypted. */
    private static final String DB_PASSWORD = "secret";

    private static DriverManagerDataSource dataSource;

    @BeforeAll
    static void startDatabase() throws Exception {
        // The script path is relative, so the tests must run from the 003_odata folder; inheritIO
        // sends the script's output to the test log.
        Process script = new ProcessBuilder("bash", "../scripts/mariadb.sh").inheritIO().start();
        // A non-zero exit code fails setup, so no test tries to connect to a server that is not
        // running.
        assertEquals(0, script.waitFor(), "scripts/mariadb.sh failed");
        Properties props = new Properties();
        try (InputStream in = new FileInputStream("../001_ca/config/app.properties")) {
            props.load(in);
        }
        // Host, port, database and user come from the file, but the password is the plain constant
        // because the file holds it encrypted.
        dataSource = new DriverManagerDataSource(String.format("jdbc:mysql://%s:%s/%s?useSSL=false",
                props.getProperty("ReporterAnalyzer.dbHost"), props.getProperty("ReporterAnalyzer.dbPort"),
                props.getProperty("ReporterAnalyzer.dbName")), props.getProperty("ReporterAnalyzer.dbUser"), DB_PASSWORD);
        // The MySQL Connector/J driver reaches MariaDB through the jdbc:mysql URL.
        dataSource.setDriverClassName("com.mysql.jdbc.Driver");
    }

    @Test
    void administratorIsThere() {
        // Expects the seeded admin to be enabled, a power user at level 1, and its role to have
        // six access-right rows.
        OpenAPIUser admin = new UserServiceDAO(dataSource).findUserByUserName("admin");
        assertNotNull(admin);
        assertTrue(admin.isEnabled());
        assertTrue(admin.hasPowerUserRights());
        assertEquals(1, admin.getLevel());
        assertEquals(6, new RoleAccessRightsDAO(dataSource).loadAccessRights(admin.getRoleId()).size());
    }

    @Test
    void licensedDevicesIsSet() {
        SystemSettingsDAO dao = new SystemSettingsDAO(dataSource);
        // The value comes back as a string; parsing it checks that it is numeric as well as equal
        // to 250.
        assertEquals(250, Integer.parseInt(dao.findSettingByName("licensedDevices").getDefaultValue()));
        assertEquals("Unregistered", dao.findSettingByName("bindState").getDefaultValue());
    }
}
