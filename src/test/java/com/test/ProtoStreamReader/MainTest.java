package com.test.ProtoStreamReader;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;
import com.spinn3r.api.protobuf.ContentApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.DeflaterInputStream;

import org.junit.Test;

// Surefire runs these tests in target/run, so Main's relative files land there.
public class MainTest {
	
	// Writes the entries to file as a stream of length-delimited messages.
	static void write(File file, ContentApi.Entry... entries) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (ContentApi.Entry entry : entries) {
				entry.writeDelimitedTo(out);
			}
		}
	}
	
	// An entry named title, with the given categories and, unless html is null, its deflated content extract.
	static ContentApi.Entry entry(String title, String html, String... categories) throws IOException {
		ContentApi.PermalinkEntry.Builder permalink = ContentApi.PermalinkEntry.newBuilder()
				.addLink(ContentApi.Link.newBuilder().setHref("https://news.example.org/" + title))
				.addAllCategory(Arrays.asList(categories));
		if (html != null) {
			permalink.setContentExtract(ContentApi.Content.newBuilder().setData(ByteString.readFrom(
					new DeflaterInputStream(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8))))));
		}
		return ContentApi.Entry.newBuilder()
				.setSource(ContentApi.Source.newBuilder().setTitle("Page " + title))
				.setFeed(ContentApi.Feed.newBuilder().setDescription("News"))
				.setFeedEntry(ContentApi.FeedEntry.newBuilder().setTitle(title).setLastPublished("2026-12-01")
						.setDateFound("2026-12-02").addAuthor(ContentApi.Author.newBuilder().setName("Ann")))
				.setPermalinkEntry(permalink).build();
	}
	
	@Test
	public void dumpWritesEveryEntryInOrder() throws IOException {
		ContentApi.Entry one = entry("one", "<p>Hello</p>", "a");
		ContentApi.Entry two = entry("two", null);
		write(new File("C:\\Users\\user\\Desktop\\ProtoReader\\news\\3.protostream"), one, two);
		Main.main(new String[0]);
		assertEquals(one + "g\n\n\n\n\n" + two + "g\n\n\n\n\n", Files.readString(Path.of("data.txt")));
	}
	
}
