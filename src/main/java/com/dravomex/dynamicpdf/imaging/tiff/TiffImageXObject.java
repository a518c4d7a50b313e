/*
 * Converts a TIFF image's strips into a Flate-compressed PDF image XObject. The constructor reads
 * the layout tags through TiffIfd and checks the bit depth and photometric type. It then
 * decompresses each strip with Decompressor, moves any extra alpha sample into a separate buffer,
 * swaps the bytes of 16-bit little-endian samples, and deflates the results into imageData and
 * alphaData. draw later writes the image dictionary and stream, then an optional soft-mask object
 * and an optional colour-map stream. draw depends on the fields the constructor filled, so the
 * constructor must have finished without throwing.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.compression.Decompressor;

/**
 * Extends ImageFilterBase for its reverseBitOrder helper and for the text_ name constants that
 * draw writes.
 */
public class TiffImageXObject extends ImageFilterBase {
	/**
	 * Messages for ImageParsingException, picked by index in the constructor and in draw;
	 * xorDecode builds each entry when the class is initialised.
	 */
	private static String[] errorMessages = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars("")) };

	/**
	 * Raw name bytes passed to writer.writeName in draw; predictorKey is always followed by the
	 * number 2.
	 */
	private static byte[] predictorKey = new byte[] { 'P', 'r', 'e', 'd', 'i', 'c', 't', 'o', 'r' };

	private static byte[] flateFilterName = new byte[] { 'F', 'l', 'a', 't', 'e', 'D', 'e', 'c', 'o', 'd', 'e' };

	/**
	 * Matte entries for the soft mask, written only when hasAlpha is set; one, three or four zeros
	 * match the component count of the colour space.
	 */
	private static byte[] grayColorSpaceName = new byte[] { 'M', 'a', 't', 't', 'e', '[', '0', ']' };

	private static byte[] rgbColorSpaceName = new byte[] { 'M', 'a', 't', 't', 'e', '[', '0', ' ', '0', ' ', '0', ']' };

	private static byte[] cmykColorSpaceName = new byte[] { 'M', 'a', 't', 't', 'e', '[', '0', ' ', '0', ' ', '0', ' ', '0', ']' };

	private static byte[] smaskKey = new byte[] { 'S', 'M', 'a', 's', 'k' };

	private static final byte[] subtypeKey = new byte[] { 'S', 'u', 'b', 't', 'y', 'p', 'e' };

	/**
	 * Deflated alpha samples. This stays null unless an extra sample with a nonzero type was
	 * found, and null makes draw skip the SMask entry and object.
	 */
	private byte[] alphaData = null;

	/**
	 * Deflated colour samples; draw writes this array's length as the stream Length.
	 */
	private byte[] imageData = null;

	private boolean hasAlpha = false;

	/**
	 * Filled from tag 320 when it is present; a non-null value makes draw append it as the last
	 * stream object.
	 */
	private byte[] colorMap = null;

	private TiffIfd tagReader;

	private TiffImageData image;

	/**
	 * Falls back to the full image height when tag 278 is absent, so the whole image is treated as
	 * a single strip.
	 */
	private int rowsPerStrip;

	private boolean usesPredictor;

	private int componentCount;

	/**
	 * Decodes everything eagerly, so draw only serialises. It throws ImageParsingException for
	 * 32-bit samples, mixed bit depths, rejected photometric values, and extra samples that don't
	 * fit the rules below.
	 */
	public TiffImageXObject(TiffImageData image, TiffIfd tagReader) {
		this.tagReader = tagReader;
		this.image = image;
		// 32-bit samples are refused before the per-sample comparison runs.
		if (image.getBitsPerSample()[0] == 32) {
			throw new ImageParsingException(TiffImageXObject.errorMessages[5]);
		}
		int bitsPerSample = image.getBitsPerSample()[0];
		// every sample must have the same bit depth
		for (int sampleIndex = 1; sampleIndex < image.getBitsPerSample().length; sampleIndex++) {
			if (image.getBitsPerSample()[sampleIndex] != bitsPerSample) {
				throw new ImageParsingException(TiffImageXObject.errorMessages[3]);
			}
		}
		// A photometric value of 3 sets image type 2 on the shared TiffImageData before any pixel
		// data is read.
		if (image.getPhotometric() == 3) {
			image.setImageType(2);
		}
		boolean reversByteOrder;
		// Tag 266 with the value 2 makes every raw strip pass through reverseBitOrder before it is
		// decompressed.
		if ((tagReader.moveTo(266)) && (tagReader.readShort() == 2)) {
			reversByteOrder = true;
		} else {
			reversByteOrder = false;
		}

		int[] stripOffsets;
		if (tagReader.moveTo(273)) {
			stripOffsets = tagReader.readStripValues();
		} else {
			stripOffsets = null;
		}

		if (tagReader.moveTo(278)) {
			this.rowsPerStrip = tagReader.readShortOrLong();
		} else {
			this.rowsPerStrip = image.getHeight();
		}

		// When this tag is missing, the array stays null and readStrip reads from each offset to
		// the end of the stream.
		int[] stripByteCounts = null;
		if (tagReader.moveTo(279)) {
			stripByteCounts = tagReader.readStripValues();
		}

		// A value of 2 sets usesPredictor; draw then writes Predictor 2 together with Colors and
		// Columns so the PDF reader can undo the differencing.
		if (tagReader.moveTo(317)) {
			this.usesPredictor = (tagReader.readShort() == 2);
		}

		if (tagReader.moveTo(320)) {
			this.colorMap = tagReader.readInterleaved();
		}

		// Photometric values 0, 1 and 3 give one component, 2 and 8 give three, and 5 gives four;
		// 4, 6 and any other value throw.
		final int type = image.getPhotometric();
		if (type == 0) {
			this.componentCount = 1;
		}
		else if (type == 1) {
			this.componentCount = 1;
		}
		else if (type == 3) {
			this.componentCount = 1;
		}
		else if (type == 4) {
			throw new ImageParsingException(errorMessages[2]);
		}
		else if (type == 8) {
			this.componentCount = 3;
		}
		else if (type == 6) {
			throw new ImageParsingException(errorMessages[1]);
		}
		else if (type == 5) {
			this.componentCount = 4;
		}
		else if (type == 2) {
			this.componentCount = 3;
		}
		else {
			throw new ImageParsingException(errorMessages[0]);
		}
		// A first estimate at one byte per component; both branches below allocate it again for
		// the 8-bit and 16-bit cases.
		byte[] buffer = new byte[image.getWidth() * image.getHeight() * this.componentCount];
		int position = 0;
		if (this.componentCount < image.getSamplesPerPixel()) {
			// one extra sample per pixel carries the alpha channel
			if ((image.getPhotometric() != 2) && (image.getPhotometric() != 5)) {
				throw new ImageParsingException(errorMessages[2]);
			}
			// Exactly one extra sample is allowed; for example, RGB with 5 samples per pixel is
			// rejected here.
			if (image.getSamplesPerPixel() - this.componentCount != 1) {
				throw new ImageParsingException(errorMessages[4]);
			}

			int extraSamplesType;
			if (tagReader.moveTo(338)) {
				extraSamplesType = tagReader.readShort();
			} else {
				extraSamplesType = 0;
			}

			// A type of 1 sets hasAlpha, which makes draw add a Matte entry to the soft mask. Any
			// nonzero type keeps the alpha data.
			if (extraSamplesType == 1) {
				this.hasAlpha = true;
			}

			// The alpha buffer takes one byte per pixel, or two when the samples are 16 bits.
			byte[] alphaBuffer = new byte[image.getWidth() * image.getHeight()];

			if (image.getPhotometric() == 2) {
				if (image.getBitsPerSample()[0] == 16) {
					alphaBuffer = new byte[image.getWidth() * image.getHeight() * 2];
					buffer = new byte[image.getWidth() * image.getHeight() * 2 * 3 * 2];
				} else if (image.getBitsPerSample()[0] == 8) {
					alphaBuffer = new byte[image.getWidth() * image.getHeight()];
					buffer = new byte[image.getWidth() * image.getHeight() * 3];
				}
			} else if (image.getBitsPerSample()[0] == 16) {
				alphaBuffer = new byte[image.getWidth() * image.getHeight() * 2];
				buffer = new byte[image.getWidth() * image.getHeight() * 2 * 4 * 2];
			} else if (image.getBitsPerSample()[0] == 8) {
				alphaBuffer = new byte[image.getWidth() * image.getHeight()];
				buffer = new byte[image.getWidth() * image.getHeight() * 4];
			}

			// pos counts alpha bytes and position counts colour bytes; both keep running across
			// strips.
			int pos = 0;

			for (int bandPos = 0; bandPos < stripOffsets.length; bandPos++) {
				// Bytes per pixel including the alpha sample. For example, 4 samples at 8 bits
				// give 4, so a 10-pixel-wide strip of 30 rows is expected to expand to 1200 bytes.
				int samples = image.getSamplesPerPixel() * (bitsPerSample / 8);
				byte[] rawByteStream = readStrip(tagReader, stripOffsets, stripByteCounts, bandPos);
				if (reversByteOrder) {
					super.reverseBitOrder(rawByteStream);
				}

				Decompressor bandStream;
				// Only the last strip may hold fewer rows. With height 100 and 30 rows per strip
				// there are 4 strips, and the last one expects 100 % 30 = 10 rows.
				if ((bandPos == stripOffsets.length - 1) && ((image.getHeight() % this.rowsPerStrip) != 0)) {
					bandStream = new Decompressor(rawByteStream,
							(image.getWidth() * (image.getHeight() % this.rowsPerStrip) * samples));
				} else {
					bandStream = new Decompressor(rawByteStream, (image.getWidth() * this.rowsPerStrip * samples));
				}

				rawByteStream = bandStream.getData();
				if (image.getPhotometric() == 2) {
					int rgbPos = 0;
					// For 8-bit RGB this copies 3 colour bytes and 1 alpha byte per pixel; for
					// 16-bit it copies 6 colour bytes and 2 alpha bytes. The pos bound stops
					// copying at the image size, so bytes beyond that are ignored.
					while ((rgbPos < rawByteStream.length) && (pos < alphaBuffer.length)) {
						buffer[position++] = rawByteStream[rgbPos++];
						buffer[position++] = rawByteStream[rgbPos++];
						buffer[position++] = rawByteStream[rgbPos++];
						if (bitsPerSample == 16) {
							buffer[position++] = rawByteStream[rgbPos++];
							buffer[position++] = rawByteStream[rgbPos++];
							buffer[position++] = rawByteStream[rgbPos++];
							alphaBuffer[pos++] = rawByteStream[rgbPos++];
						}
						alphaBuffer[pos++] = rawByteStream[rgbPos++];
					}
				} else if (image.getBitsPerSample()[0] == 8) {
					int rgbaPos = 0;
					if (extraSamplesType != 0) {
						while (rgbaPos < rawByteStream.length) {
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							alphaBuffer[pos++] = rawByteStream[rgbaPos++];
						}
					} else {
						// the alpha sample is skipped
						while (rgbaPos < rawByteStream.length) {
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							rgbaPos++;
						}
					}
				} else if (image.getBitsPerSample()[0] == 16) {
					// At 16 bits each pixel holds 8 ink bytes followed by 2 alpha bytes.
					if (extraSamplesType != 0) {
						int rgbaPos = 0;
						while ((rgbaPos < rawByteStream.length) && (pos < alphaBuffer.length)) {
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							alphaBuffer[pos++] = rawByteStream[rgbaPos++];
							alphaBuffer[pos++] = rawByteStream[rgbaPos++];
						}
					} else {
						// the two alpha bytes are skipped
						int rgbaPos = 0;
						while (rgbaPos < rawByteStream.length) {
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							buffer[position++] = rawByteStream[rgbaPos++];
							rgbaPos += 2;
						}
					}
				}
			}

			// When the extra sample's type is 0, the collected alpha is discarded and alphaData
			// stays null.
			if (extraSamplesType != 0) {
				if (image.getLittleEndian() && (bitsPerSample == 16)) {
					// the alpha samples are swapped as the colour samples are below
					alphaBuffer = swapSampleBytes(alphaBuffer);
				}
				// The whole alpha buffer is compressed, including any bytes left unfilled by short
				// strips.
				this.alphaData = Deflate2(alphaBuffer, 0, alphaBuffer.length);
			}

		} else {
			// No extra sample is present. Any depth other than 8 is given two bytes per sample.
			if (image.getBitsPerSample()[0] == 8) {
				buffer = new byte[image.getWidth() * image.getHeight() * this.componentCount];
			} else {
				buffer = new byte[image.getWidth() * image.getHeight() * this.componentCount * 2];
			}

			for (int bandPos = 0; bandPos < stripOffsets.length; bandPos++) {
				byte[] rawByteStream = readStrip(tagReader, stripOffsets, stripByteCounts, bandPos);
				if (reversByteOrder) {
					super.reverseBitOrder(rawByteStream);
				}

				Decompressor bandStream;
				// Same last-strip rule as above; the expected size is doubled when the samples are
				// not 8 bits.
				if ((bandPos == stripOffsets.length - 1) && ((image.getHeight() % this.rowsPerStrip) != 0)) {
					if (image.getBitsPerSample()[0] == 8) {
						bandStream = new Decompressor(rawByteStream, (image.getWidth() * (image
								.getHeight() % this.rowsPerStrip) * this.componentCount));
					} else {
						bandStream = new Decompressor(rawByteStream,
								(image.getWidth() * (image.getHeight() % this.rowsPerStrip) * this.componentCount * 2));
					}
				} else if (image.getBitsPerSample()[0] == 8) {
					bandStream = new Decompressor(rawByteStream,
							image.getWidth() * this.rowsPerStrip * this.componentCount);
				} else {
					bandStream = new Decompressor(rawByteStream,
							image.getWidth() * this.rowsPerStrip * this.componentCount * 2);
				}

				// Each decompressed strip must fit in the space left in the buffer, so strips that
				// are too long fail here and are never truncated.
				if (bandStream.getLength() < 0 || bandStream.getLength() > buffer.length - position) {
					throw new ImageParsingException("Strip data exceeds image size.");
				}
				// Strips are appended in offset-table order; position ends up as the number of
				// bytes actually filled.
				System.arraycopy(bandStream.getData(), 0, buffer, position, bandStream.getLength());
				position += bandStream.getLength();
			}
		}
		// PDF stores 16-bit samples big-endian, so little-endian data is swapped before it is
		// compressed. Only the first position bytes are deflated.
		if (image.getLittleEndian() && (bitsPerSample == 16)) {
			this.imageData = Deflate2(swapSampleBytes(buffer), 0, position);
			return;
		}
		else {
			this.imageData = Deflate2(buffer, 0, position);
		}
	}

	// swaps the two bytes of every 16-bit sample
	private static byte[] swapSampleBytes(byte[] buffer) {
		// The input length must be even. For example, bytes 1,2,3,4 become 2,1,4,3 in a new array,
		// and the input array is left unchanged.
		byte[] swappedImage = new byte[buffer.length];

		int j = 0;
		while (j < buffer.length) {
			swappedImage[j] = buffer[(j + 1)];
			swappedImage[(j + 1)] = buffer[j];
			j = (j + 2);
		}
		return swappedImage;
	}

	/**
	 * Copies strip bandPos out of the TIFF stream after checking that the offset and count lie
	 * inside it.
	 */
	private static byte[] readStrip(TiffIfd tagReader, int[] stripOffsets, int[] stripByteCounts, int bandPos) {
		int streamLength = tagReader.getStreamLength();
		int offset = stripOffsets[bandPos];
		if (offset < 0 || offset > streamLength) {
			throw new ImageParsingException("Strip offset exceeds image data.");
		}
		int count;
		if (stripByteCounts == null) {
			// Without byte counts, the strip runs to the end of the stream: a 1000-byte stream
			// read from offset 900 gives 100 bytes.
			count = streamLength - offset;
		} else {
			if (bandPos >= stripByteCounts.length) {
				throw new ImageParsingException("Strip byte count missing.");
			}
			count = stripByteCounts[bandPos];
		}
		if (count < 0 || count > streamLength - offset) {
			throw new ImageParsingException("Strip byte count exceeds image data.");
		}
		byte[] rawByteStream = new byte[count];
		tagReader.readBytes(offset, rawByteStream, 0, count);
		return rawByteStream;
	}

	/**
	 * Compresses bytes[i, i + x) with a default Deflater in a single deflate call, into a buffer
	 * of 1.002x + 12 bytes. For example, x = 1000 gives 1014 bytes, and the result is trimmed to
	 * the compressed length.
	 */
	private static byte[] Deflate2(byte[] bytes, int i, int x) {
		java.util.zip.Deflater compresser = new java.util.zip.Deflater();
		compresser.setInput(bytes, i, x);
		compresser.finish();
		byte[] bytesCompressed = new byte[(int) (1.002F * (float) x + 12.0F)];
		int x2 = compresser.deflate(bytesCompressed);
		byte[] objectStream = new byte[x2];
		System.arraycopy(bytesCompressed, 0, objectStream, 0, x2);
		return objectStream;
	}

	/**
	 * Decodes the array in place by XORing the char at index i with one of five fixed values
	 * chosen by i % 5, then returns the interned String built from the same array.
	 */
	private static String xorDecode(char[] key) {
		char[] xorCharArray = key;
		int length = key.length;

		for (int i = 0; length > i; i++) {
			char ch = xorCharArray[i];

			int keyIndex = i % 5;
			char c;
			if (keyIndex == 0) {
				c = 18;
			} else if (keyIndex == 1) {
				c = 120;
			} else if (keyIndex == 2) {
				c = 19;
			} else if (keyIndex == 3) {
				c = 87;
			} else {
				c = 27;
			}

			xorCharArray[i] = (char) (ch ^ c);
		}

		return new String(key).intern();
	}

	private static char[] toXorChars(String input) {
		// A one-char input is XORed with 27 here, and xorDecode then applies its index-0 value on
		// top of that.
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 27;
		}

		return chars;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(super.text_Type);
		writer.writeName(super.text_XObject);
		writer.writeName(super.text_Subtype);
		writer.writeName(super.text_Image);
		if (this.image.getInterpolate()) {
			writer.writeName(super.text_Interpolate);
			writer.writeBoolean(true);
		}

		writer.writeName(super.text_Width);
		writer.writeNumber(this.image.getWidth());
		writer.writeName(super.text_Height);
		writer.writeNumber(this.image.getHeight());
		writer.writeName(super.text_BitsPerComponent);
		writer.writeNumber(this.image.getBitsPerSample()[0]);
		final int type = this.image.getPhotometric();
		// Photometric 0 gets a Decode array of 1 0, which inverts the gray values.
		if (type == 0) {
			writer.writeName(super.text_Decode);
			writer.writeArrayOpen();
			writer.writeNumber1();
			writer.writeNumber0();
			writer.writeArrayClose();
			writer.writeName(super.text_ColorSpace);
			writer.writeName(super.text_DeviceGray);
			writer.writeName(super.text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (this.usesPredictor) {
				writer.writeName(predictorKey);
				writer.writeNumber(2);
			}

			writer.writeName(super.text_Columns);
			writer.writeNumber(this.image.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
		} else if (type == 1) {
			writer.writeName(super.text_ColorSpace);
			writer.writeName(super.text_DeviceGray);
			writer.writeName(super.text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (this.usesPredictor) {
				writer.writeName(predictorKey);
				writer.writeNumber(2);
			}

			writer.writeName(super.text_Columns);
			writer.writeNumber(this.image.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
		}

		else if (type == 2) {
			writer.writeName(super.text_ColorSpace);
			writer.writeName(super.text_DeviceRGB);
			writer.writeName(super.text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (this.usesPredictor) {
				writer.writeName(predictorKey);
				writer.writeNumber(2);
			}

			writer.writeName(super.text_Colors);
			writer.writeNumber(3);
			writer.writeName(super.text_Columns);
			writer.writeNumber(this.image.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
		}

		else if (type == 3) {
			writer.writeName(super.text_ColorSpace);
			writer.writeArrayOpen();
			writer.writeName(super.text_Indexed);
			writer.writeName(super.text_DeviceRGB);
			// The highest palette index assumes three bytes per colour-map entry; for example, 768
			// bytes give 255.
			writer.writeNumber((this.colorMap.length / 3) - 1);
			// The lookup table refers to another object; the colour-map stream itself is written
			// at the end of this method.
			writer.writeReference(writer.getObjectNumber(1));
			writer.writeArrayClose();
			writer.writeName(super.text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (this.usesPredictor) {
				writer.writeName(predictorKey);
				writer.writeNumber(2);
			}

			writer.writeName(super.text_Columns);
			writer.writeNumber(this.image.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
		}

		else if (type == 8) {
			writer.writeName(super.text_ColorSpace);
			// The value of the ColorSpace entry comes from writeLabColorSpace.
			writeLabColorSpace(writer);
			writer.writeName(super.text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (this.usesPredictor) {
				writer.writeName(predictorKey);
				writer.writeNumber(2);
			}

			writer.writeName(super.text_Colors);
			writer.writeNumber(3);
			writer.writeName(super.text_Columns);
			writer.writeNumber(this.image.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
		}
		else if (type == 5) {
			writer.writeName(super.text_ColorSpace);
			writer.writeName(super.text_DeviceCMYK);
			writer.writeName(super.text_DecodeParms);
			writer.writeArrayOpen();
			writer.writeDictionaryOpen();
			if (this.usesPredictor) {
				writer.writeName(predictorKey);
				writer.writeNumber(2);
			}

			writer.writeName(super.text_Colors);
			writer.writeNumber(4);
			writer.writeName(super.text_Columns);
			writer.writeNumber(this.image.getWidth());
			writer.writeDictionaryClose();
			writer.writeArrayClose();
		} else {
			throw new ImageParsingException(errorMessages[0]);
		}

		// The SMask entry refers to an object number; the soft-mask object is written right after
		// this image's stream.
		if (this.alphaData != null) {
			writer.writeName(smaskKey);
			writer.writeReference(writer.getObjectNumber(1));
		}

		// FlateDecode matches the Deflate2 compression used in the constructor, and Length is the
		// compressed size.
		writer.writeName(super.text_Filter);
		writer.writeArrayOpen();
		writer.writeName(flateFilterName);
		writer.writeArrayClose();
		writer.writeName(super.text_Length);
		writer.writeNumber(this.imageData.length);
		writer.writeDictionaryClose();
		writer.writeStream(this.imageData, this.imageData.length);
		writer.writeEndObject();
		if (this.alphaData != null) {
			// The soft mask reuses the image's width, height and bit depth, and uses a DeviceGray
			// colour space.
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(super.text_Type);
			writer.writeName(super.text_XObject);
			writer.writeName(subtypeKey);
			writer.writeName(super.text_Image);
			writer.writeName(super.text_Width);
			writer.writeNumber(this.image.getWidth());
			writer.writeName(super.text_Height);
			writer.writeNumber(this.image.getHeight());
			writer.writeName(super.text_BitsPerComponent);
			writer.writeNumber(this.image.getBitsPerSample()[0]);
			writer.writeName(super.text_ColorSpace);
			writer.writeName(super.text_DeviceGray);
			if (this.hasAlpha) {
				// Photometric values 0 and 1 get one Matte zero, values 2, 3 and 8 get three, and
				// 5 gets four.
				int type2 = this.image.getPhotometric();
				if (type2 == 0) {
					writer.writeName(grayColorSpaceName);
				} else if (type2 == 1) {
					writer.writeName(grayColorSpaceName);
				}

				else if (type2 == 3) {
					writer.writeName(rgbColorSpaceName);
				} else if (type2 == 8) {
					writer.writeName(rgbColorSpaceName);
				} else if (type2 == 2) {
					writer.writeName(rgbColorSpaceName);
				}
				else if (type2 == 5) {
					writer.writeName(cmykColorSpaceName);
				}
			}

			writer.writeName(super.text_Filter);
			writer.writeArrayOpen();
			writer.writeName(flateFilterName);
			writer.writeArrayClose();
			writer.writeName(super.text_Length);
			writer.writeNumber(this.alphaData.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.alphaData, this.alphaData.length);
			writer.writeEndObject();
		}

		if (this.colorMap != null) {
			// The colour map is written as an unfiltered stream whose Length is its raw byte
			// count.
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(super.text_Length);
			writer.writeNumber(this.colorMap.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.colorMap, this.colorMap.length);
			writer.writeEndObject();
		}
	}
}
