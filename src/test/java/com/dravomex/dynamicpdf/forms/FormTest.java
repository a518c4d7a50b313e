/*
 * Builds pages with text fields, check boxes and radio buttons and draws them to PDF files. It
 * checks the result with poppler's pdfinfo and pdftotext, and with literal fragments and regexes
 * matched against the file's raw dictionaries. dictionaries normalises the spacing between tokens
 * so those fragments can be matched as plain text, and count tallies how often a fragment occurs.
 * A third test expects drawing to fail when two fields of different kinds share one name.
 */
package com.dravomex.dynamicpdf.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.forms.CheckBox;
import com.dravomex.dynamicpdf.pageelements.forms.RadioButton;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Draws form fields into a PDF and reads it back with Debian's poppler tools. */
public class FormTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawsTextFieldCheckBoxAndRadioGroupAsAcroFormFields() throws Exception {
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
        TextField text = new TextField("t", 0, 0, 200, 24);
        text.setDefaultValue("Hello forms");
        page.getElements().add(text);
        CheckBox check = new CheckBox("c", 0, 40, 16, 16);
        check.setExportValue("Yes");
        check.setDefaultChecked(true);
        page.getElements().add(check);
        RadioButton first = new RadioButton("r", 0, 80, 16, 16);
        first.setExportValue("A");
        page.getElements().add(first);
        // It has the same name as the first radio button, so both become widgets of one radio
        // field instead of two fields.
        RadioButton second = new RadioButton("r", 30, 80, 16, 16);
        second.setExportValue("B");
        second.setDefaultChecked(true);
        page.getElements().add(second);
        Document document = new Document();
        document.getPages().add(page);
        File pdf = tmp.newFile("form.pdf");
        document.draw(pdf.getPath());

        assertTrue(run("pdfinfo", pdf.getPath()).matches("(?s).*Form:\\s+AcroForm.*"));
        String shown = run("pdftotext", pdf.getPath(), "-"); // the text field's appearance stream
        assertTrue(shown, shown.contains("Hello forms"));
        String raw = dictionaries(pdf);
        assertTrue(raw, raw.contains("/FT /Tx /T (t) /V (Hello forms)"));
        // Because the box is checked by default, the field value /V and the widget's appearance
        // state /AS both name the export value.
        assertTrue(raw, raw.contains("/FT /Btn /T (c) /V /Yes") && raw.contains("/AS /Yes"));
        // the two radio buttons are the widgets (kids) of one field whose value is the checked one
        assertTrue(raw, raw.contains("/FT /Btn /Kids [") && raw.contains("/T (r) /Ff 49152 /V /B"));
        // There are three named fields: t, c and the radio parent r. The radio kids carry no /T of
        // their own, yet all four controls are widgets.
        assertEquals(3, count(raw, "/T ("));
        assertEquals(4, count(raw, "/Subtype /Widget"));
    }

    @Test
    public void checkedButtonsWhoseExportValueHasASpaceShowTheirOnAppearance() throws Exception {
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50f);
        CheckBox check = new CheckBox("c", 0, 0, 16, 16);
        check.setExportValue("Yes please");
        check.setDefaultChecked(true);
        page.getElements().add(check);
        RadioButton radio = new RadioButton("r", 0, 40, 16, 16);
        radio.setExportValue("Option B");
        radio.setDefaultChecked(true);
        page.getElements().add(radio);
        Document document = new Document();
        document.getPages().add(page);
        File pdf = tmp.newFile("spaced.pdf");
        document.draw(pdf.getPath());

        String raw = dictionaries(pdf);
        // the state that each widget is in names its own normal appearance
        Matcher state = Pattern.compile("/N <<(/[^\\s/>]*) .*?/AS (/[^\\s/>]*)").matcher(raw);
        int widgets = 0;
        for (; state.find(); widgets++) {
            assertEquals(raw, state.group(1), state.group(2));
        }
        // There must be exactly one match per widget: the check box and the radio button.
        assertEquals(2, widgets);
    }

    @Test
    public void rejectsAFieldOfAnotherKindUnderTheSameName() {
        Page page = new Page();
        page.getElements().add(new TextField("x", 0, 0, 100, 20));
        page.getElements().add(new CheckBox("x", 0, 40, 16, 16));
        Document document = new Document();
        document.getPages().add(page);
        try {
            // A text field and a check box named x cannot form one field, so draw must throw
            // GeneratorException before fail is reached.
            document.draw();
            fail();
        } catch (GeneratorException expected) {
        }
    }

    /** The dictionaries as text, one space between tokens. */
    private static String dictionaries(File pdf) throws Exception {
        // ISO-8859-1 maps each byte to one char, so binary stream data survives the round trip as
        // text. The regex replaces the whitespace, or the empty gap, after any char other than
        // whitespace, [, ( or < with one space whenever the next char is /, (, [ or <. For example
        // /FT/Tx/T(t) becomes /FT /Tx /T (t), while <</N stays joined.
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1)
                .replaceAll("(?<=[^\\s\\[(<])\\s*(?=[/(\\[<])", " ");
    }

    private static int count(String text, String part) {
        int n = 0;
        // Resuming the search at i + 1 also counts overlapping occurrences.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    private static String run(String... command) throws Exception {
        // Standard error is merged into the output, and the output is read fully before waitFor,
        // so a full pipe cannot block the tool and any failure text becomes the assertion message.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
