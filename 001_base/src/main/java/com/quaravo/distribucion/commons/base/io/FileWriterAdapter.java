package com.quaravo.distribucion.commons.base.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Java file writer wrapper.
 */
public class FileWriterAdapter {
    /**
     * FileWriter encodes characters with the platform default charset, and getEncoding reports
     * which charset that is.
     */
    private final FileWriter fileWriter;
    /**
     * Used only by length and toString, and names the same path as fileWriter.
     */
    private final File file;

    /**
     * Overwrites any existing file. Use the append constructor to keep its content.
     */
    public FileWriterAdapter(final File file) throws IOException {
	this.fileWriter = new FileWriter(file);
	this.file = file;
    }

    public FileWriterAdapter(final File file, final boolean append) throws IOException {
	this.fileWriter = new FileWriter(file, append);
	this.file = file;
    }

    public FileWriterAdapter(final String fileName) throws IOException {
	this.fileWriter = new FileWriter(fileName);
	this.file = new File(fileName);
    }

    public FileWriterAdapter(final String fileName, final boolean append) throws IOException {
	this.fileWriter = new FileWriter(fileName, append);
	this.file = new File(fileName);
    }

    public final void close() throws IOException {
	this.fileWriter.close();
    }

    public final void flush() throws IOException {
	this.fileWriter.flush();
    }

    /**
     * Returns null once the writer has been closed.
     */
    public final String getEncoding() {
	return this.fileWriter.getEncoding();
    }

    /**
     * Writes a portion of an array of characters.
     * 
     * @param cbuf
     *            Array of characters
     * @param off
     *            Offset from which to start reading characters
     * @param len
     *            Number of characters to write
     */
    public final void write(final char[] cbuf, final int off, final int len) throws IOException {
	this.fileWriter.write(cbuf, off, len);
    }

    /**
     * Writes a single character.
     * 
     * @param c
     *            Int specifying a character to be written.
     */
    public final void write(final int c) throws IOException {
	this.fileWriter.write(c);
    }

    /**
     * Writes a portion of a string.
     * 
     * @param str
     *            String to be written
     * @param off
     *            Offset from which to start reading characters
     * @param len
     *            Number of characters to be written
     */
    public final void write(final String str, final int off, final int len) throws IOException {
	this.fileWriter.write(str, off, len);
    }

    /**
     * Writes a string.
     * 
     * @param str
     *            String to be written
     */
    public final void write(final String str) throws IOException {
	this.fileWriter.write(str);
    }

    /**
     * Writes an array of characters.
     * 
     * @param cbuf
     *            Array of characters to be written.
     */
    public final void write(final char[] cbuf) throws IOException {
	this.fileWriter.write(cbuf);
    }

    /**
     * Returns the length, in bytes, of the file this
     * {@code FileWriterAdapter} represents, as given by
     * {@link File#length()}.
     */
    public final long length() throws SecurityException {
	// Reads the size on disk, so characters still held in the writer are not counted until flush.
	// A missing file gives 0.
	return this.file.length();
    }

    /**
     * Returns the string representation of this {@code FileWriterAdapter}, the
     * path to the file in the underlying operating system.
     */
    @Override
    public final String toString() {
	return this.file.toString();
    }
}
