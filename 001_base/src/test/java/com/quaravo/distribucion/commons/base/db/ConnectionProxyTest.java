/*
 * Checks that a ConnectionProxy forwards JDBC calls to the connection it wraps: a prepared
 * statement runs on an in-memory H2 database, setReadOnly reaches the doSetReadOnly hook
 * afterwards, and closing the proxy closes the inner connection.
 */
package com.quaravo.distribucion.commons.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConnectionProxyTest {

	@Test
	public void callsReachTheInnerConnectionAndTheHookRunsAfterIt() throws SQLException {
		final Connection inner = DriverManager.getConnection("jdbc:h2:mem:proxy");
		final List<Boolean> seen = new ArrayList<Boolean>();
		// The anonymous subclass records each flag its hook receives, so the list shows whether,
		// and with what value, the hook ran.
		final ConnectionProxy proxy = new ConnectionProxy(inner) {
			@Override
			public void doSetReadOnly(final boolean readOnly) throws SQLException {
				seen.add(readOnly);
			}
		};

		try (PreparedStatement statement = proxy.prepareStatement("SELECT ? + 1")) {
			statement.setInt(1, 41);
			try (ResultSet rs = statement.executeQuery()) {
				assertTrue(rs.next());
				// SELECT ? + 1 with 41 bound gives 42, which shows the statement really ran on the
				// inner database.
				assertEquals(42, rs.getInt(1));
			}
		}
		proxy.setReadOnly(true);
		assertEquals("[true]", seen.toString());

		assertFalse(inner.isClosed());
		proxy.close();
		assertTrue(inner.isClosed());
		// The closed inner connection refuses the flag, so the hook does not hear of it.
		try {
			proxy.setReadOnly(false);
			fail();
		} catch (final SQLException e) {
			assertEquals("[true]", seen.toString());
		}
	}
}
