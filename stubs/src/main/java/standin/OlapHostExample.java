/*
 * Stand-in for the OLAP engine's part (the engine is outside code): sets the platform's default data
 * source, optionally a schema path, calls both locators and prints each path and whether a file is there.
 * Args: "oracle" or an H2 JDBC URL, then an optional schema path.
 */
package standin;

import com.eos.common.connection.DataSourceHelper;
import com.peldelia.bps.statistics.olap.config.MDXConfigLocator;
import com.peldelia.bps.statistics.olap.config.SchemaLocator;

import java.io.File;

import javax.sql.DataSource;

public class OlapHostExample {

    public static void main(String[] args) throws ReflectiveOperationException {
        if ("oracle".equalsIgnoreCase(args[0])) {
            DataSourceHelper.setDataSource(new OracleDataSource());
        } else {
            // H2 comes from the test classpath, so it is loaded by name.
            DataSource h2 = (DataSource) Class.forName("org.h2.jdbcx.JdbcDataSource").newInstance();
            h2.getClass().getMethod("setURL", String.class).invoke(h2, args[0]);
            DataSourceHelper.setDataSource(h2);
        }
        String mdxPath = new MDXConfigLocator().locate();
        boolean mdxFound = OlapHostExample.class.getClassLoader().getResource(mdxPath) != null;
        System.out.println("mdx-config: " + mdxPath + (mdxFound ? " (on the classpath)" : " (not found)"));
        SchemaLocator schemaLocator = new SchemaLocator();
        if (args.length > 1) {
            schemaLocator.setPath(args[1]);
        }
        String schemaPath = schemaLocator.locate();
        System.out.println("schema: " + schemaPath + (new File(schemaPath).isFile() ? " (file found)" : " (not found)"));
    }
}
