package com.quaravo.distribucion.commons.base.io;

import java.io.IOException;

/**
 * Buffer for opened file to achieve a better write performance, writes blocks
 * instead of lines. Use method synchronization to avoid concurrence problems
 * during write. Use method {@code addLine(String)} to add line to the buffer.
 * The method {@code close()} must be called to close the file. {@code toString}
 * method returns the {@code FileWriterAdapter} representation.
 */
public class FileDataBuffer {
    /**
     * Replaced with a new instance after each write, so text already handed to the file is never
     * changed again.
     */
    private StringBuffer buffer;
    private final FileWriterAdapter file;
    /**
     * Counts every line ever added, not only the lines in the current block.
     */
    private int counter;
    private final int bufferSize;

    /**
     * bufferSize must be positive, because zero makes the modulo in addLine throw
     * ArithmeticException.
     */
    public FileDataBuffer(final FileWriterAdapter file, final int bufferSize) {
	this.file = file;
	this.buffer = new StringBuffer();
	this.counter = 0;
	this.bufferSize = bufferSize;
    }

    /**
     * Adds line to the buffer, and after buffer size lines are added to
     * buffer, the buffer is written to the file, then the buffer is clear.
     * 
     * @param line
     *            Line to add to file.
     * @throws IOException
     */
    public final synchronized void addLine(final String line) throws IOException {
	this.buffer.append(line);
	this.counter++;
	// With bufferSize 3 the block is written after lines 3, 6 and 9. Lines are appended as given,
	// so each one must already carry its own line separator.
	if (this.counter % this.bufferSize == 0) {
	    this.file.write(this.buffer.toString());
	    this.file.flush();
	    this.buffer = new StringBuffer();
	}
    }

    /**
     * Writes the remaining buffer to the file and then closes the file writer,
     * even if the write fails.
     * 
     * @throws IOException
     */
    public final synchronized void close() throws IOException {
	// Writes whatever is left, possibly nothing. The finally block closes the file even if this
	// write fails.
	try {
	    this.file.write(this.buffer.toString());
	    this.file.flush();
	    this.buffer = new StringBuffer();
	} finally {
	    this.file.close();
	}
    }

    /**
     * Returns the string representation of the {@code FileWriterAdapter} related to
     * this buffer, the path to the file in the underlying Operating System.
     */
    @Override
    public final String toString() {
	return this.file.toString();
    }
}
