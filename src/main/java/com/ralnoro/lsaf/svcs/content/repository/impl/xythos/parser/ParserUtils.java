/*
 * Extracts plain text from local files for indexing, with one public static method per format;
 * each takes the OS path to read and a repository path that appears only in log messages. Most
 * methods open the file, pass the stream to a format library (Swing RTF kit, Jericho, StAX, POI,
 * PDFBox), build the full text as a String, log it at debug level and return a StringReader over
 * it, so the stream is closed in a finally block before the caller reads anything. The plain-text
 * method differs: it first detects the charset, then reopens the file and returns a reader over
 * the live stream. The binary method keeps only runs of ASCII letters and digits.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos.parser;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import net.htmlparser.jericho.CharStreamSourceUtil;
import net.htmlparser.jericho.Source;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.poi.hslf.extractor.PowerPointExtractor;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xslf.extractor.XSLFPowerPointExtractor;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public final class ParserUtils {

	private static final Log LOG = LogFactory.getLog(ParserUtils.class);

	/**
	 * Holds only static methods; the private constructor prevents instances.
	 */
	private ParserUtils() {
	}

	/**
	 * Closes the given stream or document when it is not null and discards any IOException from
	 * close, so a failed close never replaces the result or exception of the parse that called it.
	 */
	private static void doCloseQuietly(final Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (final IOException ioe) {
		}
	}

	/**
	 * Returns the charset name that ICU detects, or "UTF-8" when no name comes back or the
	 * confidence (ICU's 0 to 100 scale) is below 50; a match reported at confidence 40 still
	 * yields "UTF-8". The stream is closed here, so parseTextForIndexing has to open the file a
	 * second time.
	 */
	private static String doDetectCharset(final String osPath, final String repositoryPath) throws IOException {
		final InputStream in = new BufferedInputStream(new FileInputStream(osPath));
		try {
			// ICU's detector needs an input stream that supports mark and reset, which the
			// BufferedInputStream wrapper provides.
			final CharsetDetector detector = new CharsetDetector().setText(in);
			final CharsetMatch match = detector.detect();
			String charset = match.getName();
			if ((charset == null) || (match.getConfidence() < 50)) {
				charset = "UTF-8";
				if (LOG.isDebugEnabled()) {
					LOG.debug("Indexing " + repositoryPath + "[" + osPath
							+ "] Character set could not be detected, using default " + charset);
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] Character set detected is " + charset);
				}
			}
			return charset;
		} finally {
			doCloseQuietly(in);
		}
	}

	/**
	 * Returns the next run of ASCII letters and digits that is 3 to 30 characters long, or null at
	 * end of stream. Shorter and longer runs are discarded. For "ab#hello#x" it returns "hello". A
	 * run is returned when a non-word byte or the end of stream follows it.
	 */
	private static String doGetWord(final InputStream in) throws IOException {
		final StringBuffer buffer = new StringBuffer();
		int c;
		while ((c = in.read()) != -1) {
			if (doIsCharFromWord(c)) {
				buffer.append((char) c);
			} else {
				// A run ends at the first non-word byte and is kept only if it is 3 to 30 long, so
				// a 40-character run is dropped entirely rather than cut down to 30.
				if ((buffer.length() >= 3) && (buffer.length() <= 30)) {
					return buffer.toString();
				}
				// Clearing after a rejected run makes the next run start fresh; without it "ab" in
				// "ab#cd" would join "cd" and yield "abcd".
				buffer.setLength(0);
			}
		}
		// Covers a run that reaches the end of the stream with no separator after it; the -1 from
		// read is never appended.
		if ((buffer.length() >= 3) && (buffer.length() <= 30)) {
			return buffer.toString();
		}
		return null;
	}

	/**
	 * Bytes are tested as raw values, so any byte outside ASCII, including each byte of a
	 * multi-byte UTF-8 letter, acts as a separator.
	 */
	private static boolean doIsCharFromWord(final int c) {
		if ((c >= '0') && (c <= '9')) {
			return true;
		}
		if ((c >= 'A') && (c <= 'Z')) {
			return true;
		}
		return (c >= 'a') && (c <= 'z');
	}

	/**
	 * Scans a file of any format byte by byte and appends each word-like run followed by a space,
	 * so "ab#hello#world" gives "hello world " with a trailing space, and a file with no
	 * qualifying run gives an empty reader. All kept words are held in memory before the stream is
	 * closed.
	 */
	public static Reader parseBinaryForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final InputStream in = new BufferedInputStream(new FileInputStream(osPath));
		try {
			final StringBuffer buffer = new StringBuffer();
			String word;
			while ((word = doGetWord(in)) != null) {
				buffer.append(word);
				buffer.append(" ");
			}
			final String text = buffer.toString();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			doCloseQuietly(in);
		}
	}

	/**
	 * Reads the RTF into an empty Swing styled document at offset 0, so the kit keeps the text
	 * content and drops the formatting, then copies out the document's whole text from position 0
	 * to its length.
	 */
	public static Reader parseRtfForIndexing(final String osPath, final String repositoryPath) throws IOException,
			BadLocationException {
		final FileInputStream in = new FileInputStream(osPath);
		try {
			final DefaultStyledDocument doc = new DefaultStyledDocument();
			new RTFEditorKit().read(in, doc, 0);
			final String text = doc.getText(0, doc.getLength());
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			doCloseQuietly(in);
		}
	}

	public static Reader parseHtmlForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final FileInputStream in = new FileInputStream(osPath);
		try {
			// The extractor's output is turned into a String while the stream is still open, which
			// is what allows the finally block to close the stream before the caller reads.
			final Source src = new Source(in);
			final String text = CharStreamSourceUtil.toString(src.getTextExtractor());
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			doCloseQuietly(in);
		}
	}

	/**
	 * Unlike the other methods, this one returns a reader over a newly opened stream instead of an
	 * in-memory copy, so the caller must close it and the file is read twice, once to detect the
	 * charset and once for the content.
	 */
	public static Reader parseTextForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final String charset = doDetectCharset(osPath, repositoryPath);
		return new InputStreamReader(new BufferedInputStream(new FileInputStream(osPath)), charset);
	}

	/**
	 * Walks the document as StAX events and collects, in document order, the trimmed value of
	 * every attribute and every non-blank run of character data, each followed by a space; for <a
	 * t=" x ">hi</a> the result is "x hi ". Element names and comments are not collected.
	 */
	public static Reader parseXmlForIndexing(final String osPath, final String repositoryPath) throws IOException,
			XMLStreamException {
		final FileInputStream in = new FileInputStream(osPath);
		try {
			final XMLInputFactory factory = XMLInputFactory.newInstance();
			// do not resolve external entities from indexed documents
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			final XMLEventReader eventReader = factory.createXMLEventReader(in);
			final StringBuffer text = new StringBuffer();
			while (eventReader.hasNext()) {
				final XMLEvent event = eventReader.nextEvent();
				if (event.isStartElement()) {
					final StartElement se = event.asStartElement();
					@SuppressWarnings("unchecked")
					final Iterator<Attribute> iter = se.getAttributes();
					while (iter.hasNext()) {
						final Attribute attribute = iter.next();
						final String value = attribute.getValue();
						// Empty and whitespace-only values are skipped, so they add no extra
						// separators.
						if ((value != null) && (value.trim().length() > 0)) {
							text.append(value.trim() + " ");
						}
					}
				} else if (event.isCharacters()) {
					final String data = event.asCharacters().getData();
					if ((data != null) && (data.trim().length() > 0)) {
						text.append(data.trim() + " ");
					}
				}
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text.toString());
		} finally {
			doCloseQuietly(in);
		}
	}

	/**
	 * Handles the binary Word format through POI's HWPF extractor; the .docx method below uses the
	 * XWPF document model, and the two formats are not interchangeable.
	 */
	public static Reader parseDocForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final FileInputStream in = new FileInputStream(osPath);
		try {
			final WordExtractor extractor = new WordExtractor(in);
			final String text = extractor.getText();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			doCloseQuietly(in);
		}
	}

	public static Reader parseDocxForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final FileInputStream in = new FileInputStream(osPath);
		try {
			final XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(in));
			final String text = extractor.getText();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			doCloseQuietly(in);
		}
	}

	/**
	 * Handles the binary PowerPoint format with POI's HSLF extractor; PptContentParserFactory
	 * falls back to the .pptx method when this one throws.
	 */
	public static Reader parsePptForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final FileInputStream in = new FileInputStream(osPath);
		try {
			final PowerPointExtractor extractor = new PowerPointExtractor(in);
			final String text = extractor.getText();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			doCloseQuietly(in);
		}
	}

	public static Reader parsePptxForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final FileInputStream in = new FileInputStream(osPath);
		try {
			final XSLFPowerPointExtractor extractor = new XSLFPowerPointExtractor(new XMLSlideShow(in));
			final String text = extractor.getText();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			doCloseQuietly(in);
		}
	}

	/**
	 * Handles the binary Excel format, opened as a POIFS file system; XlsContentParserFactory
	 * falls back to the .xlsx method when this one throws.
	 */
	public static Reader parseXlsForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final FileInputStream in = new FileInputStream(osPath);
		try {
			final ExcelExtractor extractor = new ExcelExtractor(new POIFSFileSystem(in));
			// false makes formula cells contribute their results rather than the formula text, and
			// leaving out sheet names keeps them out of the indexed text.
			extractor.setFormulasNotResults(false);
			extractor.setIncludeSheetNames(false);
			final String text = extractor.getText();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			doCloseQuietly(in);
		}
	}

	/**
	 * Applies the same two extractor settings as the .xls method to an XSSF workbook.
	 */
	public static Reader parseXlsxForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final FileInputStream in = new FileInputStream(osPath);
		try {
			final XSSFExcelExtractor extractor = new XSSFExcelExtractor(new XSSFWorkbook(in));
			extractor.setFormulasNotResults(false);
			extractor.setIncludeSheetNames(false);
			final String text = extractor.getText();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			doCloseQuietly(in);
		}
	}

	/**
	 * Parses the PDF with PDFBox, refuses an encrypted document by throwing an IOException, and
	 * strips the text of the parsed document into one String.
	 */
	public static Reader parsePdfForIndexing(final String osPath, final String repositoryPath) throws IOException {
		final FileInputStream in = new FileInputStream(osPath);
		// Declared outside the try so that the finally block can close it; it is still null if
		// parse() throws, and doCloseQuietly accepts that.
		PDDocument doc = null;
		try {
			final PDFParser parser = new PDFParser(in);
			parser.parse();
			doc = parser.getPDDocument();
			// Throwing here still runs the finally block, so both the parsed document and the
			// stream are closed.
			if (doc.isEncrypted()) {
				throw new IOException("PDF file is encrypted and cannot be parsed "+repositoryPath+"["+osPath+"]");
			}
			final PDFTextStripper stripper = new PDFTextStripper();
			final String text = stripper.getText(doc);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Indexing " + repositoryPath + "[" + osPath + "] " + text);
			}
			return new StringReader(text);
		} finally {
			// The document is closed before the stream it was parsed from.
			doCloseQuietly(doc);
			doCloseQuietly(in);
		}
	}
}
