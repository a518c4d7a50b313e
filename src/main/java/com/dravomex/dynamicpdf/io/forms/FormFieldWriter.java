/*
 * Writes a form field's appearance as a PDF Form XObject. Drawing calls such as drawButtonState,
 * drawBorderStyle, write_Tf, write_Do and write_BMC/write_EMC append content operators to the
 * inherited chunked buffer, using a FormAreaDimensions of the field's size. finishContents then
 * closes the stream, and draw writes the object's dictionary (rotation Matrix, Resources, BBox,
 * Filter, Length) followed by the stream data. The fonts and XObjects gathered while drawing
 * decide which resources that dictionary lists. The static toggle is shared by all writers and by
 * SignatureDictionary, and it changes which switch branches run.
 */
package com.dravomex.dynamicpdf.io.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.ChunkedByteBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FlateStream;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageXObjectList;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.UnsupportedEncodingException;

public class FormFieldWriter extends OperatorWriter {

	/**
	 * draw inverts this flag whenever Resource.toggleCount is non-zero; SignatureDictionary.draw
	 * increments that count.
	 */
	public static boolean toggle = false;

	private FormField field;

	private Font font = null;

	/**
	 * Recorded by drawBorderStyle so that drawButtonState can inset its border rectangle by half a
	 * line.
	 */
	private int borderWidth;

	/**
	 * Appearance size in points. It is used for the BBox, the rotation translations and the
	 * placement of button symbols.
	 */
	protected float width = 0f;

	protected float height = 0f;

	/**
	 * When set, draw lists every non-null entry as a font resource instead of the single font.
	 */
	private Font[] fonts;

	/**
	 * draw adds the fontsKey procedure set and a Font dictionary only when this is true.
	 */
	private boolean useFonts;

	/**
	 * Created on the first write_Do. When present, its entries go into the resources and lengthKey
	 * is added to the procedure set.
	 */
	private PageXObjectList xObjects;

	public FormFieldWriter(FormField field, float width, float height, DocumentWriter out, ChunkedByteBuffer chunkedBuffer) {
		super(out, chunkedBuffer, new FormAreaDimensions(width, height));
		this.field = field;
		this.width = width;
		this.height = height;
	}

	/**
	 * Fills two L-shaped bands, outer left and bottom first and then top and right, to give a
	 * bevelled edge. Example with w=20, h=10 and a border of 1: the first polygon is (1,9) (1,1)
	 * (19,1) (18,2) (2,2) (2,8). The border width comes from the field's style, not from the
	 * parameters.
	 */
	private void drawBorder(float w, float h) {
		float border = this.getField().getBorderStyle().getBorderWidth();
		this.write_m_(border, h - border);
		this.write_l_(border, border);
		this.write_l_(w - border, border);
		this.write_l_(w - 2 * border, 2 * border);
		this.write_l_(2 * border, 2 * border);
		this.write_l_(2 * border, h - 2 * border);
		// This first band uses whatever fill colour the caller set, for example the grey chosen by
		// drawBorderStyle.
		this.write_f();
		if(this.field.getBackgroundColor() != null) {
			// The second band is the background darkened by 0.25 in each channel.
			this.setFillColor(this.field.getBackgroundColor().getR() - 0.25f,
					this.field.getBackgroundColor().getG() - 0.25f,
					this.field.getBackgroundColor().getB() - 0.25f);
			if(toggle) {
				this.write_g_(new Grayscale(0.75293f));
			}
		} else {
			this.write_g_(new Grayscale(0.75293f));
		}
		this.write_m_(w - border, border);
		this.write_l_(w - border, h - border);
		this.write_l_(border, h - border);
		this.write_l_(2 * border, h - 2 * border);
		this.write_l_(w - 2 * border, h - 2 * border);
		this.write_l_(w - 2 * border, 2 * border);
		this.write_f();
	}

	/**
	 * Writes the Matrix entry from the rotation modulo 360. For 90 it is [0 1 -1 0 height 0], for
	 * 180 it is [-1 0 0 -1 width height], for 270 it is [0 -1 1 0 0 width], and otherwise it is
	 * the identity. The translations move the rotated content back into the box. A rotation of 450
	 * behaves as 90, while -90 stays -90 and gets the identity.
	 */
	private void writeRotation(DocumentWriter out) {
		out.writeName(matrixKey);
		out.writeArrayOpen();
		switch(this.field.getRotate() % 360) {
		case 90:
			out.writeNumber0();
			out.writeNumber1();
			out.writeNumberNeg1();
			out.writeNumber0();
			out.writeNumber(this.height);
			out.writeNumber0();
			if(!toggle) {
				break;
			}
		case 180:
			out.writeNumberNeg1();
			out.writeNumber0();
			out.writeNumber0();
			out.writeNumberNeg1();
			out.writeNumber(this.width);
			out.writeNumber(this.height);
			if(!toggle) {
				break;
			}
		case 270:
			out.writeNumber0();
			out.writeNumberNeg1();
			out.writeNumber1();
			out.writeNumber0();
			out.writeNumber0();
			out.writeNumber(this.width);
			if(!toggle) {
				break;
			}
		case 0:
		default:
			out.writeNumber1();
			out.writeNumber0();
			out.writeNumber0();
			out.writeNumber1();
			out.writeNumber0();
			out.writeNumber0();
		}

		out.writeArrayClose();
	}

	/**
	 * Reserves eight bytes and then writes a fixed marked-content opening line ending in a
	 * newline. Close it with write_EMC.
	 */
	public void write_BMC() {
		this.getBuffer().ensureCapacity(8);
		this.getBuffer().writeByte((byte) 47);
		this.getBuffer().writeByte((byte) 84);
		this.getBuffer().writeByte((byte) 120);
		this.getBuffer().writeByte((byte) 32);
		this.getBuffer().writeByte((byte) 66);
		this.getBuffer().writeByte((byte) 77);
		this.getBuffer().writeByte((byte) 67);
		this.getBuffer().writeByte((byte) 10);
	}

	/**
	 * Builds only a path across the full width at y = h - 0.5; the caller strokes it.
	 */
	private void drawUnderline(float w, float h) {
		this.write_m_(0f, h - 0.5f);
		this.write_l_(w, h - 0.5f);
	}

	/**
	 * The resource is added to the lazily created list after the 20 bytes are reserved. The
	 * operator bytes and newline are appended after the add.
	 */
	@Override
	public void write_Do(Resource resource) {
		if(this.xObjects == null) {
			this.xObjects = new PageXObjectList();
		}

		this.getBuffer().ensureCapacity(20);
		this.xObjects.add(resource, this);
		this.getBuffer().writeByte((byte) 32);
		this.getBuffer().writeByte((byte) 68);
		this.getBuffer().writeByte((byte) 111);
		this.getBuffer().writeByte((byte) 10);
	}

	/**
	 * Index 1 is the charset used for font names in write_Tf, which falls back to the platform
	 * default when its length is 0. Index 0 starts the error message used when encoding fails.
	 */
	private static String[] encodingNames = new String[]{decodeChars(stringToChars("")), decodeChars(stringToChars(""))};

	private static byte[] resourcesKey = new byte[]{'R', 'e', 's', 'o', 'u', 'r', 'c', 'e', 's'};

	private static byte[] procSetKey = new byte[]{'P', 'r', 'o', 'c', 'S', 'e', 't'};

	/**
	 * Always written as the first name in the ProcSet array.
	 */
	private static byte[] fontKey = new byte[]{'P', 'D', 'F'};

	private static byte[] fontsKey = new byte[]{'T', 'e', 'x', 't'};

	private static byte[] bboxKey = new byte[]{'B', 'B', 'o', 'x'};

	/**
	 * Written before the number 1 in every dictionary.
	 */
	private static byte[] groupKey = new byte[]{'F', 'o', 'r', 'm', 'T', 'y', 'p', 'e'};

	private static byte[] matrixKey = new byte[]{'M', 'a', 't', 'r', 'i', 'x'};

	private static byte[] lengthKey = new byte[]{'I', 'm', 'a', 'g', 'e', 'C'};

	/**
	 * toggle is read once at the start, because this method may invert it at the end.
	 */
	@Override
	public void draw(DocumentWriter out) {
		boolean toggle2 = toggle;
		out.writeBeginObject();
		out.writeDictionaryOpen();
		out.writeName(Resource.text_SubType);
		out.writeName(Resource.text_Form);
		this.writeRotation(out);
		out.writeName(resourcesKey);
		out.writeDictionaryOpen();
		if(this.xObjects != null) {
			this.xObjects.draw(out);
		}

		out.writeName(procSetKey);
		out.writeArrayOpen();
		out.writeName(fontKey);
		if(this.xObjects != null) {
			out.writeName(lengthKey);
		}

		// The ProcSet array stays open here so that fontsKey can join it before it closes.
		if(this.useFonts) {
			out.writeName(fontsKey);
			out.writeArrayClose();
			out.writeName(Resource.text_Font);
			out.writeDictionaryOpen();
			if(this.fonts != null) {
				for(int index = 0; index < this.fonts.length; ++index) {
					if(this.fonts[index] != null) {
						out.writeName(this.fonts[index].getResourceName());
						this.fonts[index].drawReference(out);
					}
				}
			} else {
				// Without a font array, the single font set through setFont2 must be non-null
				// here.
				out.writeName(this.font.getResourceName());
				this.font.drawReference(out);
			}

			out.writeDictionaryClose();
			out.writeDictionaryClose();
			if(toggle2) {
				out.writeArrayClose();
				out.writeDictionaryClose();
			}
		} else {
			out.writeArrayClose();
			out.writeDictionaryClose();
		}

		out.writeName(Resource.text_Type);
		out.writeName(Resource.text_XObject);
		out.writeName(bboxKey);
		out.writeArrayOpen();
		out.writeNumber0();
		out.writeNumber0();
		out.writeNumber(this.width);
		out.writeNumber(this.height);
		out.writeArrayClose();
		out.writeName(groupKey);
		out.writeNumber1();
		// The Filter entry is present only when the stream was compressed with Flate.
		if(this.getStream() instanceof FlateStream) {
			out.writeName(Resource.text_Filter);
			out.writeName(Resource.text_FlateDecode);
		}

		out.writeName(Resource.text_Length);
		out.writeNumber(this.getStreamLength());
		out.writeDictionaryClose();
		out.writeStream(this.getStream(), this.getStreamChunks(), this.getChunkCount(), this.getChunkSize(), this.getLastChunkLength(), this.getStreamLength());
		out.writeEndObject();
		// Releases the chunked buffer once its data has been written into the document.
		this.setBuffer((ChunkedByteBuffer)null);
		if(Resource.toggleCount != 0) {
			toggle = !toggle2;
		}

	}

	/**
	 * Only a one-character input gets an extra XOR with 83; any other length is returned
	 * unchanged.
	 */
	private static char[] stringToChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 83);
		}

		return chars;
	}

	/**
	 * XORs each character in place with one of five keys chosen by its position modulo 5, then
	 * interns the result.
	 */
	private static String decodeChars(char[] chars) {
		int index = 0;
		char[] buffer = chars;
		int length = chars.length;

		while(length > index) {
			char current = buffer[index];
			int key;
			switch(index % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 83;
			}

			buffer[index] = (char)(current ^ key);
			++index;
		}

		return (new String(buffer)).intern();
	}

	/**
	 * Writes the four-byte line that closes a section opened by write_BMC.
	 */
	public void write_EMC() {
		this.getBuffer().ensureCapacity(4);
		this.getBuffer().writeByte((byte) 69);
		this.getBuffer().writeByte((byte) 77);
		this.getBuffer().writeByte((byte) 67);
		this.getBuffer().writeByte((byte) 10);
	}

	FormField getField() {
		return this.field;
	}

	/**
	 * Sets the line width only above 1, since 1 is the PDF default.
	 */
	protected void drawBorderStyle(BorderStyle borderStyle) {
		this.borderWidth = borderStyle.getBorderWidth();
		if(borderStyle.getBorderWidth() > 1) {
			this.write_w_(borderStyle.getBorderWidth());
		}

		float w = this.width;
		float h = this.height;
		// A rotation of 90 or 270 swaps the drawing width and height, because the Matrix turns the
		// content sideways.
		switch(this.field.getRotate() % 360) {
		case 90:
		case 270:
			w = this.height;
			h = this.width;
		}

		switch(borderStyle.getType()) {
		// Type 66 fills the outer band white, 73 fills it grey 0.501953, 68 only calls write_d(3,
		// 0), and 85 only adds the underline path.
		case 66:
			this.write_g_(new Grayscale(1f));
			this.drawBorder(w, h);
			if(!toggle) {
				break;
			}
		case 68:
			this.write_d(3, 0);
			if(!toggle) {
				break;
			}
		case 73:
			this.write_g_(new Grayscale(0.501953f));
			this.drawBorder(w, h);
			if(!toggle) {
				break;
			}
		case 85:
			this.drawUnderline(w, h);
		}

	}

	/**
	 * Ends the appearance: its operators are compressed into the stream that {@link #draw}
	 * writes later, and the buffer is free for the next appearance.
	 */
	public void finishContents() {
		this.finishStream();
	}

	/**
	 * Draws a state of a check box or radio button: the background (darker while pressed),
	 * the border and, for an on state, the symbol centred in the font (at a size that fits
	 * when the font size is 0).
	 */
	void drawButtonState(boolean on, boolean down, char symbol, Font symbolFont, float fontSize) {
		// The fill is painted when there is a background or the button is pressed. Pressed without
		// a background gives grey 0.75293, and pressed with a background gives that colour
		// darkened by 0.25.
		RgbColor background = this.field.getBackgroundColor();
		if(background != null || down) {
			if(background == null) {
				this.write_g_(new Grayscale(0.75293f));
			} else if(down) {
				this.setFillColor(background.getR() - 0.25f, background.getG() - 0.25f, background.getB() - 0.25f);
			} else {
				this.setFillColor(background);
			}
			this.write_re(0, 0, this.width, this.height);
			this.write_f();
		}

		BorderStyle borderStyle = this.field.getBorderStyle();
		if(borderStyle != null && this.field.getBorderColor() != null) {
			this.field.getBorderColor().drawStroke(this);
			this.drawBorderStyle(borderStyle);
			// Except for type 85, a rectangle inset by half the line width keeps the stroke inside
			// the box. For example, width 20 and borderWidth 2 give x 1 and a width of 18.
			if(borderStyle.getType() != 85) {
				this.write_re(this.borderWidth / 2.0f, this.borderWidth / 2.0f, this.width - this.borderWidth, this.height - this.borderWidth);
			}
			this.write_s_();
		}

		if(on) {
			char[] text = new char[]{symbol};
			// A font size of 0 or less means 80% of the smaller side. For example, a 12 by 12 box
			// gives 9.6.
			float size = fontSize > 0 ? fontSize : Math.min(this.width, this.height) * 0.8f;
			// Marks the font so that draw lists it as a resource.
			this.setUseFonts(true);
			this.setFont2(symbolFont);
			this.write_BT();
			this.setFont(symbolFont, size);
			this.setFillColor(this.field.getTextColor() != null ? this.field.getTextColor() : Grayscale.getBlack());
			// Centres the symbol horizontally by its measured width. Vertically it uses the ascent
			// in thousandths of the size: height 12, ascent 800 and size 9.6 give (12 - 7.68) / 2
			// = 2.16.
			this.write_Td_((this.width - symbolFont.getTextWidth(text, size)) / 2, (this.height - symbolFont.getAscentValue() * size / 1000) / 2);
			this.write_Tj_(text, false);
			this.write_ET();
		}
	}

	int getBorderWidth2() {
		return this.borderWidth;
	}

	Font[] getFonts() {
		return this.fonts;
	}

	void setFont2(Font font) {
		this.font = font;
	}

	void setUseFonts(boolean useFonts) {
		this.useFonts = useFonts;
	}

	void setFonts(Font[] fonts) {
		this.fonts = fonts;
	}

	@Override
	public void write_Tf(Font font, float size) {
		// Subsettable fonts are handed to the document writer's subsetter before use.
		if(font instanceof IFontSubsettable) {
			this.getDocumentWriter().setFontSubsetter((IFontSubsettable)font);
		}

		// The operand is "/" plus the resource name. Ten extra bytes are reserved for the space,
		// the size and the operator.
		String name = new StringBuffer().append("/").append(font.getResourceName()).toString();
		int length = name.length();
		byte[] bytes = new byte[length];
		this.getBuffer().ensureCapacity(10 + length);

		try {
			bytes = encodingNames[1].length() == 0 ? name.getBytes() : name.getBytes(encodingNames[1]);
		} catch(UnsupportedEncodingException e) {
			// A charset the JVM does not support becomes a GeneratorException that carries the
			// cause's text.
			throw new GeneratorException(new StringBuffer().append(encodingNames[0]).append(e).toString());
		}

		this.getBuffer().writeBytes(bytes);
		this.getBuffer().writeByte((byte) 32);
		this.getBuffer().writeFloat(size);
		this.getBuffer().writeByte((byte) 32);
		this.getBuffer().writeByte((byte) 84);
		this.getBuffer().writeByte((byte) 102);
		this.getBuffer().writeByte((byte) 10);
		// The text state records the font and size that this stream now selects.
		this.getTextState().font = font;
		this.getTextState().fontSize = size;
	}
}
