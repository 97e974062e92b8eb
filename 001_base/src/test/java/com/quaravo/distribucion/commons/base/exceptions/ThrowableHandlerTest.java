/*
 * Checks that SystemThrowableHandler prints a full stack trace, cause included, to System.err, and
 * that a handler appended after it still receives the same throwable.
 */
package com.quaravo.distribucion.commons.base.exceptions;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ThrowableHandlerTest {

	@Test
	public void systemHandlerPrintsTheStackTraceAndTheChainGoesOn() {
		final Throwable[] seen = new Throwable[1];
		final ThrowableHandler chain = new SystemThrowableHandler().append(new ThrowableHandler() {
			@Override
			protected void doHandle(final Throwable e) {
				seen[0] = e;
			}
		});
		final Exception error = new IllegalStateException("outer", new IllegalArgumentException("inner"));

		// System.err is swapped for a buffer and restored in finally, so a failing handle cannot
		// leave later tests writing into it.
		final PrintStream err = System.err;
		final ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setErr(new PrintStream(captured, true));
		try {
			chain.handle(error);
		} finally {
			System.setErr(err);
		}

		final String printed = captured.toString();
		assertTrue(printed, printed.contains("java.lang.IllegalStateException: outer"));
		// A frame of this test class proves the trace itself was printed, not only the message.
		assertTrue(printed, printed.contains("at " + getClass().getName()));
		assertTrue(printed, printed.contains("Caused by: java.lang.IllegalArgumentException: inner"));
		assertSame(error, seen[0]);
	}
}
