package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * This class extends {@link com.dravomex.dynamicpdf.Outline} and allows
 * customization of imported bookmark data.
 */
public class MergedOutline extends Outline
{

    /**
     * The source {@link BookmarkNode} to use.
     */
    private BookmarkNode source;

    /**
     * <blockquote>A boolean member used to indicate whether or not the text
     * title of this outline has been overridden and explicitly set.</blockquote>
     */
    private boolean textOverridden;

    /**
     * A boolean member used to indicate whether or not the color of this
     * outline has been overridden and explicitly set.
     */
    private boolean colorOverridden;

    /**
     * Creates a new <code>{@link MergedOutline}</code> instance from a
     * {@link BookmarkNode}.
     * @param source The {@link BookmarkNode} to use.
     */
    public MergedOutline(BookmarkNode source)
    {
        super(source.isUnderlined(), source.getTextStyle(),
                source.getAction());
        this.textOverridden = false;
        this.colorOverridden = false;
        this.source = source;
    }

    /**
     * Serializes the color entry.
     * @param dw The {@link DocumentWriter} to write on.
     */
    @Override
    protected void drawColor(DocumentWriter dw)
    {
        if (colorOverridden)
        {
            super.drawColor(dw);
            if (!(PdfDocument.loopGuard))
            {
                source.draw(dw);
                return;
            }
        }

        if (source.getColorEntries() != null)
        {
            dw.writeName((byte) 67);
            source.getColorEntries().draw(dw);
        }

        source.draw(dw);
    }

    /**
     * Serializes the <code>title</code> to the stream.
     * @param dw The {@link DocumentWriter} to write on.
     */
    @Override
    protected void drawTitle(DocumentWriter dw)
    {
        if (textOverridden)
        {
            super.drawTitle(dw);
            
            if (!(PdfDocument.loopGuard))
            {
                return;
            }
        }

        if (source.getFontName() != null)
        {
            dw.writeName(Outline.text_Title);
            source.getFontName().draw(dw);
        }
    }

    /**
     * Gets the color this outline.
     * @return Returns an {@link RgbColor}.
     * @see Outline#getColor()
     */
    @Override
    public RgbColor getColor()
    {
        if (!(colorOverridden))
        {
            colorOverridden = true;
            super.setColor(source.getRgbColor());
        }

        return super.getColor();
    }

    /**
     * Gets the <code>text</code> title of this {@link Outline}.
     * @return Returns a {@link String} value.
     */
    @Override
    public String getText()
    {
        if (textOverridden)
        {
            return super.getText();
        }
        return source.getFontName().getText();
    }

    /**
     * Sets the color of this {@link Outline}.
     * @param color The {@link RgbColor} value for the color.
     */
    @Override
    public void setColor(RgbColor color)
    {
        colorOverridden = true;
        super.setColor(color);
    }

    /**
     * Sets the text of this {@link Outline}.
     * @param value The <code>title</code> text to set.
     */
    @Override
    public void setText(String value)
    {
        textOverridden = true;
        super.setText(value);
    }

}//END MergedOutline
