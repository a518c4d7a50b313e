/*
 * Writes documents through LinearizedPdfWriter into memory, saves them as temporary files and
 * checks them with pdfinfo, pdftotext and qpdf --check-linearization. It also walks the file's
 * cross-reference sections by regex to confirm that every in-use entry points at its own object.
 * The second test combines linearization with RC4 security and a title holding a character outside
 * Latin-1.
 */
package com.dravomex.dynamicpdf.io.linearization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.DocumentTest;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Label;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Writes a linearized (fast web view) document and checks it with poppler and qpdf. */
public class LinearizedTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesLinearizedDocumentWithPageTreeNodes() throws Exception {
        Document document = new Document();
        document.setTitle("Linearized");
        // more than 16 pages: the page tree gets intermediate nodes and the hint tables page groups
        for (int i = 1; i <= 20; i++) {
            Page page = new Page(PageSize.LETTER);
            page.getElements().add(new Label("Linearized page " + i, 0, 0, 300, 20, Font.getHelvetica(), 12));
            document.getPages().add(page);
        }
        File pdf = linearize(document, "linearized.pdf");

        String info = run("pdfinfo", pdf.getPath());
        assertTrue(info, info.contains("Optimized:       yes"));
        assertTrue(info, info.contains("Pages:           20"));
        assertTrue(info, info.contains("Title:           Linearized"));
        String text = run("pdftotext", pdf.getPath(), "-");
        // The newline after page 1 keeps this check from matching the start of pages 10 to 19.
        assertTrue(text, text.contains("Linearized page 1\n") && text.contains("Linearized page 20"));
        // the hint tables agree with the file: no warnings
        assertEquals(pdf.getPath() + ": no linearization errors\n", run("qpdf", "--check-linearization", pdf.getPath()));

        // the two cross-reference sections together point at every object
        String file = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // The groups are the first object number, the entry count, and the run of 20-byte entries,
        // each ending in \r\n.
        Matcher section = Pattern.compile("xref\n(\\d+) (\\d+)\n((?:\\d{10} \\d{5} [nf]\r\n)+)").matcher(file);
        int checked = 0;
        while (section.find()) {
            // Entries are numbered one after another from the section's first object number.
            int number = Integer.parseInt(section.group(1));
            Matcher entry = Pattern.compile("(\\d{10}) \\d{5} ([nf])").matcher(section.group(3));
            for (; entry.find(); number++) {
                if (entry.group(2).equals("n")) {
                    // The ten-digit offset of each in-use entry must land, after leading
                    // whitespace is trimmed, on that object's N 0 obj header.
                    String at = file.substring(Integer.parseInt(entry.group(1))).trim();
                    assertTrue(number + ": " + at.substring(0, 20), at.startsWith(number + " 0 obj"));
                    checked++;
                }
            }
        }
        // The first /Size followed by /Prev gives the object count. Object 0 is the free head, so
        // Size - 1 in-use entries are expected across both sections together.
        Matcher size = Pattern.compile("/Size (\\d+)/Prev").matcher(file);
        assertTrue(size.find());
        assertEquals(Integer.parseInt(size.group(1)) - 1, checked);
    }

    @Test
    public void encryptedTextOutsideTheSingleByteEncodingIsWrittenOnce() throws Exception {
        Document document = new Document();
        // Ω does not fit a single-byte encoding. pdfinfo must show the title intact after
        // decrypting the RC4-secured file.
        document.setTitle("Linearized \u03a9");
        document.getPages().add(new Page(PageSize.LETTER));
        document.setSecurity(new DocumentTest.Rc4Security());
        File pdf = linearize(document, "encrypted.pdf");

        String info = run("pdfinfo", pdf.getPath());
        assertTrue(info, info.contains("Title:           Linearized \u03a9"));
    }

    private File linearize(Document document, String name) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The writer draws into an OutputStream; the bytes are saved to a named file because the
        // command line tools need a path.
        new LinearizedPdfWriter(output, document).draw();
        File pdf = tmp.newFile(name);
        Files.write(pdf.toPath(), output.toByteArray());
        return pdf;
    }

    private static String run(String... command) throws Exception {
        // Output and error text are read as one stream before waitFor, and a non-zero exit fails
        // the test showing that text.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
