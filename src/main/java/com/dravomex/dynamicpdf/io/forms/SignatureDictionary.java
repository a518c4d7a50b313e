/*
 * Writes a signature dictionary object. It also fills in the DocumentWriter's signature entry at
 * signatureIndex with the object number, key data, signature data and silent-signing flag. While
 * writing, it reserves blank byte-range and contents areas and stores their positions in the
 * entry. A Reference with transform parameters appears only for a non-zero certifying permission.
 * Reason and location appear only when non-empty, and toHexBytes renders bytes as lowercase hex.
 */
package com.dravomex.dynamicpdf.io.forms;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.DateFormatUtil;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.SignatureSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class SignatureDictionary extends Resource {

	private SignatureSource signer;

	/**
	 * Index into out.getSignatureEntries(); it must already be valid when draw runs.
	 */
	private int signatureIndex;

	private String reason;

	private String location;

	/**
	 * Built at class load. Entry 0 precedes the reason, 4 the location and 2 the signer's name.
	 * Entry 1 prefixes the date text, and 3 is the pattern given to utcDate.
	 */
	private static String[] labels = new String[]{decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars("")), decodeChars(stringToChars(""))};

	public SignatureDictionary(SignatureSource signer, String reason, String location, int signatureIndex) {
		this.signer = signer;
		this.signatureIndex = signatureIndex;
		this.reason = reason;
		this.location = location;
	}

	/**
	 * Built on the first draw as 35 spaces and shared by all instances.
	 */
	private static byte[] contentsPlaceholder = null;

	/**
	 * Maps negative bytes into 128..255, for example -85 + 256 = 171, so they can index the nibble
	 * table.
	 */
	private static int unsignedByte(byte b) {
		return b >= 0 ? b : b + 256;
	}

	/**
	 * The sixteen ASCII hex digits, in lowercase.
	 */
	private static byte[] hexDigits = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57,
			97, 98, 99, 100, 101, 102};

	/**
	 * Emits the high nibble and then the low nibble of each byte, so {0x1F} becomes "1f" and the
	 * output is twice the input length. With toggle false, an empty input returns an empty array
	 * before the loop.
	 */
	public static byte[] toHexBytes(byte[] bb) {
		byte[] doh = new byte[bb.length * 2];
		boolean toggle = FormFieldWriter.toggle;
		int index = 0;
		int position = 0;
		if(!toggle && position >= bb.length) {
			return doh;
		}

		do {
			int j = index + 1;
			doh[index] = hexDigits[unsignedByte(bb[position]) >> 4];
			doh[j] = hexDigits[unsignedByte(bb[position]) & 15];
			position++;
			index = j + 1;
		} while(position < bb.length);

		return doh;
	}

	/**
	 * XORs each character in place with one of five keys chosen by position modulo 5, then interns
	 * the result.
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
				key = 99;
				break;
			case 1:
				key = 118;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 37;
			}

			buffer[index] = (char)(current ^ key);
			++index;
		}

		return (new String(buffer)).intern();
	}

	/**
	 * Only a one-character input gets an extra XOR with 37.
	 */
	private static char[] stringToChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 37);
		}

		return chars;
	}

	@Override
	public void draw(DocumentWriter out) {
		// Captures the shared toggle at the start; the count is incremented at the end only if it
		// was true.
		boolean toggle2 = FormFieldWriter.toggle;
		out.writeBeginObject();
		out.writeDictionaryOpen();
		Certificate certificate = signer.getCertificate();
		out.getSignatureEntries()[signatureIndex].setObjectNumber(out.getObjectNumber());
		out.getSignatureEntries()[signatureIndex].setKeyData(signer.getCertificate().getKeyData());
		out.getSignatureEntries()[signatureIndex].setSignatureData(signer.getSignatureData());
		out.getSignatureEntries()[signatureIndex].setSignSilently(certificate.getSignSilently());
		out.writeName(byteRangeName);
		// The position is recorded before the blank area of getByteRangeLength() zero bytes is
		// written, so the reserved bytes can be found again later.
		out.getSignatureEntries()[signatureIndex].setByteRangePosition(out.getPosition());
		out.write(new byte[out.getSignatureEntries()[signatureIndex].getByteRangeLength()]);
		out.writeName(contentsName);
		// The position is recorded before the 35-space area is written.
		out.getSignatureEntries()[signatureIndex].setContentsPosition(out.getPosition());
		if(contentsPlaceholder == null) {
			contentsPlaceholder = new byte[]{32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
					32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
					32, 32, 32, 32, 32, 32, 32, 32, 32, 32,
					32, 32, 32, 32, 32};
		}

		out.write(contentsPlaceholder);
		// Added only when a certifying permission exists and is non-zero; that value is written
		// after permsPKey.
		if(out.getDocument().getCertifyingPermission() != null && out.getDocument().getCertifyingPermission().getValue() != 0) {
			out.writeName(referenceKey);
			out.writeArrayOpen();
			out.writeDictionaryOpen();
			out.writeName(transformParamsKey);
			out.writeDictionaryOpen();
			out.writeName(permsPKey);
			out.writeNumber(out.getDocument().getCertifyingPermission().getValue());
			out.writeName(versionKey);
			out.writeName(nameKey);
			out.writeName(text_Type);
			out.writeName(transformParamsKey);
			out.writeDictionaryClose();
			out.writeName(dataKey);
			out.writeName(digestKey);
			out.writeName(text_Type);
			out.writeName(transformKey);
			out.writeDictionaryClose();
			out.writeArrayClose();
		}

		out.writeName(text_Type);
		out.writeName(filterValueName);
		out.writeName(subFilterName);
		out.writeName(signerNameKey);
		out.writeName(text_Filter);
		out.writeName(filterNameValue);
		out.writeName("");
		out.writeText(labels[1] + DateFormatUtil.utcDate(labels[3]));
		out.writeName(labels[2]);
		out.writeText(signer.getCertificate().subjectName());
		// A null or empty reason is omitted, and the same rule applies to location below.
		if(this.reason != null && this.reason.length() > 0) {
			out.writeName(labels[0]);
			out.writeText(this.reason);
		}

		if(this.location != null && this.location.length() > 0) {
			out.writeName(labels[4]);
			out.writeText(this.location);
		}

		out.writeDictionaryClose();
		out.writeEndObject();
		if(toggle2) {
			++toggleCount;
		}

	}

	@Override
	public int getRequiredPdfObjects() {
		return 1;
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.DEFAULT;
	}

	private static byte[] byteRangeName = new byte[0];

	private static byte[] contentsName = new byte[0];

	private static byte[] filterValueName = new byte[0];

	private static byte[] subFilterName = new byte[0];

	private static byte[] signerNameKey = new byte[0];

	private static byte[] filterNameValue = new byte[0];

	private static byte[] referenceKey = new byte[0];

	private static byte[] transformParamsKey = new byte[0];

	private static byte[] permsPKey = new byte[]{80};

	private static byte[] versionKey = new byte[]{86};

	private static byte[] nameKey = new byte[0];

	private static byte[] dataKey = new byte[0];

	private static byte[] digestKey = new byte[0];

	private static byte[] transformKey = new byte[0];

}
