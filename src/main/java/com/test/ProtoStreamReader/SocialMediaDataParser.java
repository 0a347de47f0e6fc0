/*
 * Decodes protostream entries and writes one quoted CSV row of ten fields per entry. parseFile and
 * parseDir each open a CSVPrinter with a header row and hand it to parse, which reads entries
 * until the decoder returns null. parseDir shares one printer across all matching files, so their
 * rows end up in one data.csv. The callers own the printer; parse closes only its own decoder.
 */
package com.test.ProtoStreamReader;

import com.spinn3r.api.EntryDecoderFactory;
import com.spinn3r.api.protobuf.ContentApi;
import com.spinn3r.api.util.Decoder;
import com.spinn3r.api.util.Decompress;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.QuoteMode;
import org.jsoup.Jsoup;

public class SocialMediaDataParser {
	
	/**
	 * Appends rows to a printer the caller opened, so it can be called once per file against the
	 * same printer. Each entry needs at least one permalink link, because getLink(0) is read
	 * without a check.
	 */
	public void parse(File sourceFile, CSVPrinter csvPrinter) throws IOException {
		
		// Create decoder.
		EntryDecoderFactory factory = EntryDecoderFactory.newFactory();
	    Decoder<ContentApi.Entry> decoder = null;
	    
	    try {
	    	decoder = factory.get(sourceFile);
	    	
	    	ContentApi.Entry entry;
		    while ((entry = decoder.read()) != null) {
		    	// Extract data from entries.
		    	// Page Title.
		    	String pageTitle = entry.getSource().getTitle();
		    	
		    	// Post Title.
		    	String postTitle = entry.getFeedEntry().getTitle();
		    	
		    	// Published Date.
		    	String publishedDate = entry.getFeedEntry().getLastPublished();
		    	
		    	// Found Date.
		    	String foundDate = entry.getFeedEntry().getDateFound();
		    	
		    	// Author.
		    	String author = entry.getFeedEntry().getAuthorCount() == 0 ? "" : entry.getFeedEntry().getAuthor(0).getName();
		    	
		    	// Link.
		    	String link = entry.getPermalinkEntry().getLink(0).getHref();
		    	
		    	// Description.
		    	String description = entry.getFeed().getDescription();
		    	
		    	// Category.
		    	List<String> catList = entry.getPermalinkEntry().getCategoryList();
		        StringBuilder catSB = new StringBuilder();
		        for (String cat : catList) {
		        	catSB.append(cat + ":");
		        }
		        // Categories are joined with a trailing colon, which is then cut off:
		        // ["news","sport"] gives "news:sport:" and then "news:sport". An empty list gives
		        // "" and skips the cut.
		        String category = catSB.toString();
		        if(category != null && category.length() != 0) {
		        	category = category.substring(0, category.length()-1);
		        }
		        
		    	// Channel.
		        URL url = new URL(link);
		        // The channel is only the host of the link, with no scheme, port or path. A
		        // malformed link makes new URL throw an IOException, which ends parse.
		        String channel = url.getHost();
		        
		        // Content.
		        String encodedText = Decompress.getContentAsString(entry.getPermalinkEntry().getContentExtract());
		        String content = "";
		        // When the decompressed extract is null or empty, content stays "".
		        if (encodedText != null && !encodedText.isEmpty()) {
		        	// Jsoup parses the extract as HTML and keeps only its visible text, without
		        	// the tags.
		        	content = Jsoup.parse(encodedText).text();
		        }
		        // Any newline left in the text becomes a tab, so each content cell stays on one
		        // line.
		        content = content.replaceAll("\n", "\t");
		        
		    	// Print parsed data into CSV file.
		    	csvPrinter.print(pageTitle);
				csvPrinter.print(postTitle);
				csvPrinter.print(publishedDate);
				csvPrinter.print(foundDate);
				csvPrinter.print(channel);
				csvPrinter.print(link);
				csvPrinter.print(description);
				csvPrinter.print(category);
				csvPrinter.print(author);
				csvPrinter.print(content);
				// The print order must match the header order set in parseFile and parseDir;
				// println ends the record.
				csvPrinter.println();
				
		    }
	    } finally {
	      if (decoder != null) {
	    	  decoder.close();
	      }
	    }
	}

	/**
	 * Writes the CSV next to the source file and strips only the last extension: "a.b.protostream"
	 * becomes "a.b.csv", and a name with no dot just gains ".csv". An existing file of that name
	 * is overwritten.
	 */
	public String parseFile(File sourceFile) throws IOException {
		FileWriter fw = null;
		CSVPrinter csvPrinter = null;
		String csvFileName = null;
		try{
			// Create CSV file.
			File parentFile = sourceFile.getParentFile();
			String fileName = sourceFile.getName();
			if (!fileName.contains(".")) {
				csvFileName = fileName + ".csv";
			} else {
				fileName = fileName.substring(0, fileName.lastIndexOf("."));
				csvFileName = fileName + ".csv";
			}
			// getParentFile is null for a bare file name, so the CSV then lands in the working
			// directory.
			File csvFile = new File((parentFile == null?"" : parentFile.getPath()+File.separator) + csvFileName);
			fw = new FileWriter(csvFile);
			
			// Define CSV Headers.
			CSVFormat outFormat = CSVFormat.EXCEL.withHeader("Page Title", "Post Title", "Published Date", "Found Date", "Channel", "Link", "Description",
										"Category", "Author", "Content").withQuoteMode(QuoteMode.ALL);
			csvPrinter = new CSVPrinter(fw, outFormat);
			
			// Fill CSV File with data for current file.
			parse(sourceFile, csvPrinter);
		} finally {
			if (csvPrinter != null) {
				// The printer is flushed and closed before the writer, so rows buffered before any
				// failure are still written out.
				csvPrinter.flush();
				csvPrinter.close();
			}
			if (fw != null) {
				fw.close();
			}
		}
		return csvFileName;
	}
	
	public String parseDir(File sourceDir) throws IOException {
		// Get all files with format proto-stream in the source directory.
		File[] fileList = sourceDir.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				// The suffix match ignores case, so the data.csv output is never picked up as
				// input.
				return name.toLowerCase().endsWith(".protostream");
			}
		});
		
		FileWriter fw = null;
		CSVPrinter csvPrinter = null;
		String csvFileName = null;
		try{
			// Create CSV file.
			csvFileName = sourceDir.getAbsolutePath() + File.separator + "data.csv";
			File csvFile = new File(csvFileName);
			fw = new FileWriter(csvFile);
			
			// Define CSV Headers.
			CSVFormat outFormat = CSVFormat.EXCEL.withHeader("Page Title", "Post Title", "Published Date", "Found Date", "Channel", "Link", "Description",
										"Category", "Author", "Content").withQuoteMode(QuoteMode.ALL);
			csvPrinter = new CSVPrinter(fw, outFormat);
			
			// Fill CSV File with data for each file.
			for (int i=0;i<fileList.length;i++) {
				System.out.println("Processing file [" + (i+1) + "/" + fileList.length + "] : " + fileList[i].getName());
				// An exception from one file stops the remaining files, but the finally block
				// still flushes the rows written so far.
				parse(fileList[i], csvPrinter);
			}
		} finally {
			if (csvPrinter != null) {
				csvPrinter.flush();
				csvPrinter.close();
			}
			if (fw != null) {
				fw.close();
			}
		}
		return csvFileName;
	}
	
}
