// Stand-in for the client library: opens a stream of length-delimited ContentApi.Entry messages.
package com.spinn3r.api;

import com.spinn3r.api.protobuf.ContentApi;
import com.spinn3r.api.util.Decoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EntryDecoderFactory {
	
	public static EntryDecoderFactory newFactory() {
		return new EntryDecoderFactory();
	}
	
	public Decoder<ContentApi.Entry> get(String path) throws IOException {
		return get(new File(path));
	}
	
	public Decoder<ContentApi.Entry> get(File file) throws IOException {
		return new Decoder<>(new BufferedInputStream(new FileInputStream(file)), ContentApi.Entry.parser());
	}
	
}
