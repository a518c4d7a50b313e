/*
 * Writes content-stream operators into a ChunkedByteBuffer and keeps a cached copy of the current
 * colours, line settings and text state, so that each setter writes its operator only when the
 * value changes. write_q_ and write_Q push and pop that cache on a stack, kept in step with the
 * PDF q/Q operators. Path and text-matrix coordinates pass through pdfX/pdfY, while cm, Td and the
 * painting operators take values as given. finishStream closes any open text object, deflates the
 * buffer into a FlateStream and rewinds the buffer to the mark set in the constructor. The four
 * chunk getters then expose that stream's start and end positions.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;

import java.util.ArrayList;

/**
 * Writes the operators of a content stream (a page or a form XObject) into a
 * buffer, keeping track of the graphics and text state so that unchanged settings
 * are not written again. Coordinates given to the path and text positioning
 * operators are converted to PDF coordinates by the writer's {@link AreaDimensions}.
 */
public abstract class OperatorWriter extends Resource {

    /**
     * The text state of a content stream.
     */
    public static class TextState {
        /**
         * Null until setFont succeeds; write_Tj_ and write_TJ call encodeText on it, so a font
         * must be set before text is shown.
         */
        public Font font;
        public float fontSize;
        public float characterSpacing;
        public float wordSpacing;
        public float textRise;
    }

    /**
     * Snapshot of the cached state, pushed by write_q_(true) and popped by write_Q(true).
     */
    private static class GraphicsState {
        Color fillColor;
        Color strokeColor;
        float lineWidth;
        LineStyle lineStyle;
        int lineCap;
        TextState textState;
    }

    private DocumentWriter documentWriter;
    private ChunkedByteBuffer buffer;
    private AreaDimensions dimensions;
    /**
     * Null until finishStream runs; once set, later getStream calls return it without compressing
     * again.
     */
    private FlateStream stream;
    private TextState textState = new TextState();
    /**
     * Null means no fill colour has been written yet, so the first non-null colour passed to
     * setFillColor is normally written.
     */
    private Color fillColor = null;
    private Color strokeColor = null;
    /**
     * Starts at 1, the PDF default line width, so setLineWidth(1f) writes nothing before any other
     * width is set.
     */
    private float lineWidth = 1f;
    private LineStyle lineStyle = LineStyle.getSolid();
    private int lineCap = 0;
    /**
     * True between a BT and its ET; the path, cm and q/Q methods check it so that they run outside
     * a text object.
     */
    private boolean textMode = false;
    /**
     * Stack of GraphicsState records, with the most recent save at the end.
     */
    private ArrayList savedStates = new ArrayList();

    public OperatorWriter(DocumentWriter documentWriter, ChunkedByteBuffer buffer, AreaDimensions dimensions) {
        this.documentWriter = documentWriter;
        this.buffer = buffer;
        this.dimensions = dimensions;
        // -1 marks the size as unknown, so the first setFont call writes Tf unless it passes a
        // null font with size -1.
        this.textState.fontSize = -1f;
        // The mark records where this writer's operators start, so that finishStream can rewind to
        // it; a null buffer can be supplied later through setBuffer.
        if (buffer != null) {
            buffer.mark();
        }
    }

    /**
     * Writes the content of the stream (overridden by the appearance writers).
     */
    public void drawContents() {
    }

    public DocumentWriter getDocumentWriter() {
        return this.documentWriter;
    }

    public Document getDocument() {
        return this.documentWriter.getDocument();
    }

    public ChunkedByteBuffer getBuffer() {
        return this.buffer;
    }

    public void setBuffer(ChunkedByteBuffer buffer) {
        this.buffer = buffer;
    }

    public AreaDimensions getDimensions() {
        return this.dimensions;
    }

    public void setDimensions(AreaDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public TextState getTextState() {
        return this.textState;
    }

    /**
     * Compresses the operators written so far; the stream getters describe the result.
     */
    protected void finishStream() {
        if (this.stream == null) {
            // An open BT is closed first, so the compressed stream never ends inside a text
            // object.
            if (this.textMode) {
                write_ET();
            }
            this.stream = new FlateStream();
            this.stream.begin();
            // Compresses at level 6 into the new FlateStream, whose begin() fixed the start
            // position just before.
            this.buffer.deflateTo(6, this.stream);
            this.buffer.resetToMark();
        }
    }

    /**
     * Gets the compressed stream (a {@link FlateStream}), compressing it first if needed.
     */
    public FlateStream getStream() {
        finishStream();
        return this.stream;
    }

    /**
     * Returns the index of the chunk where the compressed stream starts (FlateStream.getBuffers);
     * with the next three getters it gives the start chunk, start offset, end chunk and end offset
     * that FlateStream.write takes.
     */
    public int getStreamChunks() {
        return getStream().getBuffers();
    }

    /**
     * Returns the offset inside the first chunk where the compressed stream starts.
     */
    public int getChunkCount() {
        return getStream().getBufferCount();
    }

    /**
     * Returns the index of the chunk where the compressed stream ends.
     */
    public int getChunkSize() {
        return getStream().getLastBuffer();
    }

    /**
     * Returns the offset inside the last chunk where the compressed stream ends.
     */
    public int getLastChunkLength() {
        return getStream().getLastBufferLength();
    }

    public int getStreamLength() {
        return getStream().getLength();
    }

    // ---- low level output

    public void write(byte[] data) {
        // Every writer reserves space before writing; the reservation must cover everything
        // written until the next ensureCapacity.
        this.buffer.ensureCapacity(data.length);
        this.buffer.writeBytes(data);
    }

    public void write(byte value) {
        this.buffer.ensureCapacity(1);
        this.buffer.writeByte(value);
    }

    public void write(int value) {
        // 12 bytes cover the longest int text, -2147483648, which is 11 characters.
        this.buffer.ensureCapacity(12);
        this.buffer.writeIntValue(value);
    }

    private void writeNumber(float value) {
        // Reserves 16 bytes for the number text plus the space that separates it from the next
        // operand.
        this.buffer.ensureCapacity(16);
        this.buffer.writeFloat(value);
        this.buffer.writeByte((byte) ' ');
    }

    private void writeOperator(char a) {
        this.buffer.ensureCapacity(2);
        this.buffer.writeByte((byte) a);
        this.buffer.writeByte((byte) '\n');
    }

    private void writeOperator(char a, char b) {
        this.buffer.ensureCapacity(3);
        this.buffer.writeByte((byte) a);
        this.buffer.writeByte((byte) b);
        this.buffer.writeByte((byte) '\n');
    }

    private void writeOperator(char a, char b, char c) {
        this.buffer.ensureCapacity(4);
        this.buffer.writeByte((byte) a);
        this.buffer.writeByte((byte) b);
        this.buffer.writeByte((byte) c);
        this.buffer.writeByte((byte) '\n');
    }

    private float pdfX(float x) {
        return this.dimensions.getPdfX(x);
    }

    private float pdfY(float y) {
        return this.dimensions.getPdfY(y);
    }

    // ---- state

    public void setTextMode() {
        // Writes BT only when no text object is open, so repeated calls write nothing.
        if (!this.textMode) {
            write_BT();
        }
    }

    public void setGraphicsMode() {
        if (this.textMode) {
            write_ET();
        }
    }

    public boolean isTextMode() {
        return this.textMode;
    }

    public void setFillColor(Color color) {
        // Null and equal colours are skipped; otherwise the colour object chooses and writes its
        // own fill operator through this writer.
        if (color != null && !color.equals(this.fillColor)) {
            color.drawFill(this);
            this.fillColor = color;
        }
    }

    public void setFillColor(float red, float green, float blue) {
        // Negative components are clamped to 0 but values above 1 are kept, e.g. (-0.2, 0.5, 1.3)
        // becomes (0, 0.5, 1.3).
        setFillColor(new RgbColor(Math.max(0f, red), Math.max(0f, green), Math.max(0f, blue)));
    }

    public void setStrokeColor(Color color) {
        if (color != null && !color.equals(this.strokeColor)) {
            color.drawStroke(this);
            this.strokeColor = color;
        }
    }

    public void setLineWidth(float width) {
        // Exact float comparison; after write_Q(false) the width is -1, so any real width is
        // written again.
        if (width != this.lineWidth) {
            writeNumber(width);
            writeOperator('w');
            this.lineWidth = width;
        }
    }

    public void setLineCap(LineCap cap) {
        // For a cap whose value is 1 this writes "1 J"; the -1 set by write_Q(false) forces the
        // next cap to be written.
        if (cap.getValue() != this.lineCap) {
            write(cap.getValue());
            write((byte) ' ');
            writeOperator('J');
            this.lineCap = cap.getValue();
        }
    }

    public void setLineStyle(LineStyle style) {
        // Styles are compared by reference, and a style with a null dash array writes nothing and
        // leaves the cached style unchanged.
        if (style != null && style != this.lineStyle && style.getDashArray() != null) {
            float[] dashes = style.getDashArray();
            write((byte) '[');
            for (int i = 0; i < dashes.length; i++) {
                writeNumber(dashes[i]);
            }
            write((byte) ']');
            write((byte) ' ');
            writeNumber(style.getDashPhase());
            writeOperator('d');
            this.lineStyle = style;
        }
    }

    /**
     * Sets the font and size for the text that follows.
     */
    public void setFont(Font font, float size) {
        // The font is compared by reference and the size exactly; only a change writes Tf through
        // the subclass.
        if (font != this.textState.font || size != this.textState.fontSize) {
            write_Tf(font, size);
            this.textState.font = font;
            this.textState.fontSize = size;
        }
    }

    public void setCharacterSpacing(float spacing) {
        if (spacing != this.textState.characterSpacing) {
            writeNumber(spacing);
            writeOperator('T', 'c');
            this.textState.characterSpacing = spacing;
        }
    }

    public void setCharacterSpacing(int spacing) {
        setCharacterSpacing((float) spacing);
    }

    public void setWordSpacing(float spacing) {
        if (spacing != this.textState.wordSpacing) {
            writeNumber(spacing);
            writeOperator('T', 'w');
            this.textState.wordSpacing = spacing;
        }
    }

    public void setTextRise(float rise) {
        if (rise != this.textState.textRise) {
            writeNumber(rise);
            writeOperator('T', 's');
            this.textState.textRise = rise;
        }
    }

    // ---- graphics state operators

    public void write_q_() {
        write_q_(true);
    }

    /**
     * Saves the graphics state; with saveCache the writer's record of the state is saved too.
     */
    public void write_q_(boolean saveCache) {
        // q is not allowed inside a text object, so any open BT is closed first.
        setGraphicsMode();
        writeOperator('q');
        if (saveCache) {
            GraphicsState state = new GraphicsState();
            state.fillColor = this.fillColor;
            state.strokeColor = this.strokeColor;
            state.lineWidth = this.lineWidth;
            state.lineStyle = this.lineStyle;
            state.lineCap = this.lineCap;
            // The text state is copied field by field, because setters keep changing the live
            // object after the save.
            state.textState = new TextState();
            state.textState.font = this.textState.font;
            state.textState.fontSize = this.textState.fontSize;
            state.textState.characterSpacing = this.textState.characterSpacing;
            state.textState.wordSpacing = this.textState.wordSpacing;
            state.textState.textRise = this.textState.textRise;
            this.savedStates.add(state);
        }
    }

    public void write_Q() {
        write_Q(true);
    }

    /**
     * Restores the graphics state; with restoreCache the record saved by write_q_ is restored,
     * otherwise the record is dropped so that every setting is written again.
     */
    public void write_Q(boolean restoreCache) {
        setGraphicsMode();
        writeOperator('Q');
        // An unmatched Q, or restoreCache false, empties the cache to unknown values, so the next
        // call to each setter writes its operator.
        if (restoreCache && this.savedStates.size() > 0) {
            GraphicsState state = (GraphicsState) this.savedStates.remove(this.savedStates.size() - 1);
            this.fillColor = state.fillColor;
            this.strokeColor = state.strokeColor;
            this.lineWidth = state.lineWidth;
            this.lineStyle = state.lineStyle;
            this.lineCap = state.lineCap;
            // The popped snapshot becomes the live text state directly; it is no longer on the
            // stack, so nothing else refers to it.
            this.textState = state.textState;
        } else {
            this.fillColor = null;
            this.strokeColor = null;
            this.lineWidth = -1f;
            this.lineStyle = null;
            this.lineCap = -1;
            this.textState = new TextState();
            this.textState.fontSize = -1f;
        }
    }

    /**
     * Translates the coordinate system to a PDF point.
     */
    public void write_cm(float x, float y) {
        // e and f are written as given, not passed through pdfX/pdfY.
        write_cm(1f, 0f, 0f, 1f, x, y);
    }

    /**
     * Rotates the coordinate system clockwise by an angle in degrees.
     */
    public void write_cm(float angle) {
        // The matrix [cos, -sin, sin, cos] maps (1, 0) to (cos, -sin); at 90 degrees cos is about
        // 0 and sin is 1, so (1, 0) goes to about (0, -1), a clockwise turn in PDF space.
        double radians = Math.toRadians(angle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        write_cm(cos, -sin, sin, cos, 0f, 0f);
    }

    public void write_cm(float a, float b, float c, float d) {
        write_cm(a, b, c, d, 0f, 0f);
    }

    public void write_cm(float a, float b, float c, float d, float e, float f) {
        setGraphicsMode();
        writeNumber(a);
        writeNumber(b);
        writeNumber(c);
        writeNumber(d);
        writeNumber(e);
        writeNumber(f);
        writeOperator('c', 'm');
    }

    /**
     * Goes through setLineWidth, so the cache is checked and updated.
     */
    public void write_w_(int width) {
        setLineWidth((float) width);
    }

    /**
     * Writes "[dash] phase d" directly and sets lineStyle to null, so the next setLineStyle call
     * with a dashed style is written even if it is the same object as before.
     */
    public void write_d(int dash, int phase) {
        write((byte) '[');
        write(dash);
        write((byte) ']');
        write((byte) ' ');
        write(phase);
        write((byte) ' ');
        writeOperator('d');
        this.lineStyle = null;
    }

    // ---- colour operators

    public void write_g_(Grayscale color) {
        // Each component is written as a fraction through writeColor, with 8 bytes reserved per
        // value.
        writeColor(color.getGrayLevel());
        writeOperator('g');
    }

    public void write_G(Grayscale color) {
        writeColor(color.getGrayLevel());
        writeOperator('G');
    }

    public void write_rg_(RgbColor color) {
        writeColor(color.getR());
        writeColor(color.getG());
        writeColor(color.getB());
        writeOperator('r', 'g');
    }

    public void write_RG(RgbColor color) {
        writeColor(color.getR());
        writeColor(color.getG());
        writeColor(color.getB());
        writeOperator('R', 'G');
    }

    public void write_k_(CmykColor color) {
        writeColor(color.getC());
        writeColor(color.getM());
        writeColor(color.getY());
        writeColor(color.getK());
        writeOperator('k');
    }

    public void write_K(CmykColor color) {
        writeColor(color.getC());
        writeColor(color.getM());
        writeColor(color.getY());
        writeColor(color.getK());
        writeOperator('K');
    }

    private void writeColor(float value) {
        this.buffer.ensureCapacity(8);
        this.buffer.writeFraction(value);
        this.buffer.writeByte((byte) ' ');
    }

    // ---- path operators (coordinates of the writer's area)

    public void write_m_(float x, float y) {
        // Path operators close any open text object before they write, and convert the point into
        // PDF coordinates.
        setGraphicsMode();
        writeNumber(pdfX(x));
        writeNumber(pdfY(y));
        writeOperator('m');
    }

    public void write_l_(float x, float y) {
        setGraphicsMode();
        writeNumber(pdfX(x));
        writeNumber(pdfY(y));
        writeOperator('l');
    }

    /**
     * Appends a rectangle whose top left corner is (x, y).
     */
    public void write_re(float x, float y, float width, float height) {
        setGraphicsMode();
        // The corner written is pdfX(x), pdfY(y + height); e.g. y 20 and height 30 give pdfY(50).
        // Width and height are written without conversion.
        writeNumber(pdfX(x));
        writeNumber(pdfY(y + height));
        writeNumber(width);
        writeNumber(height);
        writeOperator('r', 'e');
    }

    /**
     * The painting and clipping operators write only their operator; they follow a path built by
     * write_m_, write_l_ or write_re, which have already left text mode.
     */
    public void write_S() {
        writeOperator('S');
    }

    public void write_s_() {
        writeOperator('s');
    }

    public void write_f() {
        writeOperator('f');
    }

    public void write_B() {
        writeOperator('B');
    }

    public void write_b_() {
        writeOperator('b');
    }

    public void write_n() {
        writeOperator('n');
    }

    public void write_W() {
        writeOperator('W');
    }

    // ---- text operators

    public void write_BT() {
        // BT and ET are written unconditionally and set textMode, which setTextMode and
        // setGraphicsMode check.
        writeOperator('B', 'T');
        this.textMode = true;
    }

    public void write_ET() {
        writeOperator('E', 'T');
        this.textMode = false;
    }

    /**
     * Moves to the start of the next line, offset by (x, y) in text space.
     */
    public void write_Td_(float x, float y) {
        // Does not open a text object itself, so it must follow a BT, for example the one written
        // by write_Tm.
        writeNumber(x);
        writeNumber(y);
        writeOperator('T', 'd');
    }

    /**
     * Sets the text matrix so that text starts at (x, y) of the writer's area.
     */
    public void write_Tm(float x, float y) {
        // The identity scale "1 0 0 1" is written with the converted origin, which replaces any
        // earlier text matrix.
        setTextMode();
        write((byte) '1');
        write((byte) ' ');
        write((byte) '0');
        write((byte) ' ');
        write((byte) '0');
        write((byte) ' ');
        write((byte) '1');
        write((byte) ' ');
        writeNumber(pdfX(x));
        writeNumber(pdfY(y));
        writeOperator('T', 'm');
    }

    /**
     * Writes the font selection operator for the font and size.
     */
    public abstract void write_Tf(Font font, float size);

    /**
     * Paints an XObject resource.
     */
    public abstract void write_Do(Resource resource);

    public void write_Tj_(char[] text, boolean unused) {
        write_Tj_(text, 0, text.length, unused);
    }

    /**
     * Shows text with the current font; callers pass false as the last argument.
     */
    public void write_Tj_(char[] text, int start, int length, boolean unused) {
        // Uses the font set by setFont. Reserves twice the encoded length plus 6, enough if every
        // byte takes two characters, with room for the string delimiters; writeOperator reserves
        // its own space.
        byte[] encoded = this.textState.font.encodeText(text, start, length);
        this.buffer.ensureCapacity(encoded.length * 2 + 6);
        this.buffer.writeLiteralString(encoded);
        writeOperator(' ', 'T', 'j');
    }

    /**
     * Shows text with extra space after each space character (for justified text).
     */
    public void write_TJ(char[] text, int start, int length, float wordSpace, boolean unused) {
        Font font = this.textState.font;
        // TJ numbers are thousandths of text space and negative values move right; e.g. wordSpace
        // 2 at font size 10 gives -200.
        float adjustment = -wordSpace * 1000f / this.textState.fontSize;
        write((byte) '[');
        int runStart = start;
        // Splits the text into runs that each end with a space, or at the last character; "a b c"
        // gives [(a ) -200 (b ) -200 (c)] TJ, and a zero length gives [] TJ.
        for (int i = start; i < start + length; i++) {
            if (text[i] == ' ' || i == start + length - 1) {
                byte[] encoded = font.encodeText(text, runStart, i - runStart + 1);
                this.buffer.ensureCapacity(encoded.length * 2 + 2);
                this.buffer.writeLiteralString(encoded);
                // The adjustment follows only runs that end with a space, including a space at the
                // very end of the text.
                if (text[i] == ' ') {
                    writeNumber(adjustment);
                }
                runStart = i + 1;
            }
        }
        write((byte) ']');
        writeOperator(' ', 'T', 'J');
    }
}
