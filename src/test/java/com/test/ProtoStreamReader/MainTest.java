/*
 * Runs Main and SocialMediaDataParser end to end on protobuf input and checks what they write.
 * Each test builds ContentApi.Entry messages with entry(), saves them with write() as
 * length-delimited messages, runs the code under test, and then reads the output with read() or as
 * plain text. Most tests keep their files in a per-test temporary folder. The first test instead
 * writes to a fixed absolute path and checks data.txt in the working directory.
 */
package com.test.ProtoStreamReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.spinn3r.api.protobuf.ContentApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DeflaterInputStream;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Surefire runs these tests in target/run, so Main's relative files land there.
public class MainTest {
	
	/**
	 * Each test gets a fresh directory, which is deleted after the test, so CSVs from one test
	 * cannot leak into another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	// Writes the entries to file as a stream of length-delimited messages.
	static void write(File file, ContentApi.Entry... entries) throws IOException {
		// The stream is closed before Main runs, so every message has been flushed to disk.
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (ContentApi.Entry entry : entries) {
				// Each message is prefixed with its varint length, which is the framing that
				// parseDelimitedFrom reads back.
				entry.writeDelimitedTo(out);
			}
		}
	}
	
	// An entry named title, with the given categories and, unless html is null, its deflated content extract.
	static ContentApi.Entry entry(String title, String html, String... categories) throws IOException {
		// Every entry gets one link to news.example.org, which is why the expected Channel column
		// is that host.
		ContentApi.PermalinkEntry.Builder permalink = ContentApi.PermalinkEntry.newBuilder()
				.addLink(ContentApi.Link.newBuilder().setHref("https://news.example.org/" + title))
				.addAllCategory(Arrays.asList(categories));
		if (html != null) {
			// With a default Deflater, DeflaterInputStream emits zlib-wrapped data, which an
			// InflaterInputStream can restore.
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
	
	// Reads every row of a CSV, the header first.
	static List<CSVRecord> read(File csv) throws IOException {
		try (Reader in = new FileReader(csv)) {
			return CSVFormat.EXCEL.parse(in).getRecords();
		}
	}
	
	@Test
	public void dumpWritesEveryEntryInOrder() throws IOException {
		ContentApi.Entry one = entry("one", "<p>Hello</p>", "a");
		ContentApi.Entry two = entry("two", null);
		// The extract of "one" holds a single paragraph, and "two" has no extract at all.
		write(new File("C:\\Users\\user\\Desktop\\ProtoReader\\news\\3.protostream"), one, two);
		Main.main(new String[0]);
		// Each entry is expected in its protobuf text form, followed by "g" and five newlines, in
		// the order it was written.
		assertEquals(one + "g\n\n\n\n\n" + two + "g\n\n\n\n\n", Files.readString(Path.of("data.txt")));
	}
	
	@Test
	public void fileGetsItsCsvBesideIt() throws IOException {
		File stream = folder.newFile("3.protostream");
		// entry() always adds the author Ann, so the builder copy removes that author to test an
		// empty Author field.
		ContentApi.Entry.Builder two = entry("two", null).toBuilder();
		two.getFeedEntryBuilder().clearAuthor();
		write(stream, entry("one", "<p>Hello\n<b>world</b></p>", "a", "b"), two.build());
		Main.main(new String[] { stream.getPath() });
		// For a single file, the CSV is written next to it with the extension replaced.
		List<CSVRecord> rows = read(new File(folder.getRoot(), "3.csv"));
		assertEquals(3, rows.size());
		assertEquals(Arrays.asList("Page Title", "Post Title", "Published Date", "Found Date", "Channel", "Link", "Description",
				"Category", "Author", "Content"), rows.get(0).toList());
		// The categories a and b join as "a:b". The tags are stripped from
		// "<p>Hello\n<b>world</b></p>", leaving "Hello world".
		assertEquals(Arrays.asList("Page one", "one", "2026-12-01", "2026-12-02", "news.example.org", "https://news.example.org/one",
				"News", "a:b", "Ann", "Hello world"), rows.get(1).toList());
		// No categories, no author and no content extract leave their fields empty.
		assertEquals(Arrays.asList("", "", ""), Arrays.asList(rows.get(2).get(7), rows.get(2).get(8), rows.get(2).get(9)));
	}
	
	@Test
	public void folderMergesEveryStreamIntoDataCsv() throws IOException {
		write(folder.newFile("a.protostream"), entry("one", null));
		write(folder.newFile("b.PROTOSTREAM"), entry("two", null), entry("three", null));
		write(folder.newFile("c.txt"), entry("four", null));
		Main.main(new String[] { folder.getRoot().getPath() });
		// The header's "Post Title" sorts first because uppercase letters come before lowercase.
		// Only one header is expected, so the merged file holds one header row. The entry in c.txt
		// is left out, while b.PROTOSTREAM is read despite its uppercase extension.
		List<String> titles = read(new File(folder.getRoot(), "data.csv")).stream().map(row -> row.get(1)).sorted().toList();
		assertEquals(Arrays.asList("Post Title", "one", "three", "two"), titles);
	}
	
	@Test
	public void csvNameReplacesOnlyTheLastExtension() throws IOException {
		SocialMediaDataParser parser = new SocialMediaDataParser();
		write(folder.newFile("a.b.protostream"), entry("one", null));
		write(folder.newFile("news"), entry("one", null));
		// parseFile returns the CSV name. Only the text after the last dot is swapped, and a name
		// with no dot simply gets ".csv" appended.
		assertEquals("a.b.csv", parser.parseFile(new File(folder.getRoot(), "a.b.protostream")));
		assertEquals("news.csv", parser.parseFile(new File(folder.getRoot(), "news")));
		assertTrue(new File(folder.getRoot(), "a.b.csv").isFile() && new File(folder.getRoot(), "news.csv").isFile());
	}
	
}
