/* Stand-in for an Oracle database: a DataSource whose connections report "Oracle" as their product name. */
package standin;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Unlike a real driver's DataSource, its connections reach no database: only getMetaData,
 * getDatabaseProductName and close answer, and other calls throw SQLFeatureNotSupportedException.
 */
public class OracleDataSource implements DataSource {

    public Connection getConnection() {
        final DatabaseMetaData metaData = proxy(DatabaseMetaData.class, "getDatabaseProductName", "Oracle");
        return proxy(Connection.class, "getMetaData", metaData);
    }

    /**
     * Credentials are ignored, where a real DataSource logs in with them.
     */
    public Connection getConnection(String username, String password) {
        return getConnection();
    }

    /** An object of the interface that answers the one method and takes close() as a no-op. */
    private static <T> T proxy(Class<T> type, final String method, final Object answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method called, Object[] args) throws SQLException {
                if (called.getName().equals(method)) {
                    return answer;
                }
                if (called.getName().equals("close")) {
                    return null;
                }
                throw new SQLFeatureNotSupportedException(called.getName());
            }
        }));
    }

    public PrintWriter getLogWriter() {
        return null;
    }

    public void setLogWriter(PrintWriter out) {
    }

    public void setLoginTimeout(int seconds) {
    }

    public int getLoginTimeout() {
        return 0;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> type) throws SQLException {
        throw new SQLException("Not a wrapper");
    }

    public boolean isWrapperFor(Class<?> type) {
        return false;
    }
}
