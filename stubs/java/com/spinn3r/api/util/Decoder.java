// Stand-in for the client library: reads length-delimited messages one at a time.
package com.spinn3r.api.util;

import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public class Decoder<T> {
	
	private final InputStream in;
	private final Parser<T> parser;
	
	public Decoder(InputStream in, Parser<T> parser) {
		this.in = in;
		this.parser = parser;
	}
	
	// Returns the next message, or null once the stream is exhausted.
	public T read() throws IOException {
		return parser.parseDelimitedFrom(in);
	}
	
	public void close() throws IOException {
		in.close();
	}
	
}
