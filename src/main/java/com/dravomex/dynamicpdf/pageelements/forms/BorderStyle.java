package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The style and width of the border of a form field (the /BS border style dictionary of its
 * widget annotation).
 */
public class BorderStyle {
    private static byte[] borderStyleKey = new byte[]{'B', 'S'};
    private static byte[] widthKey = new byte[]{'W'};
    private static byte[] styleKey = new byte[]{'S'};
    private static byte[] dashKey = new byte[]{'D'};

    public static final BorderStyle SOLID = new BorderStyle('S', 1);
    public static final BorderStyle DASHED = new BorderStyle('D', 1);
    public static final BorderStyle BEVELED = new BorderStyle('B', 1);
    public static final BorderStyle INSET = new BorderStyle('I', 1);
    public static final BorderStyle UNDERLINE = new BorderStyle('U', 1);

    private int type;
    private int borderWidth;

    private BorderStyle(int type, int borderWidth) {
        this.type = type;
        this.borderWidth = borderWidth;
    }

    /**
     * Creates a border of the given style with the given thickness.
     */
    public BorderStyle(BorderStyle style, BorderThickness thickness) {
        this(style.type, thickness.getValue());
    }

    /**
     * Gets the style as the character of its PDF name: S(olid), D(ashed), B(eveled), I(nset)
     * or U(nderline).
     */
    public int getType() {
        return this.type;
    }

    public int getBorderWidth() {
        return this.borderWidth;
    }

    /**
     * Writes the /BS entry of a widget annotation.
     */
    public void draw(DocumentWriter writer) {
        writer.writeName(borderStyleKey);
        writer.writeDictionaryOpen();
        writer.writeName(widthKey);
        writer.writeNumber(this.borderWidth);
        writer.writeName(styleKey);
        writer.writeName((byte) this.type);
        if (this.type == 'D') {
            writer.writeName(dashKey);
            writer.writeArrayOpen();
            writer.writeNumber(3);
            writer.writeArrayClose();
        }
        writer.writeDictionaryClose();
    }
}
