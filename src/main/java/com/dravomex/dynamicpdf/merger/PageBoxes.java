package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The boundaries of a source page: its media box and the optional crop, bleed,
 * trim and art boxes.
 */
public class PageBoxes
{
	private static byte[] mediaBoxKey = {'M', 'e', 'd', 'i', 'a', 'B', 'o', 'x'};
	private static byte[] cropBoxKey = {'C', 'r', 'o', 'p', 'B', 'o', 'x'};
	private static byte[] bleedBoxKey = {'B', 'l', 'e', 'e', 'd', 'B', 'o', 'x'};
	private static byte[] trimBoxKey = {'T', 'r', 'i', 'm', 'B', 'o', 'x'};
	private static byte[] artBoxKey = {'A', 'r', 't', 'B', 'o', 'x'};

	private PdfReference mediaBox = null;
	private PdfReference cropBox = null;
	private PdfReference bleedBox = null;
	private PdfReference trimBox = null;
	private PdfReference artBox = null;
	private PdfReference rawBox = null;

	PageBoxes()
	{
	}

	/**
	 * Copies the boxes a page inherits.
	 */
	PageBoxes(PageBoxes inherited)
	{
		mediaBox = inherited.mediaBox;
		cropBox = inherited.cropBox;
	}

	void setMediaBox(PdfReference box)
	{
		mediaBox = box;
	}

	void setCropBox(PdfReference box)
	{
		cropBox = box;
	}

	void setBleedBox(PdfReference box)
	{
		bleedBox = box;
	}

	void setTrimBox(PdfReference box)
	{
		trimBox = box;
	}

	void setArtBox(PdfReference box)
	{
		artBox = box;
	}

	void setRawBox(PdfReference box)
	{
		rawBox = box;
	}

	/**
	 * Applies the defaults of the PDF format: a page without a media box is letter
	 * size, the crop box is the media box or lies in it, and the other boxes lie
	 * in the crop box.
	 */
	void normalize()
	{
		if (mediaBox == null)
		{
			mediaBox = new PdfReference(0, 0, 612, 792);
		}
		cropBox = cropBox == null ? mediaBox : cropBox.intersect(mediaBox);
		if (bleedBox != null)
		{
			bleedBox = bleedBox.intersect(cropBox);
		}
		if (trimBox != null)
		{
			trimBox = trimBox.intersect(cropBox);
		}
		if (artBox != null)
		{
			artBox = artBox.intersect(cropBox);
		}
	}

	/**
	 * Gets the dimensions of the page: the size of its media box. The dimensions
	 * write the boxes of the page as they are.
	 */
	public PageDimensions getDimensions()
	{
		PdfReference box = mediaBox == null ? new PdfReference(0, 0, 612, 792) : mediaBox;
		return new BoxDimensions(this, new Dimensions(box.getWidth(), box.getHeight()));
	}

	/**
	 * Writes the boxes as entries of a page dictionary.
	 */
	public void draw(DocumentWriter writer)
	{
		writer.writeName(mediaBoxKey);
		mediaBox.draw(writer);
		if (!cropBox.equals(mediaBox))
		{
			writer.writeName(cropBoxKey);
			cropBox.draw(writer);
		}
		drawBox(writer, bleedBoxKey, bleedBox);
		drawBox(writer, trimBoxKey, trimBox);
		drawBox(writer, artBoxKey, artBox);
	}

	private void drawBox(DocumentWriter writer, byte[] key, PdfReference box)
	{
		if (box != null)
		{
			writer.writeName(key);
			box.draw(writer);
		}
	}

	/**
	 * The dimensions of a page of a source document: the page dictionary gets the
	 * boxes of the source page.
	 */
	private static class BoxDimensions extends PageDimensions
	{
		private PageBoxes boxes;

		BoxDimensions(PageBoxes boxes, Dimensions size)
		{
			super(size, 0f);
			this.boxes = boxes;
		}

		@Override
		public void draw(DocumentWriter writer)
		{
			boxes.draw(writer);
		}
	}
}
