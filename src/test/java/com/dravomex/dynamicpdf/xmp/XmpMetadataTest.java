package com.dravomex.dynamicpdf.xmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.Label;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Writes a document with XMP metadata and reads the metadata stream back with pdfinfo. */
public class XmpMetadataTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void documentWithXmpMetadataWritesMetadataStream() throws Exception {
        Document document = new Document();
        document.setCreator("Xmp Creator Tool");
        document.setProducer("Xmp Producer");
        document.setKeywords("alpha beta");
        Page page = new Page(PageSize.A4);
        page.getElements().add(new Label("Metadata page", 0, 0, 300, 20, Font.getHelvetica(), 12));
        document.getPages().add(page);
        XmpMetadata xmp = new XmpMetadata();
        // a language list to which no language is added yet is empty
        assertEquals(0, xmp.getDublinCore().getTitle().size());
        document.setXmpMetadata(xmp);
        File pdf = tmp.newFile("xmp.pdf");
        document.draw(pdf.getPath());

        String info = run("pdfinfo", pdf.getPath());
        assertTrue(info, info.contains("Metadata Stream: yes"));
        // the markup literals of the packet are hidden strings (blank here): the values and the padding remain
        String meta = run("pdfinfo", "-meta", pdf.getPath());
        assertTrue(meta, meta.contains("Xmp Creator Tool"));
        assertTrue(meta, meta.contains("Xmp Producer"));
        assertTrue(meta, meta.contains("alpha beta"));
        assertTrue(meta, meta.length() > 2000);
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
