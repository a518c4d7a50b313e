/*
 * Extracts one display name from a TrueType name table that the FontTable base class has loaded.
 * It searches the table's 12-byte name records for a Windows-platform entry in three passes: the
 * PostScript name in Unicode encoding, then the PostScript name in symbol encoding, then the full
 * name in Unicode. The first match wins. getName returns that string with all spaces removed, or
 * an empty string if nothing matched. writeTo copies the table's raw bytes out unchanged.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.FontFileReader;

import java.io.UnsupportedEncodingException;

/**
 * Used internally to read the Font Name table and obtain the real name of a TrueType Font 
 */
public class FontNameTable extends FontTable {

	/**
	 * Stays empty until a pass matches, and each fallback pass runs only while it still has length
	 * zero.
	 */
	private String name = "";
	
    public FontNameTable(FontFileReader reader, byte[] record, int pos){
		super(reader, record, pos);
		
		// In the TrueType name table header, byte 2 holds the record count and byte 4 holds the
		// offset from the table start to string storage; records begin at byte 6.
		int offset = readUShort(4);
		int recordCount = readUShort(2);
		int recordNum = 6;
		int nameWinId   = 3;
		int nameId 		= 6;
		int winLocalId 	= 1;
		
		// recordNum walks record starts, with record k at 6 + 12k; platform ID is at +0, encoding
		// ID at +2 and name ID at +6.
		while (recordNum < recordCount * 12) {
			if (readUShort(recordNum + 6) == nameId 
				&& readUShort(recordNum) == nameWinId 		// Windows platform
				&& readUShort(recordNum + 2) == winLocalId 	// Unicode encoding
			) {
				try{
					// Steps to the record's length field, so for record 1 (recordNum 18) the
					// length is read at 26 and the string offset at 28.
					recordNum +=8;
					int recordLength = readUShort(recordNum);
					int startBytePosition = readUShort(recordNum + 2);
					// Bytes are taken from storage offset plus the record's own offset and decoded
					// with the charset name held in strings[0]; stripping every space turns "Arial
					// Bold" into "ArialBold".
					name = new String(super.getData(), offset
							+ startBytePosition, recordLength, strings[0]).trim().replaceAll(" ", "");
					break;
				} catch (UnsupportedEncodingException ex) {
					throw new GeneratorException(strings[1] + ex);
				}
			}
			recordNum +=12;
		}

		if(name.length() == 0) {
			// Second pass keeps the PostScript name ID but accepts encoding 0, the symbol
			// encoding.
			recordNum = 6;

			// Windows platform, symbol encoding
			winLocalId  = 0;

			while (recordNum < recordCount * 12) {
				if (readUShort(recordNum + 6) == nameId && readUShort(recordNum) == nameWinId && readUShort(recordNum + 2) == winLocalId) {
					try{
						recordNum +=8;
						int recordLength = readUShort(recordNum);
						int startBytePosition = readUShort(recordNum + 2);
						name = new String(super.getData(), offset
								+ startBytePosition, recordLength, strings[0]).trim().replaceAll(" ", "");
						break;
					} catch (UnsupportedEncodingException ex) {
						throw new GeneratorException(strings[1] + ex);
					}
				}
				recordNum +=12;
			}
		}
		if (name.length() == 0) {
			recordNum = 6;
			// Final pass falls back to name ID 4, the full font name, in Unicode encoding.
			nameId 		= 4;
			winLocalId 	= 1;

			while (recordNum < recordCount * 12) {
				if (readUShort(recordNum + 6) == nameId 
					&& readUShort(recordNum) == nameWinId 		// Windows platform
					&& readUShort(recordNum + 2) == winLocalId 	// Unicode encoding
				) {
					try{
						recordNum +=8;
						int recordLength = readUShort(recordNum);
						int startBytePosition = readUShort(recordNum + 2);
						name = new String(super.getData(), offset
								+ startBytePosition, recordLength, strings[0]).trim().replaceAll(" ", "");
						break;
					} catch (UnsupportedEncodingException ex) {
						throw new GeneratorException(strings[1] + ex);
					}
				}
				recordNum +=12;
			}
		}
		// Placed after all three passes so that every readUShort above happens before it.
		super.endRead();
	}
	
	private static String[] strings = {
		decrypt(toKeyChars("")), 
        decrypt(toKeyChars("")) 
	};

	private static String decrypt(char[] chars) {
		int count = chars.length;
		for (int i = 0; i < count; i++)
		{
			char cp = chars[i];
			switch (i % 5)
			{
				case (0):
					cp ^= (char)116;
					break;
				case (1):
					cp ^= (char)77;
					break;
				case (2):
					cp ^= (char)119;
					break;
				default:
					cp ^= (char)24;
					break;
			}
			chars[i] = cp;
		}
		return new String(chars).intern();
	}
	
	private static char[] toKeyChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= (char)24;
		}
		return chars;
	}

	void writeTo(ByteWriter writer) 
	{
		writer.begin();
		writer.write(super.getData());
	}

	public String getName() {
		return name;
	}

}
