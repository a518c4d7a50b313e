/*
 * Exposes an OpenTypeFont as a Font for form text and writes it into the PDF as four objects in a
 * fixed order: the font dictionary, the font descriptor, the compressed font program stream and an
 * object holding that stream's length. The outline type value, 0 or 1, chooses the subtype names
 * and which font-file key the descriptor uses. Metric and name getters forward to the wrapped
 * font, and text encoding uses the encoder handed to the Font constructor.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

public class OpenTypeFontAdapter extends Font {

	OpenTypeFont openTypeFont;
	LineBreaker lineBreaker;

	/**
	 * Key for the uncompressed byte count of the font program, written beside the compressed
	 * stream's Length.
	 */
	private static byte[] lengthKey = {'L', 'e', 'n', 'g', 't', 'h', '1'};
	/**
	 * Built once at class load. Index 0 is the Encoding value, 1 and 2 are the font subtypes for
	 * outline types 1 and 0, and 3 is the stream subtype written for outline type 1.
	 */
	private static String[] subtypeNames = {decryptChars(toCharsForDecrypt("")),
		decryptChars(toCharsForDecrypt("")),
		decryptChars(toCharsForDecrypt("")),
		decryptChars(toCharsForDecrypt(""))};
	
	/**
	 * Descriptor key written when the outline type is 0; openTypeFileKey is written instead when
	 * it is 1.
	 */
	static byte[] fontFileKey = {'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '2'};
	static byte[] openTypeFileKey = {'F', 'o', 'n', 't', 'F', 'i', 'l', 'e', '3'};

	private static char[] toCharsForDecrypt(String secure) {
		char[] chars = secure.toCharArray();
		
		if (chars.length == 1){
			// Only a one-char input gets this extra XOR before decryptChars runs.
			chars[0] ^= 'a';
		}
		return chars;
	}

	private static String decryptChars(char[] chars) {
		int len = chars.length;
		// Each char is XORed with the key char at i % 5, so the key repeats every five positions,
		// and the result is interned.
		for (int i=0;len>i;i++){
			char ch = chars[i];
			ch ^= "o\035\023\031a".toCharArray()[i%5];
			chars[i] = ch;
		}
		return new String(chars).intern();
	}

	public OpenTypeFontAdapter(OpenTypeFont openTypeFont, LineBreaker lineBreaker){
		super(openTypeFont.getEncoder());
		this.openTypeFont = openTypeFont;
		this.lineBreaker = lineBreaker;

	}	

	/**
	 * Matches the four objects that draw writes, so this count has to change if draw gains or
	 * loses an object.
	 */
	public int getRequiredPdfObjects(){
		return 4;
	}

	private void drawFontDictionary(DocumentWriter writer){

		writer.writeBeginObject();
		writer.writeDictionaryOpen();

		writer.writeName(fontTypeKey());
		writer.writeName(fontTypeValue());
		writer.writeName(subtypeKey());

		if ((openTypeFont.getOutLineType().getValue() == 0))
			writer.writeName(subtypeNames[2]);
		
		if ((openTypeFont.getOutLineType().getValue() == 1))
			writer.writeName(subtypeNames[1]);
		
		writer.writeName(baseFontKey());
			
		writer.writeName(openTypeFont.getName());

		// FirstChar 0 and LastChar 255 match the 256 entries of the Widths array below.
		writer.writeName(text_FirstChar);
		writer.writeNumber0();
		writer.writeName(text_LastChar);
		writer.writeNumber(255);
		writer.writeName(text_FontDescriptor);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeName(encodingKey());
		writer.writeName(subtypeNames[0]);
		writer.writeName(text_Widths);

		writer.writeArrayOpen();

		int i = 0;
		int b = 0;

		short[] widths = new short[255 + 1];

		// Each code takes the width of its first mapped glyph; unmapped codes fall back to the width of code 0
		while (i <= 255) {
			boolean found = false;

			// For each of the 256 codes the char-code array is searched linearly from the start
			// and the search stops at the first match.
			for (b = 0; ((b < openTypeFont.getFontData().getCharacterMap().getCharCodes().length) && (!found)); b++) {
				if (openTypeFont.getFontData().getCharacterMap().getCharCodes()[b] == i) {
					found = true;
				}
			}
			// b is one past the match because the loop increments before it re-tests found. A
			// match at index 3 sets found, b becomes 4, the loop exits, and b - 1 = 3 indexes the
			// advance widths, so a char-code index is used directly as an advance-width index.
			if (found)
				widths[i] = openTypeFont.getFontData().getHorizontalMetrics().getAdvanceWidths()[(b - 1)];
			
			if ((i > 0) && (widths[i] == 0))
				widths[i] = widths[0];
			
			writer.writeNumber(widths[i]);
			i++;
		}
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	private void drawFontDescriptor(DocumentWriter writer) {
		
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(fontDescriptorTypeValue());
		writer.writeName(flagsKey());

		// The value 32 sets only bit 6 of the descriptor flags.
		writer.writeNumber(32);

		writer.writeName(fontNameKey());
		writer.writeName(openTypeFont.getName());
		writer.writeName(fontBBoxKey());

		writer.writeArrayOpen();

		writer.writeNumber(openTypeFont.getFontData().getHeader().getXMin());
		writer.writeNumber(openTypeFont.getFontData().getHeader().getYMin());
		writer.writeNumber(openTypeFont.getFontData().getHeader().getXMax());
		writer.writeNumber(openTypeFont.getFontData().getHeader().getYMax());

		writer.writeArrayClose();

		writer.writeName(italicAngleKey());
		writer.writeNumber(openTypeFont.getFontData().getPostScriptTable().getItalicAngle());
		writer.writeName(ascentKey());
		// Ascent and descent repeat the header's yMax and yMin, the same values used for the top
		// and bottom of FontBBox.
		writer.writeNumber(openTypeFont.getFontData().getHeader().getYMax());
		writer.writeName(descentKey());
		writer.writeNumber(openTypeFont.getFontData().getHeader().getYMin());
		writer.writeName(capHeightKey());
		writer.writeNumber(openTypeFont.getFontData().getCapHeight());
		writer.writeName(stemVKey());
		writer.writeNumber0();

		if ((openTypeFont.getOutLineType().getValue() == 0))
			writer.writeName(fontFileKey);
				
		if ((openTypeFont.getOutLineType().getValue() == 1))
			writer.writeName(openTypeFileKey);
				
		writer.writeReference(writer.getObjectNumber(1));

		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	public void draw(DocumentWriter outStream){

		drawFontDictionary(outStream);
		drawFontDescriptor(outStream);
		// The stream's Length is a reference because the compressed size is known only after
		// writeStreamWithCompression returns; that size is then written as the fourth object.
		outStream.writeBeginObject();
		outStream.writeDictionaryOpen();
		outStream.writeName(streamLengthKey());
		outStream.writeReference(outStream.getObjectNumber(1));
		outStream.writeName(Resource.text_Filter);
		outStream.writeName(Resource.text_FlateDecode);
		outStream.writeName(lengthKey);
		// Length1 carries the uncompressed size of the font bytes.
		outStream.writeNumber(openTypeFont.getFontData().getFontBytes().length);

		if ((openTypeFont.getOutLineType().getValue() == 1)) {
			outStream.writeName(subtypeKey());
			outStream.writeName(subtypeNames[3]);
		}

		outStream.writeDictionaryClose();

		int streamLength = outStream.writeStreamWithCompression(openTypeFont.getFontData().getFontBytes(), openTypeFont.getFontData().getFontBytes().length);

		outStream.writeEndObject();
		outStream.writeBeginObject();
		outStream.writeNumber(streamLength);
		outStream.writeEndObject();
	}

	public String getName(){
		return openTypeFont.getName();
	}

	public int getGlyphWidth(char aChar){
		return openTypeFont.getGlyphWidth(aChar);
	}

	public byte[] encodeText(char[] text, int start, int length){
		// Uses the encoder taken from the wrapped font in the constructor.
		return getEncoder().encode(text, start, length);
	}

	public int getAscentValue(){
		return openTypeFont.getAscentValue();
	}

	public int getDescentValue(){
		return openTypeFont.getDescentValue();
	}

	public short getAscender(){
		return openTypeFont.getAscender();
	}

	public short getDescender(){
		return openTypeFont.getDescender();
	}

	public short getUnderlinePosition(){
		return openTypeFont.getUnderlinePosition();
	}

	public short getUnderlineThickness(){
		return openTypeFont.getUnderlineThickness();
	}

	public String getBaseFontName(){
		return getName();
	}

	public LineBreaker getLineBreaker(){
		return lineBreaker;
	}
}
