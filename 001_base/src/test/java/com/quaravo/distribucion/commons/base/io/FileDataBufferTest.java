/*
 * Checks that FileDataBuffer writes added lines to its file in blocks of the given size and writes
 * whatever remains when it is closed.
 */
package com.quaravo.distribucion.commons.base.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileDataBufferTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(final File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
    }

    @Test
    public void linesReachTheFileInBlocksAndTheRestOnClose() throws IOException {
        final File file = folder.newFile("lines.txt");
        // With a block of 3, the first three lines reach the file on the third addLine, and four
        // stays buffered until close.
        final FileDataBuffer buffer = new FileDataBuffer(new FileWriterAdapter(file), 3);
        for (final String line : new String[] {"one\n", "two\n", "three\n", "four\n"}) {
            buffer.addLine(line);
        }
        assertEquals("one\ntwo\nthree\n", read(file));

        buffer.close();
        assertEquals("one\ntwo\nthree\nfour\n", read(file));
        // toString gives the path of the underlying file.
        assertEquals(file.toString(), buffer.toString());
    }
}
