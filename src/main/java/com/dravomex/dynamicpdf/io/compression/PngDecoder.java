/*
 * Inflates zlib-compressed PNG image data and reverses the per-row filters (none, sub, up,
 * average, Paeth) to produce raw samples. The four-argument constructor picks one of four decoders
 * by gray versus colour and by sample size. Each decoder inflates one row at a time, writes colour
 * samples into imageData and alpha samples into softMask, and reads already decoded neighbours
 * back from those same arrays to undo the filters. The two 16-bit decoders then shrink softMask to
 * one byte per pixel. decodeRgb16 is a separate public path for colour without alpha: it inflates
 * the whole buffer first and unfilters it row by row through unfilterRow, which shares a cursor
 * with it. getData and getSoftMask return whatever the last decode stored.
 */
package com.dravomex.dynamicpdf.io.compression;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Cursor2;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reverses the PNG row filters of deflated image data and keeps colour
 * samples and alpha samples in separate arrays.
 */
public class PngDecoder
{
	/**
	 * Colour or gray samples in row order, with the filter bytes removed. It is null until a
	 * decode runs and is replaced by each decode.
	 */
	private byte[] imageData;

	/**
	 * Alpha samples split off from the colour. After any constructor-driven decode it holds one
	 * byte per pixel, because the 16-bit paths drop the second byte of each sample. decodeRgb16
	 * does not touch it.
	 */
	private byte[] softMask;

	/**
	 * Leaves both arrays null. decodeRgb16 can be called afterwards to fill imageData.
	 */
	public PngDecoder()
	{
	}

	/**
	 * Decoding runs inside the constructor, so a corrupt stream or bad size surfaces as a
	 * GeneratorException thrown from the constructor call. A bpc of 1 selects the 8-bit decoders
	 * and any other value selects the 16-bit ones. data must hold a zlib stream of rows, each
	 * starting with one filter byte followed by interleaved colour and alpha samples.
	 */
	public PngDecoder(byte[] data, int width, int height, boolean isGrayscale,
			int bpc)
	{
		if (isGrayscale)
		{
			if (bpc == 1)
			{
				this.decodeSplit8(data, width, height);
			}
			else
			{
				this.decodeSplit16(data, width, height);
			}
		}
		else
		{
			if (bpc == 1)
			{
				this.decodeRgbAlpha8(data, width, height);
			}
			else
			{
				this.decodeRgbAlpha16(data, width, height);
			}
		}
	}

	/**
	 * Picks whichever of left (a), above (b) and upper-left (c) is nearest to a + b - c, comparing
	 * unsigned values. Ties go to a first, then to b. For example, a=10, b=20, c=15 gives p=15,
	 * pa=5, pb=5, pc=0, so c is returned. With b=c=0 the result is always a, since p=a and pa=0.
	 * With a=c=0 the result is always b: pb=0 and pa=pc=b, and if b is 0 then a is 0 as well.
	 */
	private byte paethPredictor(byte a, byte b, byte c)
	{
		int intA = toUnsigned(a);
		int intB = toUnsigned(b);
		int intC = toUnsigned(c);
		int p = intA + intB - intC;
		int pa = Math.abs(p - intA);
		int pb = Math.abs(p - intB);
		int pc = Math.abs(p - intC);
		byte result;
		if (pa <= pb && pa <= pc)
		{
			result = a;
		}
		else
		{
			if (pb <= pc)
			{
				result = b;
			}
			else
			{
				result = c;
			}
		}
		return result;
	}

	private static int toUnsigned(byte b)
	{
		// Maps a signed Java byte onto 0..255, for example -56 becomes 200, so that sums and
		// averages follow PNG's unsigned arithmetic. The result is the same as b & 0xFF.
		int result = (int) b;
		
		if (result < 0)
		{
			result += 256;
		}
		
		return result;
	}

	// Ensures that the filtered rows and the sample arrays of the image fit
	// into Java arrays.
	private static void checkDimensions(int width, int height, int bytesPerPixel)
	{
		// The +1 counts the filter byte that starts each row. The long product keeps the test
		// itself from overflowing. For example, width 1000 with 4 bytes per pixel gives 4001 bytes
		// per row, and 1000 rows give 4,001,000, which passes.
		long rowLength = (long) width * bytesPerPixel + 1;
		// Every output array, and decodeRgb16's inflate buffer, is no larger than rowLength *
		// height for the bytesPerPixel its caller passes. Passing this bound therefore keeps the
		// later int size arithmetic from overflowing. Negative sizes are rejected here too.
		if (width < 0 || height < 0 || rowLength > Integer.MAX_VALUE
				|| rowLength * height > Integer.MAX_VALUE)
		{
			// The message gets the shared errorPrefix and the offending dimensions.
			throw new GeneratorException(errorPrefix + "image dimensions "
					+ width + " x " + height + " are out of range.");
		}
	}

	// 16-bit gray with 16-bit alpha
	private void decodeSplit16(byte[] data, int width, int height)
	{
		// Each pixel takes four bytes in the filtered row: two gray bytes, then two alpha bytes.
		checkDimensions(width, height, 4);
		// bpp is counted per output array. Each array holds two bytes per pixel, so the same byte
		// of the pixel to the left is two places back. That matches the four-byte distance in the
		// interleaved row, so the filters give the same result on the split data.
		int bpp = 2;
		// Subtracting this from an index in either array reaches the same byte one row up.
		int rowByteLength = width * bpp;
		int colorPixelArrayLength = width * height * bpp;
		int softMaskPixelArrayLength = width * height * bpp;
		this.imageData = new byte[colorPixelArrayLength];
		this.softMask = new byte[softMaskPixelArrayLength];
		// The Inflater keeps its stream position between calls. The loop must therefore inflate
		// rows strictly in order, each call asking for exactly one row's bytes.
		Inflater inflater = new Inflater();
		inflater.setInput(data, 0, data.length);
		int colorImageByteIndex = 0;
		int softMaskByteIndex = 0;
		// For example, width 3 gives 13 bytes: the filter byte plus 3 pixels of 4 bytes.
		int rowVectorLength = width * 4 + 1;
		for (int row = 0; row < height; row++)
		{
			byte[] decompressedRowVector = new byte[rowVectorLength];
			try
			{
				// The returned byte count is not checked. If the stream runs short, the rest of
				// this fresh buffer keeps its zero initial value.
				inflater.inflate(decompressedRowVector, 0, rowVectorLength);
			}
			catch (DataFormatException exception)
			{
				// A malformed zlib stream ends the whole decode, and the partly filled arrays are
				// left in the fields.
				throw new GeneratorException(errorPrefix
						+ exception);
			}
			int pixelVectorByteIndex;
			// Filter 0 (none): bytes 0 and 1 of each pixel go unchanged to imageData, and bytes 2
			// and 3 go to softMask.
			if (decompressedRowVector[0] == 0)
			{
				for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex];
					this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 1];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 2];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 3];
				}
			}
			else if (decompressedRowVector[0] == 1)
			{
				// Sub filter: the first pixel has no left neighbour, so its four bytes are copied
				// as they are.
				this.imageData[colorImageByteIndex++] = decompressedRowVector[1];
				this.imageData[colorImageByteIndex++] = decompressedRowVector[2];
				this.softMask[softMaskByteIndex++] = decompressedRowVector[3];
				this.softMask[softMaskByteIndex++] = decompressedRowVector[4];
				for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
				{
					// Adds the decoded byte two places back in the same array. The byte cast keeps
					// the sum modulo 256; for example, 200 + 100 = 300 is stored as 44.
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.imageData[colorImageByteIndex - bpp]));
					colorImageByteIndex++;
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.imageData[colorImageByteIndex - bpp]));
					colorImageByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.softMask[softMaskByteIndex - bpp]));
					softMaskByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.softMask[softMaskByteIndex - bpp]));
					softMaskByteIndex++;
				}
			}
			else if (decompressedRowVector[0] == 2)
			{
				// Up filter on the first row: the row above counts as all zeros, so the bytes are
				// copied.
				if (row == 0)
				{
					for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex];
						this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 1];
						this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 2];
						this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 3];
					}
				}
				else
				{
					for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						// colorImageByteIndex - rowByteLength is the already decoded byte directly
						// above. It exists because this branch only runs from the second row on.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.imageData[colorImageByteIndex - rowByteLength]));
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.imageData[colorImageByteIndex - rowByteLength]));
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.softMask[softMaskByteIndex - rowByteLength]));
						softMaskByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.softMask[softMaskByteIndex - rowByteLength]));
						softMaskByteIndex++;
					}
				}
			}
			else if (decompressedRowVector[0] == 3)
			{
				// Average filter on the first row: above is zero, so the prediction is half the
				// left byte. The first pixel, with neither neighbour, is copied.
				if (row == 0)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[1];
					this.imageData[colorImageByteIndex++] = decompressedRowVector[2];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[3];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[4];
					for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						// Division binds tighter than addition, so only the left value is halved.
						// For example, raw 10 with left 201 gives 10 + 100 = 110.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.imageData[colorImageByteIndex - bpp]) / 2);
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.imageData[colorImageByteIndex - bpp]) / 2);
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.softMask[softMaskByteIndex - bpp]) / 2);
						softMaskByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.softMask[softMaskByteIndex - bpp]) / 2);
						softMaskByteIndex++;
					}
				}
				else
				{
					// The first pixel of a later row has no left neighbour, so its prediction is
					// half the byte above.
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[1]) + toUnsigned(this.imageData[colorImageByteIndex - rowByteLength]) / 2);
					colorImageByteIndex++;
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[2]) + toUnsigned(this.imageData[colorImageByteIndex - rowByteLength]) / 2);
					colorImageByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[3]) + toUnsigned(this.softMask[softMaskByteIndex - rowByteLength]) / 2);
					softMaskByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[4]) + toUnsigned(this.softMask[softMaskByteIndex - rowByteLength]) / 2);
					softMaskByteIndex++;
					for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						// Above and left are added as ints before halving, so 255 + 255 averages
						// to 255 rather than wrapping. Only the final total wraps, through the
						// byte cast.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + (toUnsigned(this.imageData[colorImageByteIndex
								- rowByteLength]) + toUnsigned(this.imageData[colorImageByteIndex - bpp])) / 2);
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + (toUnsigned(this.imageData[colorImageByteIndex
								- rowByteLength]) + toUnsigned(this.imageData[colorImageByteIndex - bpp])) / 2);
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + (toUnsigned(this.softMask[softMaskByteIndex
								- rowByteLength]) + toUnsigned(this.softMask[softMaskByteIndex - bpp])) / 2);
						softMaskByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + (toUnsigned(this.softMask[softMaskByteIndex
								- rowByteLength]) + toUnsigned(this.softMask[softMaskByteIndex - bpp])) / 2);
						softMaskByteIndex++;
					}
				}
			}
			else if (decompressedRowVector[0] == 4)
			{
				// Paeth on the first row: above and upper-left are zero, so paethPredictor returns
				// the left byte and this works out the same as the sub filter.
				if (row == 0)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[1];
					this.imageData[colorImageByteIndex++] = decompressedRowVector[2];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[3];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[4];
					for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- bpp], (byte) 0, (byte) 0)));
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- bpp], (byte) 0, (byte) 0)));
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
								- bpp], (byte) 0, (byte) 0)));
						softMaskByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
								- bpp], (byte) 0, (byte) 0)));
						softMaskByteIndex++;
					}
				}
				else
				{
					// With left and upper-left passed as zero, paethPredictor returns the byte
					// above, so the first pixel of a later row decodes like the up filter.
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[1]) + toUnsigned(this.paethPredictor((byte) 0,
							this.imageData[colorImageByteIndex - rowByteLength], (byte) 0)));
					colorImageByteIndex++;
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[2]) + toUnsigned(this.paethPredictor((byte) 0,
							this.imageData[colorImageByteIndex - rowByteLength], (byte) 0)));
					colorImageByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[3]) + toUnsigned(this.paethPredictor((byte) 0,
							this.softMask[softMaskByteIndex - rowByteLength], (byte) 0)));
					softMaskByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[4]) + toUnsigned(this.paethPredictor((byte) 0,
							this.softMask[softMaskByteIndex - rowByteLength], (byte) 0)));
					softMaskByteIndex++;
					for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						// Full Paeth uses left (bpp back), above (rowByteLength back) and
						// upper-left (rowByteLength + bpp back), all already decoded earlier in
						// this array.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- bpp], this.imageData[colorImageByteIndex - rowByteLength], this.imageData[colorImageByteIndex
								- rowByteLength - bpp])));
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- bpp], this.imageData[colorImageByteIndex - rowByteLength], this.imageData[colorImageByteIndex
								- rowByteLength - bpp])));
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
								- bpp], this.softMask[softMaskByteIndex - rowByteLength], this.softMask[softMaskByteIndex
								- rowByteLength - bpp])));
						softMaskByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
								- bpp], this.softMask[softMaskByteIndex - rowByteLength], this.softMask[softMaskByteIndex
								- rowByteLength - bpp])));
						softMaskByteIndex++;
					}
				}
			}
		}
		// keep only the high byte of each 16-bit alpha sample
		byte[] rawAlphaArray = new byte[width * height];
		// Index i * 2 is the first byte of each two-byte sample, and PNG stores that byte most
		// significant first. For example, a 3 x 2 image shrinks softMask from 12 bytes to 6,
		// taking bytes 0, 2, 4, 6, 8 and 10.
		for (int i = 0; i < rawAlphaArray.length; i++)
		{
			rawAlphaArray[i] = this.softMask[i * 2];
		}
		// From here on softMask has one byte per pixel, while imageData keeps two.
		this.softMask = rawAlphaArray;
	}

	// 8-bit gray with 8-bit alpha
	private void decodeSplit8(byte[] data, int width, int height)
	{
		// Each pixel takes two bytes in the filtered row: gray, then alpha.
		checkDimensions(width, height, 2);
		// Both arrays hold one byte per pixel. The left neighbour is therefore one byte back and
		// the byte above is width bytes back.
		int pixelArrayLength = width * height;
		this.imageData = new byte[pixelArrayLength];
		this.softMask = new byte[pixelArrayLength];
		Inflater inflater = new Inflater();
		// Same row-by-row inflation as the other decoders: rows must be pulled in order from the
		// one Inflater.
		inflater.setInput(data, 0, data.length);
		int colorImageByteIndex = 0;
		int softMaskByteIndex = 0;
		// For example, width 5 gives 11 bytes: the filter byte plus 5 pairs.
		int rowVectorLength = width * 2 + 1;
		for (int row = 0; row < height; row++)
		{
			byte[] decompressedRowVector = new byte[rowVectorLength];
			try
			{
				inflater.inflate(decompressedRowVector, 0, rowVectorLength);
			}
			catch (DataFormatException exception)
			{
				throw new GeneratorException(errorPrefix
						+ exception);
			}
			int pixelVectorByteIndex;
			// Filter 0: the first byte of each pair goes to imageData and the second to softMask.
			if (decompressedRowVector[0] == 0)
			{
				for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 2)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 1];
				}
			}
			else if (decompressedRowVector[0] == 1)
			{
				// Sub filter: the first pixel is copied, and later ones add the decoded value one
				// place back in the same array.
				this.imageData[colorImageByteIndex++] = decompressedRowVector[1];
				this.softMask[softMaskByteIndex++] = decompressedRowVector[2];
				for (pixelVectorByteIndex = 3; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 2)
				{
					// For example, raw 30 with left 250 gives 280, which the cast stores as 24.
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.imageData[colorImageByteIndex - 1]));
					colorImageByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.softMask[softMaskByteIndex - 1]));
					softMaskByteIndex++;
				}
			}
			else if (decompressedRowVector[0] == 2)
			{
				// Up filter on the first row: there is no row above, so the values are copied.
				if (row == 0)
				{
					for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 2)
					{
						this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex];
						this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 1];
					}
				}
				else
				{
					for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 2)
					{
						// width back in a one-byte-per-pixel array is the same pixel in the
						// previous row.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.imageData[colorImageByteIndex - width]));
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.softMask[softMaskByteIndex - width]));
						softMaskByteIndex++;
						colorImageByteIndex++;
					}
				}
			}
			else if (decompressedRowVector[0] == 3)
			{
				// Average on the first row: above is zero, so the prediction is half the left
				// value.
				if (row == 0)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[1];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[2];
					for (pixelVectorByteIndex = 3; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 2)
					{
						// Only the left value is halved here. For example, raw 5 with left 99
						// gives 5 + 49 = 54.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.imageData[colorImageByteIndex - 1]) / 2);
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.softMask[softMaskByteIndex - 1]) / 2);
						softMaskByteIndex++;
						colorImageByteIndex++;
					}
				}
				else
				{
					// The first pixel of a later row is predicted from half the value above.
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[1]) + toUnsigned(this.imageData[colorImageByteIndex - width]) / 2);
					colorImageByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[2]) + toUnsigned(this.softMask[softMaskByteIndex - width]) / 2);
					softMaskByteIndex++;
					for (pixelVectorByteIndex = 3; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 2)
					{
						// Above and left are summed as ints and then halved with integer division,
						// so 3 and 4 average to 3.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + (toUnsigned(this.imageData[colorImageByteIndex
								- width]) + toUnsigned(this.imageData[colorImageByteIndex - 1])) / 2);
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + (toUnsigned(this.softMask[softMaskByteIndex
								- width]) + toUnsigned(this.softMask[softMaskByteIndex - 1])) / 2);
						softMaskByteIndex++;
						colorImageByteIndex++;
					}
				}
			}
			else if (decompressedRowVector[0] == 4)
			{
				// Paeth with a zero row above reduces to adding the left value.
				if (row == 0)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[1];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[2];
					for (pixelVectorByteIndex = 3; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 2)
					{
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- 1], (byte) 0, (byte) 0)));
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
								- 1], (byte) 0, (byte) 0)));
						softMaskByteIndex++;
						colorImageByteIndex++;
					}
				}
				else
				{
					// Paeth with zero left and upper-left reduces to adding the value above.
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[1]) + toUnsigned(this.paethPredictor((byte) 0,
							this.imageData[colorImageByteIndex - width], (byte) 0)));
					colorImageByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[2]) + toUnsigned(this.paethPredictor((byte) 0,
							this.softMask[softMaskByteIndex - width], (byte) 0)));
					softMaskByteIndex++;
					for (pixelVectorByteIndex = 3; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 2)
					{
						// The upper-left neighbour is width + 1 bytes back.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- 1], this.imageData[colorImageByteIndex - width], this.imageData[colorImageByteIndex
								- width - 1])));
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
								- 1], this.softMask[softMaskByteIndex - width], this.softMask[softMaskByteIndex
								- width - 1])));
						softMaskByteIndex++;
						colorImageByteIndex++;
					}
				}
			}
		}
	}

	// 8-bit RGB with 8-bit alpha
	private void decodeRgbAlpha8(byte[] data, int width, int height)
	{
		// Each pixel takes four bytes in the filtered row: red, green, blue, then alpha.
		checkDimensions(width, height, 4);
		int pixelCount = width * height;
		// imageData gets three bytes per pixel and softMask one, so the two arrays use different
		// strides.
		this.imageData = new byte[pixelCount * 3];
		this.softMask = new byte[pixelCount];
		Inflater inflater = new Inflater();
		inflater.setInput(data, 0, data.length);
		int colorImageByteIndex = 0;
		int softMaskByteIndex = 0;
		// For example, width 2 gives 9 bytes: the filter byte plus 2 pixels of 4 bytes.
		int rowVectorLength = width * 4 + 1;
		// Stepping back colorRowLength in imageData, or width in softMask, reaches the same sample
		// one row up.
		int colorRowLength = width * 3;
		for (int row = 0; row < height; row++)
		{
			byte[] decompressedRowVector = new byte[rowVectorLength];
			try
			{
				inflater.inflate(decompressedRowVector, 0, rowVectorLength);
			}
			catch (DataFormatException exception)
			{
				throw new GeneratorException(errorPrefix
						+ exception);
			}
			int pixelVectorByteIndex;
			// Filter 0: the three colour bytes are copied to imageData and the fourth byte to
			// softMask.
			if (decompressedRowVector[0] == 0)
			{
				for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex];
					this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 1];
					this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 2];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 3];
				}
			}
			else if (decompressedRowVector[0] == 1)
			{
				// Sub filter: the first pixel has no left neighbour, so it is copied.
				this.imageData[colorImageByteIndex++] = decompressedRowVector[1];
				this.imageData[colorImageByteIndex++] = decompressedRowVector[2];
				this.imageData[colorImageByteIndex++] = decompressedRowVector[3];
				this.softMask[softMaskByteIndex++] = decompressedRowVector[4];
				for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
				{
					// Three bytes back in imageData is the same channel of the pixel to the left.
					// For alpha the matching step is one byte back in softMask.
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.imageData[colorImageByteIndex - 3]));
					colorImageByteIndex++;
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.imageData[colorImageByteIndex - 3]));
					colorImageByteIndex++;
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.imageData[colorImageByteIndex - 3]));
					colorImageByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.softMask[softMaskByteIndex - 1]));
					softMaskByteIndex++;
				}
			}
			else if (decompressedRowVector[0] == 2)
			{
				// Up filter on the first row: the row above counts as zeros, so the bytes are
				// copied.
				if (row == 0)
				{
					for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex];
						this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 1];
						this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 2];
						this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + 3];
					}
				}
				else
				{
					for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						// The colour bytes use colorRowLength to reach the row above, while alpha
						// uses width.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.imageData[colorImageByteIndex - colorRowLength]));
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.imageData[colorImageByteIndex - colorRowLength]));
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.imageData[colorImageByteIndex - colorRowLength]));
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.softMask[softMaskByteIndex - width]));
						softMaskByteIndex++;
					}
				}
			}
			else if (decompressedRowVector[0] == 3)
			{
				// Average on the first row: the first pixel is copied, and later ones add half
				// their left neighbour.
				if (row == 0)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[1];
					this.imageData[colorImageByteIndex++] = decompressedRowVector[2];
					this.imageData[colorImageByteIndex++] = decompressedRowVector[3];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[4];
					for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.imageData[colorImageByteIndex - 3]) / 2);
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.imageData[colorImageByteIndex - 3]) / 2);
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.imageData[colorImageByteIndex - 3]) / 2);
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.softMask[softMaskByteIndex - 1]) / 2);
						softMaskByteIndex++;
					}
				}
				else
				{
					// The first pixel of a later row adds half of the sample above, because it has
					// no left neighbour.
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[1]) + toUnsigned(this.imageData[colorImageByteIndex - colorRowLength]) / 2);
					colorImageByteIndex++;
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[2]) + toUnsigned(this.imageData[colorImageByteIndex - colorRowLength]) / 2);
					colorImageByteIndex++;
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[3]) + toUnsigned(this.imageData[colorImageByteIndex - colorRowLength]) / 2);
					colorImageByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[4]) + toUnsigned(this.softMask[softMaskByteIndex - width]) / 2);
					softMaskByteIndex++;

					for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						// Average of above and left, summed as ints before halving, then wrapped
						// to a byte by the cast.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + (toUnsigned(this.imageData[colorImageByteIndex
								- colorRowLength]) + toUnsigned(this.imageData[colorImageByteIndex - 3])) / 2);
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + (toUnsigned(this.imageData[colorImageByteIndex
								- colorRowLength]) + toUnsigned(this.imageData[colorImageByteIndex - 3])) / 2);
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + (toUnsigned(this.imageData[colorImageByteIndex
								- colorRowLength]) + toUnsigned(this.imageData[colorImageByteIndex - 3])) / 2);
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + (toUnsigned(this.softMask[softMaskByteIndex
								- width]) + toUnsigned(this.softMask[softMaskByteIndex - 1])) / 2);
						softMaskByteIndex++;
					}
				}
			}
			else if (decompressedRowVector[0] == 4)
			{
				// Paeth on the first row reduces to the sub filter, because above and upper-left
				// are zero.
				if (row == 0)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[1];
					this.imageData[colorImageByteIndex++] = decompressedRowVector[2];
					this.imageData[colorImageByteIndex++] = decompressedRowVector[3];
					this.softMask[softMaskByteIndex++] = decompressedRowVector[4];
					for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- 3], (byte) 0, (byte) 0)));
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- 3], (byte) 0, (byte) 0)));
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- 3], (byte) 0, (byte) 0)));
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
								- 1], (byte) 0, (byte) 0)));
						softMaskByteIndex++;
					}
				}
				else
				{
					// For the first pixel of a later row, Paeth with zero left and upper-left
					// picks the sample above.
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[1]) + toUnsigned(this.paethPredictor((byte) 0,
							this.imageData[colorImageByteIndex - colorRowLength], (byte) 0)));
					colorImageByteIndex++;
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[2]) + toUnsigned(this.paethPredictor((byte) 0,
							this.imageData[colorImageByteIndex - colorRowLength], (byte) 0)));
					colorImageByteIndex++;
					this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[3]) + toUnsigned(this.paethPredictor((byte) 0,
							this.imageData[colorImageByteIndex - colorRowLength], (byte) 0)));
					colorImageByteIndex++;
					this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[4]) + toUnsigned(this.paethPredictor((byte) 0,
							this.softMask[softMaskByteIndex - width], (byte) 0)));
					softMaskByteIndex++;
					for (pixelVectorByteIndex = 5; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 4)
					{
						// Upper-left is colorRowLength + 3 back in imageData. In softMask it is
						// width + 1 back.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- 3], this.imageData[colorImageByteIndex - colorRowLength], this.imageData[colorImageByteIndex
								- colorRowLength - 3])));
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 1]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- 3], this.imageData[colorImageByteIndex - colorRowLength], this.imageData[colorImageByteIndex
								- colorRowLength - 3])));
						colorImageByteIndex++;
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 2]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
								- 3], this.imageData[colorImageByteIndex - colorRowLength], this.imageData[colorImageByteIndex
								- colorRowLength - 3])));
						colorImageByteIndex++;
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + 3]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
								- 1], this.softMask[softMaskByteIndex - width], this.softMask[softMaskByteIndex
								- width - 1])));
						softMaskByteIndex++;
					}
				}
			}
		}
	}

	// 16-bit RGB with 16-bit alpha
	private void decodeRgbAlpha16(byte[] data, int width, int height)
	{
		// Each pixel takes eight bytes in the filtered row: three 16-bit colour samples, then one
		// 16-bit alpha sample.
		checkDimensions(width, height, 8);
		// Per-pixel byte strides for the two output arrays. The inner loops over c apply the same
		// filter to each byte of a pixel.
		int colorBpp = 6;
		int alphaBpp = 2;
		// Stepping back by these row lengths in each array reaches the same byte one row up.
		int colorRowLength = width * colorBpp;
		int alphaRowLength = width * alphaBpp;
		int pixelCount = width * height;
		this.imageData = new byte[pixelCount * colorBpp];
		this.softMask = new byte[pixelCount * alphaBpp];
		Inflater inflater = new Inflater();
		inflater.setInput(data, 0, data.length);
		int colorImageByteIndex = 0;
		int softMaskByteIndex = 0;
		// For example, width 2 gives 17 bytes: the filter byte plus 2 pixels of 8 bytes.
		int rowVectorLength = width * 8 + 1;
		for (int row = 0; row < height; row++)
		{
			byte[] decompressedRowVector = new byte[rowVectorLength];
			try
			{
				inflater.inflate(decompressedRowVector, 0, rowVectorLength);
			}
			catch (DataFormatException exception)
			{
				throw new GeneratorException(errorPrefix
						+ exception);
			}
			int pixelVectorByteIndex;
			// Filter 0: row bytes 1 to 6 of a pixel go to imageData, and bytes 7 and 8 go to
			// softMask.
			if (decompressedRowVector[0] == 0)
			{
				for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 8)
				{
					for (int c = 0; c < colorBpp; c++)
					{
						this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex + c];
					}
					for (int c = 0; c < alphaBpp; c++)
					{
						this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + colorBpp + c];
					}
				}
			}
			else if (decompressedRowVector[0] == 1)
			{
				// Sub filter: the first pixel occupies row bytes 1 to 6 for colour and 7 to 8 for
				// alpha, and is copied.
				for (int c = 0; c < colorBpp; c++)
				{
					this.imageData[colorImageByteIndex++] = decompressedRowVector[1 + c];
				}
				for (int c = 0; c < alphaBpp; c++)
				{
					this.softMask[softMaskByteIndex++] = decompressedRowVector[7 + c];
				}
				// Later pixels start at row byte 9, then 17, and so on.
				for (pixelVectorByteIndex = 9; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 8)
				{
					for (int c = 0; c < colorBpp; c++)
					{
						// The left neighbour's matching byte is colorBpp back in imageData and
						// alphaBpp back in softMask.
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + c]) + toUnsigned(this.imageData[colorImageByteIndex - colorBpp]));
						colorImageByteIndex++;
					}
					for (int c = 0; c < alphaBpp; c++)
					{
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + colorBpp + c]) + toUnsigned(this.softMask[softMaskByteIndex - alphaBpp]));
						softMaskByteIndex++;
					}
				}
			}
			else if (decompressedRowVector[0] == 2)
			{
				// Up filter on the first row: there is nothing above, so the bytes are copied.
				if (row == 0)
				{
					for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 8)
					{
						for (int c = 0; c < colorBpp; c++)
						{
							this.imageData[colorImageByteIndex++] = decompressedRowVector[pixelVectorByteIndex + c];
						}
						for (int c = 0; c < alphaBpp; c++)
						{
							this.softMask[softMaskByteIndex++] = decompressedRowVector[pixelVectorByteIndex + colorBpp + c];
						}
					}
				}
				else
				{
					for (pixelVectorByteIndex = 1; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 8)
					{
						for (int c = 0; c < colorBpp; c++)
						{
							// Adds the byte one row up, which lies colorRowLength back for colour
							// and alphaRowLength back for alpha.
							this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + c]) + toUnsigned(this.imageData[colorImageByteIndex - colorRowLength]));
							colorImageByteIndex++;
						}
						for (int c = 0; c < alphaBpp; c++)
						{
							this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + colorBpp + c]) + toUnsigned(this.softMask[softMaskByteIndex - alphaRowLength]));
							softMaskByteIndex++;
						}
					}
				}
			}
			else if (decompressedRowVector[0] == 3)
			{
				if (row == 0)
				{
					// Average on the first row: the first pixel is copied.
					for (int c = 0; c < colorBpp; c++)
					{
						this.imageData[colorImageByteIndex++] = decompressedRowVector[1 + c];
					}
					for (int c = 0; c < alphaBpp; c++)
					{
						this.softMask[softMaskByteIndex++] = decompressedRowVector[7 + c];
					}
					for (pixelVectorByteIndex = 9; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 8)
					{
						for (int c = 0; c < colorBpp; c++)
						{
							// Only the left byte is halved, because the row above counts as zero.
							this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + c]) + toUnsigned(this.imageData[colorImageByteIndex - colorBpp]) / 2);
							colorImageByteIndex++;
						}
						for (int c = 0; c < alphaBpp; c++)
						{
							this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + colorBpp + c]) + toUnsigned(this.softMask[softMaskByteIndex - alphaBpp]) / 2);
							softMaskByteIndex++;
						}
					}
				}
				else
				{
					// The first pixel of a later row adds half of the byte above.
					for (int c = 0; c < colorBpp; c++)
					{
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[1 + c]) + toUnsigned(this.imageData[colorImageByteIndex - colorRowLength]) / 2);
						colorImageByteIndex++;
					}
					for (int c = 0; c < alphaBpp; c++)
					{
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[7 + c]) + toUnsigned(this.softMask[softMaskByteIndex - alphaRowLength]) / 2);
						softMaskByteIndex++;
					}
					for (pixelVectorByteIndex = 9; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 8)
					{
						for (int c = 0; c < colorBpp; c++)
						{
							// Above and left are summed as ints, halved, then added and wrapped by
							// the cast.
							this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + c]) + (toUnsigned(this.imageData[colorImageByteIndex
									- colorRowLength]) + toUnsigned(this.imageData[colorImageByteIndex - colorBpp])) / 2);
							colorImageByteIndex++;
						}
						for (int c = 0; c < alphaBpp; c++)
						{
							this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + colorBpp + c]) + (toUnsigned(this.softMask[softMaskByteIndex
									- alphaRowLength]) + toUnsigned(this.softMask[softMaskByteIndex - alphaBpp])) / 2);
							softMaskByteIndex++;
						}
					}
				}
			}
			else if (decompressedRowVector[0] == 4)
			{
				if (row == 0)
				{
					// Paeth on the first row: the first pixel is copied, and later pixels add the
					// left byte.
					for (int c = 0; c < colorBpp; c++)
					{
						this.imageData[colorImageByteIndex++] = decompressedRowVector[1 + c];
					}
					for (int c = 0; c < alphaBpp; c++)
					{
						this.softMask[softMaskByteIndex++] = decompressedRowVector[7 + c];
					}
					for (pixelVectorByteIndex = 9; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 8)
					{
						for (int c = 0; c < colorBpp; c++)
						{
							this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + c]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
									- colorBpp], (byte) 0, (byte) 0)));
							colorImageByteIndex++;
						}
						for (int c = 0; c < alphaBpp; c++)
						{
							this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + colorBpp + c]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
									- alphaBpp], (byte) 0, (byte) 0)));
							softMaskByteIndex++;
						}
					}
				}
				else
				{
					// For the first pixel of a later row, Paeth reduces to adding the byte above.
					for (int c = 0; c < colorBpp; c++)
					{
						this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[1 + c]) + toUnsigned(this.paethPredictor((byte) 0,
								this.imageData[colorImageByteIndex - colorRowLength], (byte) 0)));
						colorImageByteIndex++;
					}
					for (int c = 0; c < alphaBpp; c++)
					{
						this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[7 + c]) + toUnsigned(this.paethPredictor((byte) 0,
								this.softMask[softMaskByteIndex - alphaRowLength], (byte) 0)));
						softMaskByteIndex++;
					}
					for (pixelVectorByteIndex = 9; pixelVectorByteIndex < rowVectorLength; pixelVectorByteIndex += 8)
					{
						for (int c = 0; c < colorBpp; c++)
						{
							// Upper-left is colorRowLength + colorBpp back, or alphaRowLength +
							// alphaBpp back for alpha.
							this.imageData[colorImageByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + c]) + toUnsigned(this.paethPredictor(this.imageData[colorImageByteIndex
									- colorBpp], this.imageData[colorImageByteIndex - colorRowLength], this.imageData[colorImageByteIndex
									- colorRowLength - colorBpp])));
							colorImageByteIndex++;
						}
						for (int c = 0; c < alphaBpp; c++)
						{
							this.softMask[softMaskByteIndex] = (byte) (toUnsigned(decompressedRowVector[pixelVectorByteIndex + colorBpp + c]) + toUnsigned(this.paethPredictor(this.softMask[softMaskByteIndex
									- alphaBpp], this.softMask[softMaskByteIndex - alphaRowLength], this.softMask[softMaskByteIndex
									- alphaRowLength - alphaBpp])));
							softMaskByteIndex++;
						}
					}
				}
			}
		}
		// keep only the high byte of each 16-bit alpha sample
		byte[] rawAlphaArray = new byte[width * height];
		// Same shrinking of softMask to the first byte of each two-byte alpha sample as in
		// decodeSplit16.
		for (int i = 0; i < rawAlphaArray.length; i++)
		{
			rawAlphaArray[i] = this.softMask[i * 2];
		}
		// softMask now has one byte per pixel, while imageData keeps six.
		this.softMask = rawAlphaArray;
	}

	// Reverses the filter of one row read from data at the cursor position.
	private byte[] unfilterRow(byte[] data, int row, int bytesPerPixel,
			byte[] previousRow, int width, Cursor2 cursor)
	{
		// Holds one row of width * bytesPerPixel bytes, without the filter byte.
		byte[] unfilteredRow = new byte[width * bytesPerPixel];
		// Reads the filter byte and advances the shared cursor. Each call consumes 1 + width *
		// bytesPerPixel bytes, so calls must follow row order with the same cursor.
		byte filterType = data[cursor.value++];
		int i;
		if (filterType == 0)
		{
			for (i = 0; i < unfilteredRow.length; i++)
			{
				unfilteredRow[i] = data[cursor.value++];
			}
		}
		else if (filterType == 1)
		{
			for (i = 0; i < unfilteredRow.length; i++)
			{
				// Bytes of the first pixel have no left neighbour and are copied.
				if (i < bytesPerPixel)
				{
					unfilteredRow[i] = data[cursor.value++];
				}
				else
				{
					// The % 256 keeps the sum in byte range. For example, 130 + 200 = 330 becomes
					// 74.
					unfilteredRow[i] = (byte) ((toUnsigned(data[cursor.value++]) + toUnsigned(unfilteredRow[i - bytesPerPixel])) % 256);
				}
			}
		}
		else if (filterType == 2)
		{
			for (i = 0; i < unfilteredRow.length; i++)
			{
				// A null previousRow marks the first row: the row above counts as zeros, so the
				// bytes are copied.
				if (previousRow == null)
				{
					unfilteredRow[i] = data[cursor.value++];
				}
				else
				{
					unfilteredRow[i] = (byte) ((toUnsigned(data[cursor.value++]) + toUnsigned(previousRow[i])) % 256);
				}
			}
		}
		else if (filterType == 3)
		{
			for (i = 0; i < unfilteredRow.length; i++)
			{
				if (previousRow == null)
				{
					// On the first row, average reduces to adding half the left byte, and the
					// first pixel is copied.
					if (i >= bytesPerPixel)
					{
						unfilteredRow[i] = (byte) ((toUnsigned(data[cursor.value++]) + toUnsigned(unfilteredRow[i - bytesPerPixel]) / 2) % 256);
					}
					else
					{
						unfilteredRow[i] = data[cursor.value++];
					}
				}
				else if (i < bytesPerPixel)
				{
					// For the first pixel of a later row, only the byte above is available, so
					// half of it is added.
					unfilteredRow[i] = (byte) ((toUnsigned(data[cursor.value++]) + toUnsigned(previousRow[i]) / 2) % 256);
				}
				else
				{
					// Left and above are summed before halving. For example, left 100 and above 51
					// give 75.
					unfilteredRow[i] = (byte) ((toUnsigned(data[cursor.value++]) + (toUnsigned(unfilteredRow[i - bytesPerPixel]) + toUnsigned(previousRow[i])) / 2) % 256);
				}
			}
		}
		else if (filterType == 4)
		{
			for (i = 0; i < unfilteredRow.length; i++)
			{
				if (previousRow == null)
				{
					// On the first row, Paeth reduces to adding the left byte, because above and
					// upper-left are zero.
					if (i >= bytesPerPixel)
					{
						unfilteredRow[i] = (byte) ((toUnsigned(data[cursor.value++]) + toUnsigned(unfilteredRow[i - bytesPerPixel])) % 256);
					}
					else
					{
						unfilteredRow[i] = data[cursor.value++];
					}
				}
				else if (i < bytesPerPixel)
				{
					// For the first pixel of a later row, left and upper-left count as zero, so
					// Paeth picks the byte above and the code adds it directly.
					unfilteredRow[i] = (byte) ((toUnsigned(data[cursor.value++]) + toUnsigned(previousRow[i])) % 256);
				}
				else
				{
					int value = toUnsigned(data[cursor.value++]);
					// left indexes the left neighbour in this row and the upper-left neighbour in
					// previousRow.
					int left = i - bytesPerPixel;
					unfilteredRow[i] = (byte) ((value + toUnsigned(this.paethPredictor(unfilteredRow[left], previousRow[i], previousRow[left]))) % 256);
				}
			}
		}
		// The caller passes this row back as previousRow on the next call.
		return unfilteredRow;
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, so the keys repeat every
	 * five chars. It returns the interned String, and the array passed in is changed.
	 */
	private static String decryptString(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			char c = chars[i];
			int key;
			// Index positions 0 and 4 of each group of five use the same key.
			switch (i % 5)
			{
				case 0:
					key = 33;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 33;
					break;
			}
			// XORing twice with the same key restores the char, so applying the routine again
			// reverses its result.
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		// Returns a fresh array, so the caller's string is never changed.
		char[] chars = s.toCharArray();
		// Only a one-char string gets its char XORed with 0x21 here. Longer strings pass through
		// unchanged to decryptString.
		if (chars.length == 1)
		{
			chars[0] ^= 0x21;
		}
		return chars;
	}

	// Decodes 16-bit RGB data without alpha; six bytes per pixel.
	public byte[] decodeRgb16(byte[] data, int width, int height)
	{
		// setInput hands the whole array to the Inflater, and the size check follows before any
		// buffer is allocated.
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		checkDimensions(width, height, 6);
		// The cursor starts at the first filter byte of decompressedData, and unfilterRow moves it
		// forward by one row per call.
		Cursor2 cursor = new Cursor2(0);
		// For example, width 2 and height 3 give 36 sample bytes, so the buffer below is 39 bytes
		// long.
		int imageLength = height * width * 6;
		// every row is preceded by one filter-type byte
		byte[] decompressedData = new byte[imageLength + height];
		try
		{
			// A single call fills as much of the buffer as the stream yields.
			inflater.inflate(decompressedData);
		}
		catch (DataFormatException exception)
		{
			// The error is only printed, and decoding continues. Bytes the stream did not produce
			// stay zero.
			exception.printStackTrace(System.err);
		}
		byte[] result = new byte[imageLength];
		// A null first value tells unfilterRow that it is decoding the first row. After that, each
		// decoded row is fed back as the previous row.
		byte[] rowData = null;
		int resultIndex = 0;
		for (int row = 0; row < height; row++)
		{
			rowData = this.unfilterRow(decompressedData, row, 6, rowData, width, cursor);
			int rowIndex = 0;
			while (rowIndex < rowData.length)
			{
				// Rebuilds each 16-bit sample from its two bytes, most significant first. The &
				// 0xFF stops the low byte from sign-extending. A negative high byte still
				// round-trips, because only the low 16 bits are written back.
				int red = (rowData[rowIndex++] << 8) + (rowData[rowIndex++] & 0xFF);
				int green = (rowData[rowIndex++] << 8) + (rowData[rowIndex++] & 0xFF);
				int blue = (rowData[rowIndex++] << 8) + (rowData[rowIndex++] & 0xFF);
				// Splits each sample back into high then low byte, so the output equals the
				// unfiltered row bytes in order. For example, bytes 0x12 and 0x34 give 0x1234,
				// which yields 0x12 and 0x34 again.
				result[resultIndex++] = (byte) (red >> 8);
				result[resultIndex++] = (byte) red;
				result[resultIndex++] = (byte) (green >> 8);
				result[resultIndex++] = (byte) green;
				result[resultIndex++] = (byte) (blue >> 8);
				result[resultIndex++] = (byte) blue;
			}
		}
		// Stored so that getData returns it. softMask keeps its earlier value.
		this.imageData = result;
		return result;
	}

	public byte[] getData()
	{
		// Returns the array itself, not a copy. It is null if no decode has run.
		return this.imageData;
	}

	public byte[] getSoftMask()
	{
		// One byte per pixel after a constructor decode. It stays null after the no-argument
		// constructor, even if decodeRgb16 has run.
		return this.softMask;
	}

	/**
	 * Built once when the class is initialized, by running decryptString over toChars. Every
	 * GeneratorException message in this class starts with it.
	 */
	private static String errorPrefix = decryptString(toChars(""));
}
