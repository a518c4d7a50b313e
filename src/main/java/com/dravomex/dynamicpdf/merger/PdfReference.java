package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A rectangle of a source page (a media box, crop box ...): its lower left and
 * upper right corners in PDF coordinates.
 */
class PdfReference
{
	private float left;
	private float bottom;
	private float right;
	private float top;

	PdfReference(PdfArray rectangle)
	{
		float x1 = valueAt(rectangle, 0);
		float y1 = valueAt(rectangle, 1);
		float x2 = valueAt(rectangle, 2);
		float y2 = valueAt(rectangle, 3);
		left = Math.min(x1, x2);
		right = Math.max(x1, x2);
		bottom = Math.min(y1, y2);
		top = Math.max(y1, y2);
	}

	PdfReference(float left, float bottom, float right, float top)
	{
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
	}

	private static float valueAt(PdfArray rectangle, int index)
	{
		if (index < rectangle.size() && rectangle.get(index) instanceof IntObject)
		{
			return ((IntObject) rectangle.get(index)).getFloatValue();
		}
		return 0;
	}

	float getWidth()
	{
		return right - left;
	}

	float getHeight()
	{
		return top - bottom;
	}

	/**
	 * Gets the part of this rectangle that lies in another one.
	 */
	PdfReference intersect(PdfReference other)
	{
		return new PdfReference(Math.max(left, other.left), Math.max(bottom, other.bottom),
				Math.min(right, other.right), Math.min(top, other.top));
	}

	boolean equals(PdfReference other)
	{
		return other != null && left == other.left && bottom == other.bottom && right == other.right
				&& top == other.top;
	}

	void draw(DocumentWriter writer)
	{
		writer.writeArrayOpen();
		writer.writeNumber(left);
		writer.writeNumber(bottom);
		writer.writeNumber(right);
		writer.writeNumber(top);
		writer.writeArrayClose();
	}
}
