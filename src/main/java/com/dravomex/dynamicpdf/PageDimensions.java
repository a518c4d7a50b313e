/*
 * Describes a page as an outer edge box and an inner body box and writes them as PDF page boxes.
 * When no body is given, it is derived from a margin. Every constructor ends in one of the two
 * AreaDimensions super calls, with the margin defaulting to 50 and the orientation to portrait.
 * Coordinates map to PDF at scale 1, with getPdfY measuring y from the body's top against the
 * edge's bottom. draw always writes a MediaBox and writes an ArtBox only when the body differs
 * from the edge.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

public class PageDimensions extends AreaDimensions {
    private static String[] names = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };
    private static final float defaultMargin = 50.0F;
    private static final PageOrientation defaultOrientation;
    /**
     * Raw ASCII bytes of the PDF key names, passed directly to DocumentWriter.writeName in draw.
     */
    private static byte[] edgeBoxKey;
    private static byte[] bodyBoxKey;

    static {
        defaultOrientation = PageOrientation.PORTRAIT;
        edgeBoxKey = new byte[]{'M', 'e', 'd', 'i', 'a', 'B', 'o', 'x'};
        bodyBoxKey = new byte[]{'A', 'r', 't', 'B', 'o', 'x'};
    }

    public PageDimensions(float width, float height) {
        // Width and height become a Dimensions, and the margin defaults to 50.
        this(createDimensions(width, height), 50.0F);
    }

    public PageDimensions(float width, float height, float margin) {
        this(createDimensions(width, height), margin);
    }

    public PageDimensions(Dimensions dimensions) {
        this(dimensions, 50.0F);
    }

    public PageDimensions(Dimensions dimensions, float margin) {
        // The edge is the given size, and the body is a Dimensions built from that size and the
        // margin. Each side gets its own cloneMe() result.
        super(dimensions.cloneMe(), new Dimensions(dimensions.cloneMe(), margin));
    }

    public PageDimensions(Dimensions edge, Dimensions body) {
        // Uses an explicit body box instead of deriving one from a margin.
        super(edge.cloneMe(), body.cloneMe());
    }

    public PageDimensions(PageSize size) {
        // Constructors that take a PageSize without an orientation use defaultOrientation, which
        // the static block sets to PORTRAIT.
        this(createDimensions(size, defaultOrientation), 50.0F);
    }

    public PageDimensions(PageSize size, float margin) {
        this(createDimensions(size, defaultOrientation), margin);
    }

    public PageDimensions(PageSize size, PageOrientation orientation) {
        this(createDimensions(size, orientation), 50.0F);
    }

    public PageDimensions(PageSize size, PageOrientation orientation, float margin) {
        this(createDimensions(size, orientation), margin);
    }

    private static Dimensions createDimensions(float width, float height) {
        return new Dimensions(width, height);
    }

    private static Dimensions createDimensions(PageSize size, PageOrientation orientation) {
        return new Dimensions(size, orientation);
    }

    @Override
    public AreaDimensions unsupportedArea() {
        // A page offers no unsupported-area form, so asking for one always throws
        // GeneratorException with names[0].
        throw new GeneratorException(names[0]);
    }

    @Override
    public float getScaleX() {
        // Page coordinates are not scaled, so one input unit equals one PDF unit on both axes.
        return 1.0F;
    }

    @Override
    public float getScaleY() {
        return 1.0F;
    }

    @Override
    public float getPdfY(float y) {
        // Example: an edge bottom of 792, a body top of 50 and y = 100 give 792 - 50 - 100 = 642.
        return this.getEdge().getBottom() - this.getBody().getTop() - y;
    }

    @Override
    public float toPdfX(float x) {
        // Delegates to the inherited getPdfX. toPdfY below delegates to getPdfY in the same way.
        return this.getPdfX(x);
    }

    @Override
    public float toPdfY(float y) {
        return this.getPdfY(y);
    }

    @Override
    public void writeBeforeArea(OperatorWriter writer) {
    }

    @Override
    public void writeAfterArea(OperatorWriter writer) {
    }

    public void draw(DocumentWriter writer) {
        // The MediaBox is always written with a 0 0 origin. An edge whose left or top is not zero
        // cannot be expressed that way, so it is rejected with names[1] before anything is
        // written.
        if (this.getEdge().getLeft() != 0.0F || this.getEdge().getTop() != 0.0F) {
            throw new IllegalArgumentException(names[1]);
        } else {
            writer.writeName(edgeBoxKey);
            writer.writeArrayOpen();
            writer.writeNumber0();
            writer.writeNumber0();
            // The edge's right and bottom become the far corner, giving [0 0 right bottom].
            writer.writeNumber(this.getEdge().getRight());
            writer.writeNumber(this.getEdge().getBottom());
            writer.writeArrayClose();

            // The check uses Dimensions.equals; when body and edge match, the ArtBox entry is left
            // out entirely.
            if (!this.getBody().equals(this.getEdge())) {
                writer.writeName(bodyBoxKey);
                writer.writeArrayOpen();
                // The ArtBox array lists the body's left, top, right and bottom in that order.
                writer.writeNumber(this.getBody().getLeft());
                writer.writeNumber(this.getBody().getTop());
                writer.writeNumber(this.getBody().getRight());
                writer.writeNumber(this.getBody().getBottom());
                writer.writeArrayClose();
            }

        }
    }

    public void setMargins(float margin) {
        // One value sets all four margins, in the order left, top, right, bottom.
        this.setLeftMargin(margin);
        this.setTopMargin(margin);
        this.setRightMargin(margin);
        this.setBottomMargin(margin);
    }

    public void setMargins(float horizontal, float vertical) {
        // horizontal sets the left and right margins, and vertical sets the top and bottom.
        this.setLeftMargin(horizontal);
        this.setTopMargin(vertical);
        this.setRightMargin(horizontal);
        this.setBottomMargin(vertical);
    }

    public void setMargins(float left, float top, float right, float bottom) {
        this.setLeftMargin(left);
        this.setTopMargin(top);
        this.setRightMargin(right);
        this.setBottomMargin(bottom);
    }

    // Removes the repeating XOR mask from the stored characters.
    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char current = chars[i];
            byte mask;
            // The same five-position repeating scheme, using this class's own mask values; the
            // character at index 6 uses the index-1 mask, 55.
            switch (i % 5) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 3;
                    break;
                default:
                    mask = 91;
            }

            chars[i] = (char) (current ^ mask);
        }

        return (new String(chars)).intern();
    }

    // Converts the text to characters; a single character is masked beforehand.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // The pre-mask 0x5b has the same value as this class's position-4 mask, 91.
            chars[0] ^= 0x5b;
        }

        return chars;
    }
}
