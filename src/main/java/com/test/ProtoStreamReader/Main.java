/*
 * Given a path argument, parses that file, or the folder's streams, and prints the result; with no
 * argument, reads entries from one fixed stream file until read returns null and writes each
 * entry's text to data.txt.
 */
package com.test.ProtoStreamReader;

import com.spinn3r.api.EntryDecoderFactory;
import com.spinn3r.api.protobuf.ContentApi;
import com.spinn3r.api.util.Decoder;
import com.spinn3r.api.util.Decompress;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Main {
	
	
	public static void main(String[] args) throws IOException {
		
		// Convert the given stream file, or every stream of the given folder, to CSV.
		if (args.length > 0) {
			File source = new File(args[0]);
			SocialMediaDataParser parser = new SocialMediaDataParser();
			System.out.println(source.isDirectory() ? parser.parseDir(source) : parser.parseFile(source));
			return;
		}
		
		// Dump every entry of the stream into data.txt.
		EntryDecoderFactory factory = EntryDecoderFactory.newFactory();
	    // Starts null so the finally block closes the decoder only if the factory call succeeded.
	    Decoder<ContentApi.Entry> decoder = null;
	    // Opened before the try, so the finally block closes it even when decoding throws.
	    FileWriter fw = new FileWriter("data.txt");
	    try {
	      ContentApi.Entry entry;
	      decoder = factory.get("C:\\Users\\user\\Desktop\\ProtoReader\\news\\3.protostream");
	      // A null from read marks the end of the stream.
	      while ((entry = decoder.read()) != null) {
	        Decompress.getContentAsString(entry.getPermalinkEntry().getContentExtract());
	        fw.write(entry + "g\n\n\n\n\n");
	      }
	    } finally {
	      if (decoder != null) {
	        decoder.close();
	      }
	      fw.close();
	    }
	}
	
}
