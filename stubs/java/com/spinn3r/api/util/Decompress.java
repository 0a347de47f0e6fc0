// Stand-in for the client library: inflates a content extract.
package com.spinn3r.api.util;

import com.spinn3r.api.protobuf.ContentApi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

public class Decompress {
	
	// Returns the zlib-compressed HTML as UTF-8 text, or null when the content has no data.
	public static String getContentAsString(ContentApi.Content content) throws IOException {
		if (content.getData().isEmpty()) {
			return null;
		}
		try (InflaterInputStream in = new InflaterInputStream(content.getData().newInput())) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
	
}
