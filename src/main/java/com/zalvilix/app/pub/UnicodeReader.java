/*
 * Sniffs up to four leading bytes and chooses the charset from them. It pushes back any bytes that
 * are not part of the mark, then wraps the stream in an InputStreamReader.
 */
package com.zalvilix.app.pub;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads a stream in the encoding its byte-order mark names, skipping the mark; without a mark it
 * reads in defaultEncoding.
 */
public class UnicodeReader extends Reader {
	private static final int BOM_SIZE = 4;
	private final InputStreamReader reader;

	public UnicodeReader(InputStream in, String defaultEncoding) throws IOException {
		PushbackInputStream pin = new PushbackInputStream(in, BOM_SIZE);
		byte[] bom = new byte[BOM_SIZE];
		int n = pin.read(bom, 0, BOM_SIZE);
		String encoding = defaultEncoding;
		int bomLength = 0;
		// The UTF-32 marks are tested before UTF-16 because FF FE 00 00 also starts with the
		// UTF-16LE mark.
		if (n >= 4 && bom[0] == 0 && bom[1] == 0 && bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
			encoding = "UTF-32BE";
			bomLength = 4;
		} else if (n >= 4 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE && bom[2] == 0 && bom[3] == 0) {
			encoding = "UTF-32LE";
			bomLength = 4;
		} else if (n >= 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
			encoding = "UTF-8";
			bomLength = 3;
		} else if (n >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
			encoding = "UTF-16BE";
			bomLength = 2;
		} else if (n >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
			encoding = "UTF-16LE";
			bomLength = 2;
		}
		// Bytes read past the mark go back: a UTF-8 mark found in four bytes read pushes back one,
		// and no mark pushes back all n; an empty stream gives an n of -1, so nothing is pushed
		// back.
		if (n > bomLength) {
			pin.unread(bom, bomLength, n - bomLength);
		}
		reader = new InputStreamReader(pin, encoding);
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		return reader.read(cbuf, off, len);
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
