/*
 * Exercises the two configuration locators. MDXConfigLocator defaults to a classpath file in its
 * own package. SchemaLocator picks its file from the database behind the platform default data
 * source, and falls back to the OLAP client's "defaultDataSource" when the platform has none. Each
 * test sets the shared static sources it needs. clearDataSources resets both after every test so
 * that none leaks into the next.
 */
package com.peldelia.bps.statistics.olap.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.eos.common.connection.DataSourceHelper;
import com.peldelia.bps.statistics.olap.OLAPQueryClient;

import java.io.File;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.After;
import org.junit.Test;

import standin.OracleDataSource;

/** The two locators as the OLAP engine calls them, on the Oracle stand-in and on H2. */
public class ConfigLocatorsTest {

    private static JdbcDataSource h2() {
        JdbcDataSource h2 = new JdbcDataSource();
        h2.setURL("jdbc:h2:mem:olap");
        return h2;
    }

    /**
     * Expects locate to throw a RuntimeException with exactly this message. If locate returns
     * normally, fail throws an AssertionError. That is not a RuntimeException, so it escapes the
     * catch and the test fails.
     */
    private static void assertLocateThrows(String message) {
        try {
            new SchemaLocator().locate();
            fail("no exception");
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @After
    public void clearDataSources() {
        DataSourceHelper.setDataSource(null);
        OLAPQueryClient.Instance.setConfigedDataSource("defaultDataSource", null);
    }

    @Test
    public void mdxConfigDefaultsToTheFileBesideTheLocatorAndASetPathWins() {
        String path = new MDXConfigLocator().locate();
        // The default is a relative classpath resource name, so getResource on the next line
        // proves that the file is on the test classpath.
        assertEquals("com/peldelia/bps/statistics/olap/config/mdx-config.xml", path);
        assertNotNull(getClass().getClassLoader().getResource(path));
        MDXConfigLocator locator = new MDXConfigLocator();
        locator.setPath("/etc/olap/mdx.xml");
        assertEquals("/etc/olap/mdx.xml", locator.locate());
    }

    @Test
    public void oracleGetsTheOracleSchemaFile() {
        DataSourceHelper.setDataSource(new OracleDataSource());
        String path = new SchemaLocator().locate();
        assertTrue(path.endsWith("/bps_olap_schema_oracle.xml"));
        assertTrue(new File(path).isFile());
    }

    @Test
    public void anotherDatabaseNeedsASetPath() {
        DataSourceHelper.setDataSource(h2());
        // With no path set, any database but Oracle makes locate throw. A set path is returned as
        // given, even while H2 is the platform source.
        assertLocateThrows("Not support other database exception Oracle");
        SchemaLocator locator = new SchemaLocator();
        locator.setPath("/etc/olap/schema.xml");
        assertEquals("/etc/olap/schema.xml", locator.locate());
    }

    @Test
    public void withoutAPlatformDataSourceTheOlapDefaultIsUsed() {
        // Neither source is set here, because clearDataSources ran after the previous test. Locate
        // therefore fails before it reaches the database check.
        assertLocateThrows("DefaultDataSource not found.");
        OLAPQueryClient.Instance.setConfigedDataSource("defaultDataSource", h2());
        // Once the OLAP default is registered, locate uses it and reaches the database check,
        // which rejects H2.
        assertLocateThrows("Not support other database exception Oracle");
    }
}
