package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.ByteArrayBuilder;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.PageSize;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Draws bar codes into PDFs, renders them with pdftoppm and reads the bars back. */
public class BarCodeTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // EAN left-hand odd parity (A) codes of 0..9; even parity codes are their mirrored complements
    private static final String[] EAN_A = {"0001101", "0011001", "0010011", "0111101", "0100011",
            "0110001", "0101111", "0111011", "0110111", "0001011"};

    @Test
    public void drawsCode39AndEan13WhoseBarsEncodeTheirValues() throws Exception {
        BufferedImage page = render(new Code39("A1", 0, 0, 40, 2f, false), new Ean13("400638133393", 0, 100, 2f));
        // Code 39: *A1* with narrow = 1 module, wide = 3 modules, one narrow gap between characters
        String code39 = "";
        for (String c : new String[] {"nwnnwnwnn", "wnnnnwnnw", "wnnwnnnnw", "nwnnwnwnn"}) {
            for (int i = 0; i < 9; i++) {
                String bit = i % 2 == 0 ? "1" : "0";
                code39 += c.charAt(i) == 'w' ? bit + bit + bit : bit;
            }
            code39 += "0";
        }
        assertEquals(code39.substring(0, code39.length() - 1), modules(page, 20, 2, code39.length() - 1));
        // EAN-13 4006381333931: the check digit 1 is computed; first digit 4 gives parities A B A A B B
        String ean = "101";
        String parity = "ABAABB";
        String digits = "4006381333931";
        for (int i = 1; i < 7; i++) {
            ean += leftHandCode(digits.charAt(i), parity.charAt(i - 1));
        }
        ean += "01010";
        for (int i = 7; i < 13; i++) {
            ean += complement(EAN_A[digits.charAt(i) - '0']);
        }
        ean += "101";
        assertEquals(ean, modules(page, 140, 2, 95));
        // the digit groups start under their bars: 8 + 3 and 8 + 50 modules of 2 points from x
        File pdf = tmp.getRoot().listFiles((dir, name) -> name.startsWith("junit"))[0];
        Process p = new ProcessBuilder("pdftotext", "-bbox", pdf.getPath(), "-").start();
        String words = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        assertTrue(words, words.contains("xMin=\"22.000000\" yMin=") && words.contains("xMin=\"116.000000\" yMin="));
    }

    @Test
    public void drawsUpcEWhoseLastDigitIsNine() throws Exception {
        BufferedImage page = render(new UpcVersionE("0123459", 0, 0, 2f));
        // 0123459 stands for 0-12345-00009, check digit 6; number system 0 and 6 give parities B A A A B B
        String upc = "101";
        String parity = "BAAABB";
        String digits = "123459";
        for (int i = 0; i < 6; i++) {
            upc += leftHandCode(digits.charAt(i), parity.charAt(i));
        }
        upc += "010101";
        assertEquals(upc, modules(page, 20, 2, 51));
    }

    @Test
    public void rejectsCharactersOutsideTheSymbology() throws Exception {
        try {
            render(new Code39("AB#", 0, 0, 40, 1f, false));
            fail("Code 39 has no '#'");
        } catch (InvalidValueBarCodeException expected) {
        }
        try {
            render(new Ean13("40063813339A", 0, 0, 1f));
            fail("EAN-13 takes digits only");
        } catch (InvalidValueBarCodeException expected) {
        }
    }

    @Test
    public void pdf417CompactsTextAndDigitsAndAddsReedSolomonCodewords() {
        int[] codewords = new Pdf417Encoder("Hello 1234567890123".getBytes(), Compaction.AUTOMATIC).encode();
        // text: H, latch lower, e l l o space, pad -> 237 131 344 809; numeric: 1 + digits in base 900
        assertArrayEquals(new int[] {900, 900, 237, 131, 344, 809, 902, 17, 110, 836, 811, 223}, codewords);
        int[] data = new int[codewords.length + 1];
        data[0] = data.length;
        System.arraycopy(codewords, 0, data, 1, codewords.length);
        int[] ec = ErrorCorrector.compute(data, ErrorCorrection.LEVEL2);
        assertEquals(8, ec.length);
        // data followed by the reversed correction codewords is a multiple of (x - 3)...(x - 3^8)
        int[] symbol = Arrays.copyOf(data, data.length + ec.length);
        for (int i = 0; i < ec.length; i++) {
            symbol[data.length + i] = ec[ec.length - 1 - i];
        }
        for (int root = 3, i = 1; i <= 8; i++, root = root * 3 % 929) {
            long value = 0;
            for (int c : symbol) {
                value = (value * root + c) % 929;
            }
            assertEquals("root 3^" + i, 0, value);
        }
        // byte compaction: six bytes are always five base-900 codewords, however small their value
        assertArrayEquals(new int[] {924, 0, 0, 0, 0, 1},
                new Pdf417Encoder(new byte[] {0, 0, 0, 0, 0, 1}, Compaction.BYTE).encode());
        // bytes beyond the codewords left for them wait for the next symbol
        Pdf417Encoder limited = new Pdf417Encoder(new byte[0], Compaction.BYTE);
        assertArrayEquals(new int[] {7, 8}, new Pdf417ByteEncoder(limited).encodeLimited(new byte[] {7, 8, 9}, 2));
        // a level the data leaves room for can be chosen before the symbol is encoded (its drawing tables are hidden)
        new Pdf417("Level eight".getBytes(), 0, 0, 10, 1f).setErrorCorrection(ErrorCorrection.LEVEL8);
    }

    @Test
    public void dataMatrixEdifactPacksQuadruplesAndPadsTheSymbol() {
        EdifactEncoder encoder = new EdifactEncoder(0, false, true, DataMatrixEncodingType.AUTOASCII, false);
        ByteArrayBuilder out = encoder.encode("ABCDEFGH".getBytes(), false, new ByteArrayBuilder());
        byte[] bytes = Arrays.copyOf(out.getBuffer(), out.getSize());
        // latch, ABCD in three codewords, unlatch, EFGH in ASCII, pads to the 12 codewords of 12x12
        assertArrayEquals(new byte[] {(byte) 240, 4, 32, (byte) 196, 124, 70, 71, 72, 73, (byte) 129, (byte) 251,
                (byte) 147}, bytes);
    }

    @Test
    public void dataMatrixTildeSequencesAtTheEndOfTheData() {
        // EDIFACT: ABCD packed, then EFG and the function character of ~1 in ASCII, padded to 12 codewords
        ByteArrayBuilder edifact = new EdifactEncoder(0, false, true, DataMatrixEncodingType.AUTOASCII, false)
                .encode("ABCDEFG~1".getBytes(), true, new ByteArrayBuilder());
        assertArrayEquals(new byte[] {(byte) 240, 4, 32, (byte) 196, 124, 70, 71, 72, (byte) 232, (byte) 129, (byte) 251,
                (byte) 147}, Arrays.copyOf(edifact.getBuffer(), edifact.getSize()));
        // C40: a last tilde is a character of its own, shift 2 and 30, padded with shift 1: latch and 1600 * 2 + 40 * 30 + 1
        ByteArrayBuilder c40 = new C40Encoder(0, false, true, DataMatrixEncodingType.AUTOASCII, false)
                .encode("~".getBytes(), true, new ByteArrayBuilder());
        assertArrayEquals(new byte[] {(byte) 230, 17, 49}, Arrays.copyOf(c40.getBuffer(), c40.getSize()));
    }

    @Test
    public void dataMatrixAsciiEncodesTextDigitPairsAndExtendedBytes() {
        ByteArrayBuilder out = new AsciiEncoder(0, false, false, false).encode(
                "Ab12\u00e9".getBytes(StandardCharsets.ISO_8859_1), false, new ByteArrayBuilder());
        // a character as its value + 1, a digit pair as 130 + its value, an extended byte as 235 and value - 127
        assertArrayEquals(new byte[] {66, 99, (byte) 142, (byte) 235, 106}, Arrays.copyOf(out.getBuffer(), out.getSize()));
    }

    private BufferedImage render(PageElement... elements) throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, 0f);
        for (PageElement element : elements) {
            page.getElements().add(element);
        }
        document.getPages().add(page);
        File pdf = tmp.newFile();
        document.draw(pdf.getPath());
        File png = new File(tmp.getRoot(), "page");
        Process p = new ProcessBuilder("pdftoppm", "-r", "72", "-gray", "-png", "-aa", "no", "-aaVector", "no",
                "-singlefile", pdf.getPath(), png.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return ImageIO.read(new File(png.getPath() + ".png"));
    }

    /** Reads count modules of the given pixel width along row y, from the first dark pixel. */
    private static String modules(BufferedImage image, int y, int width, int count) {
        int x = 0;
        while (!dark(image, x, y)) {
            x++;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(dark(image, x + i * width + width / 2, y) ? '1' : '0');
        }
        return sb.toString();
    }

    private static boolean dark(BufferedImage image, int x, int y) {
        return (image.getRGB(x, y) & 0xFF) < 128;
    }

    /** The left-hand code of a digit: odd parity (A) as listed, even parity (B) mirrored and complemented. */
    private static String leftHandCode(char digit, char parity) {
        String a = EAN_A[digit - '0'];
        return parity == 'A' ? a : new StringBuilder(complement(a)).reverse().toString();
    }

    private static String complement(String bits) {
        return bits.replace('0', 'x').replace('1', '0').replace('x', '1');
    }
}
