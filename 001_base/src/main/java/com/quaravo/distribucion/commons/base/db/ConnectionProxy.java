/*
 * Wraps another JDBC connection and passes every standard call straight through to it, so a
 * subclass can stand in for a driver connection while changing only what it chooses. Almost every
 * method is final, which keeps the delegation fixed. Subclasses get two ways in:
 * getInnerConnection, to reach the wrapped connection, and doSetReadOnly, a hook that setReadOnly
 * calls only after the inner connection has accepted the new flag. The proxy keeps no state of its
 * own besides the wrapped connection, so every read reflects the inner connection's current state.
 */
package com.quaravo.distribucion.commons.base.db;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.apache.commons.lang.NotImplementedException;

public class ConnectionProxy implements Connection {
	/**
	 * The single wrapped connection, fixed at construction. Nothing checks it for null, so a null
	 * argument only shows up as a NullPointerException on the first delegated call.
	 */
	private final Connection connection;

	/**
	 * The caller's connection is stored as given, not copied or validated. The proxy and the
	 * caller therefore share one connection, and whatever either does to it the other sees.
	 */
	public ConnectionProxy(final Connection cnn) {
		this.connection = cnn;
	}
	
	/**
	 * Protected and final so that subclasses, for instance inside doSetReadOnly, can act directly
	 * on the same connection the proxy delegates to, without going back through the proxy's own
	 * methods.
	 */
	protected final Connection getInnerConnection(){
		return connection;
	}
	
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#clearWarnings()
	 */
	public final void clearWarnings() throws SQLException {
		connection.clearWarnings();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#close()
	 */
	public final void close() throws SQLException {
		// Closes the wrapped connection itself, not just the proxy. Afterwards isClosed answers
		// from that same inner connection, and any other holder of it sees it closed too.
		connection.close();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#commit()
	 */
	public final void commit() throws SQLException {
		connection.commit();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#createStatement()
	 */
	public final Statement createStatement() throws SQLException {
		// The statements returned here and by the other factory methods are the inner connection's
		// own objects, handed back unwrapped. Anything reached through them belongs to the inner
		// connection, not to this proxy.
		return connection.createStatement();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#createStatement(int, int)
	 */
	public final Statement createStatement(int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#createStatement(int, int, int)
	 */
	public final Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#getAutoCommit()
	 */
	public final boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#getCatalog()
	 */
	public final String getCatalog() throws SQLException {
		return connection.getCatalog();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#getHoldability()
	 */
	public final int getHoldability() throws SQLException {
		return connection.getHoldability();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#getMetaData()
	 */
	public final DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#getTransactionIsolation()
	 */
	public final int getTransactionIsolation() throws SQLException {
		return connection.getTransactionIsolation();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#getTypeMap()
	 */
	public final Map<String, Class<?>> getTypeMap() throws SQLException {
		return connection.getTypeMap();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#getWarnings()
	 */
	public final SQLWarning getWarnings() throws SQLException {
		return connection.getWarnings();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#isClosed()
	 */
	public final boolean isClosed() throws SQLException {
		return connection.isClosed();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#isReadOnly()
	 */
	public final boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#nativeSQL(java.lang.String)
	 */
	public final String nativeSQL(String sql) throws SQLException {
		return connection.nativeSQL(sql);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#prepareCall(java.lang.String)
	 */
	public final CallableStatement prepareCall(String sql) throws SQLException {
		return connection.prepareCall(sql);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#prepareCall(java.lang.String, int, int)
	 */
	public final CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return connection
				.prepareCall(sql, resultSetType, resultSetConcurrency);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#prepareCall(java.lang.String, int, int, int)
	 */
	public final CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#prepareStatement(java.lang.String)
	 */
	public final PreparedStatement prepareStatement(String sql)
			throws SQLException {
		return connection.prepareStatement(sql);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int)
	 */
	public final PreparedStatement prepareStatement(String sql,
			int autoGeneratedKeys) throws SQLException {
		return connection.prepareStatement(sql, autoGeneratedKeys);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int[])
	 */
	public final PreparedStatement prepareStatement(String sql,
			int[] columnIndexes) throws SQLException {
		return connection.prepareStatement(sql, columnIndexes);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#prepareStatement(java.lang.String, java.lang.String[])
	 */
	public final PreparedStatement prepareStatement(String sql,
			String[] columnNames) throws SQLException {
		return connection.prepareStatement(sql, columnNames);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int, int)
	 */
	public final PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency) throws SQLException {
		return connection.prepareStatement(sql, resultSetType,
				resultSetConcurrency);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#prepareStatement(java.lang.String, int, int, int)
	 */
	public final PreparedStatement prepareStatement(String sql,
			int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException {
		return connection.prepareStatement(sql, resultSetType,
				resultSetConcurrency, resultSetHoldability);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#releaseSavepoint(java.sql.Savepoint)
	 */
	public final void releaseSavepoint(Savepoint savepoint) throws SQLException {
		connection.releaseSavepoint(savepoint);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#rollback()
	 */
	public final void rollback() throws SQLException {
		connection.rollback();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#rollback(java.sql.Savepoint)
	 */
	public final void rollback(Savepoint savepoint) throws SQLException {
		connection.rollback(savepoint);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#setAutoCommit(boolean)
	 */
	public final void setAutoCommit(boolean autoCommit) throws SQLException {
		// Unlike setReadOnly, changing auto-commit triggers no subclass hook. Transaction settings
		// pass through untouched.
		connection.setAutoCommit(autoCommit);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#setCatalog(java.lang.String)
	 */
	public final void setCatalog(String catalog) throws SQLException {
		connection.setCatalog(catalog);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#setHoldability(int)
	 */
	public final void setHoldability(int holdability) throws SQLException {
		connection.setHoldability(holdability);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#setReadOnly(boolean)
	 */
	public final void setReadOnly(boolean readOnly) throws SQLException {
		connection.setReadOnly(readOnly);
		// The hook runs strictly after the inner call returns. If the inner setReadOnly throws,
		// the hook is skipped. If the hook itself throws, the exception reaches the caller while
		// the inner connection already carries the new flag, since nothing restores the old value.
		doSetReadOnly(readOnly);
	}

	/**
	 * Hook invoked after the inner connection's read-only flag has been set
	 * 
	 * @throws java.sql.SQLException
	 */
	public void doSetReadOnly(boolean readOnly) throws SQLException {
	}
	
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#setSavepoint()
	 */
	public final Savepoint setSavepoint() throws SQLException {
		return connection.setSavepoint();
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#setSavepoint(java.lang.String)
	 */
	public final Savepoint setSavepoint(String name) throws SQLException {
		return connection.setSavepoint(name);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#setTransactionIsolation(int)
	 */
	public final void setTransactionIsolation(int level) throws SQLException {
		connection.setTransactionIsolation(level);
	}
	/**
	 * @throws java.sql.SQLException
	 * @see java.sql.Connection#setTypeMap(java.util.Map)
	 */
	public final void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		connection.setTypeMap(map);
	}
	
	/**
	 * The Array, Blob, Clob, NClob, SQLXML and Struct factories delegate like the rest. Each
	 * object is created by the inner connection and tied to it.
	 */
	public final Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return connection.createArrayOf(typeName, elements);
	}

	public final Blob createBlob() throws SQLException {
		return connection.createBlob();
	}

	public final Clob createClob() throws SQLException {
		return connection.createClob();
	}

	public final NClob createNClob() throws SQLException {
		return connection.createNClob();
	}

	public final SQLXML createSQLXML() throws SQLException {
		return connection.createSQLXML();
	}

	public final Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		return connection.createStruct(typeName, attributes);
	}

	public final Properties getClientInfo() throws SQLException {
		return connection.getClientInfo();
	}

	public final String getClientInfo(String name) throws SQLException {
		return connection.getClientInfo(name);
	}

	public final boolean isValid(int timeout) throws SQLException {
		return connection.isValid(timeout);
	}

	/**
	 * The declared exception is SQLClientInfoException, matching the Connection interface, so any
	 * failure from the inner connection reaches the caller in that form.
	 */
	public final void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		connection.setClientInfo(properties);
	}

	public final void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		connection.setClientInfo(name, value);
	}
	
	/**
	 * The answer comes only from the inner connection. This method never compares the requested
	 * interface against the proxy's own class.
	 */
	public final boolean isWrapperFor(Class<?> iface) throws SQLException {
		return connection.isWrapperFor(iface);
	}
	
	/**
	 * Passed straight to the inner connection, so unwrapping happens entirely on its side. The
	 * proxy does not return itself for its own type.
	 */
	public final <T> T unwrap(Class<T> iface) throws SQLException {
		return connection.unwrap(iface);
	}
	
	/* JDBC4 FEATURES (not supported) */
	
	public void setSchema(String schema) throws SQLException{
		throw new NotImplementedException(); 
	}

	public String getSchema() throws SQLException{
		throw new NotImplementedException(); 
	}
	
	public void abort(Executor executor) throws SQLException{
		throw new NotImplementedException(); 
	}
	
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException{
		throw new NotImplementedException(); 
	}
	
	public int getNetworkTimeout() throws SQLException{
		throw new NotImplementedException(); 
	}
}
