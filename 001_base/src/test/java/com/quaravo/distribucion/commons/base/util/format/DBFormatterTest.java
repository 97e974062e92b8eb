/*
 * Tests for DBFormatter, which writes the rows of a JDBC ResultSet as text lines through a
 * Formatter and FormatSymbols. Before each test an in-memory H2 table of two rows is created; it
 * has an integer, a decimal, a string, a date and an always-null column. The tests check the
 * default line format, a custom separator and null text, the time and timestamp forms, the digits
 * kept for float and decimal values, and the order of calls a ResultSetHandler receives.
 */
package com.quaravo.distribucion.commons.base.util.format;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DBFormatterTest {

    /**
     * The expected text uses the platform line separator because each dumped row ends with it.
     */
    private static final String LINE = System.getProperty("line.separator");

    private Connection connection;

    @Before
    public void createTable() throws SQLException {
        // An in-memory H2 database named dump; closing the only connection after each test
        // discards it, so every test starts from a new table.
        connection = DriverManager.getConnection("jdbc:h2:mem:dump");
        try (Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE ITEM (ID INTEGER, PRICE DECIMAL(10,2), NAME VARCHAR(10), SOLD_ON DATE, NOTE VARCHAR(10))");
        }
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO ITEM VALUES (?, ?, ?, ?, ?)")) {
            insert.setInt(1, 1);
            insert.setBigDecimal(2, new BigDecimal("12.5"));
            insert.setString(3, "abc");
            insert.setDate(4, java.sql.Date.valueOf("2024-01-31"));
            // The second row sets no value for NOTE, so the parameter set here stays null for both
            // inserts.
            insert.setNull(5, Types.VARCHAR);
            insert.executeUpdate();
            insert.setInt(1, 2);
            insert.setBigDecimal(2, new BigDecimal("0.1"));
            insert.setString(3, "de");
            insert.setDate(4, java.sql.Date.valueOf("2024-02-01"));
            insert.executeUpdate();
        }
    }

    @After
    public void dropTable() throws SQLException {
        connection.close();
    }

    private ResultSet rows() throws SQLException {
        // Ordering by ID fixes the row order that the expected strings depend on.
        return connection.createStatement().executeQuery("SELECT * FROM ITEM ORDER BY ID");
    }

    @Test
    public void dumpWritesOneLinePerRow() throws Exception {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Returns the number of rows written, 2 here.
        final int count = DBFormatter.dump(rows(), new Formatter(FormatSymbols.getInstance()), output, 1);

        assertEquals(2, count);
        // With the default symbols, columns are joined by "|", a null column is written as
        // nothing, decimals get seven places (12.5 becomes 12.5000000), and dates read yyyy/MM/dd.
        assertEquals("1|12.5000000|abc|2024/01/31|" + LINE + "2|0.1000000|de|2024/02/01|" + LINE, output.toString());
    }

    @Test
    public void dumpTakesTheSeparatorAndTheNullTextOfTheSymbols() throws Exception {
        final Map<String, String> symbols = new HashMap<String, String>();
        symbols.put(FormatSymbols.FORMAT_SEPARATOR, ";");
        symbols.put(FormatSymbols.FORMAT_NULL, "NULL");
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The separator and the null text both come from the symbols map, so the null NOTE column
        // prints as NULL.
        DBFormatter.dump(rows(), new Formatter(new FormatSymbols(symbols)), output);

        assertEquals("1;12.5000000;abc;2024/01/31;NULL" + LINE + "2;0.1000000;de;2024/02/01;NULL" + LINE,
                output.toString());
    }

    @Test
    public void timesAndTimestampsPrintOnTheTwentyFourHourClock() throws Exception {
        // The cast makes the driver report TIME and TIMESTAMP column types for the two parameters.
        try (PreparedStatement select = connection.prepareStatement("SELECT CAST(? AS TIME), CAST(? AS TIMESTAMP)")) {
            select.setTime(1, java.sql.Time.valueOf("15:45:00"));
            select.setTimestamp(2, java.sql.Timestamp.valueOf("2023-12-31 23:59:59"));
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            DBFormatter.dump(select.executeQuery(), new Formatter(FormatSymbols.getInstance()), output);

            // A time prints as hours and minutes on the 24-hour clock, while a timestamp adds the
            // date and seconds.
            assertEquals("15:45|2023/12/31 23:59:59" + LINE, output.toString());
        }
    }

    @Test
    public void floatAndDecimalColumnsKeepTheirDigits() throws Exception {
        final Formatter formatter = new Formatter(FormatSymbols.getInstance());
        // A FLOAT with scale 0 still prints seven decimal places.
        assertEquals("1234567.8910000", DBFormatter.format(formatter, Types.FLOAT, 0, 1234567.891d));
        // The value has 20 significant digits, more than a double can hold, so all of them
        // printing shows the decimal is not converted to a double.
        assertEquals("1234567890123.4567891",
                DBFormatter.format(formatter, Types.DECIMAL, 7, new BigDecimal("1234567890123.4567891")));

        try (PreparedStatement select = connection.prepareStatement("SELECT CAST(? AS DECIMAL(20,7))")) {
            select.setBigDecimal(1, new BigDecimal("1234567890123.4567891"));
            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            // dump takes the same path for a DECIMAL(20,7) column, so its digits survive as well.
            DBFormatter.dump(select.executeQuery(), formatter, output);

            assertEquals("1234567890123.4567891" + LINE, output.toString());
        }
    }

    @Test
    public void aHandlerGetsEveryRowBetweenInitAndClose() throws Exception {
        final Formatter formatter = new Formatter(FormatSymbols.getInstance());
        final List<String> heard = new ArrayList<String>();
        // init is called once before the rows, handle once per row with that row's items, and
        // close once at the end; the row count is still returned.
        final int count = DBFormatter.dump(rows(), new ResultSetHandler() {
            @Override
            public void init() {
                heard.add("init");
            }

            @Override
            public void handle(final List<DBFormatterItem> data) {
                // toString with separator "|" and empty null text builds the same line dump
                // writes, ending in the line separator.
                heard.add(DBFormatter.toString("|", "", formatter, data));
            }

            @Override
            public void close() {
                heard.add("close");
            }
        });

        assertEquals(2, count);
        assertEquals("[init, 1|12.5000000|abc|2024/01/31|" + LINE + ", 2|0.1000000|de|2024/02/01|" + LINE + ", close]",
                heard.toString());
    }
}
