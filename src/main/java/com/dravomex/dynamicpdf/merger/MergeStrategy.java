/*
 * Chooses a per-revision handler from an encryption dictionary and provides helpers shared by
 * those handlers. createMerger scans the dictionary for a revision entry and a name-valued entry
 * that must match one accepted name. As soon as both have been seen, it passes the revision to
 * createMergerFor, which maps it to a handler class. Subclasses supply encodeFixed(int, int), to
 * which sliceBytes delegates. The error texts and a charset name come from strings decoded once in
 * the static block.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

public abstract class MergeStrategy 
{
	/*-------------------------------------------------------------------------
	// Class initialization section:
	//-----------------------------------------------------------------------*/
         
     private static byte[] emptyByteArray;
     /**
      * Indexes 0, 3 and 4 hold exception messages, index 1 holds the charset name used by
      * encodeFixed(String), and index 2 holds the prefix of its encoding error.
      */
     private static String[] errorMessages;
	
	static
	{
        emptyByteArray = new byte[0];
        errorMessages = 
		new String[] 
		{ 
            xorDecode(xorChars("")), 
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
		};
	}

	MergeStrategy()
	{
	}

	/*-------------------------------------------------------------------------
	// Private static methods:
	//-----------------------------------------------------------------------*/
	private static String xorDecode(char[] chars)
	{
		int length = chars.length;
		
		for (int iloop = 0; length > iloop; iloop++)
		{
			char ch = chars[iloop];
			
			// Each character is XORed with one of five key characters picked by its index modulo
			// 5, and the result is interned.
			switch (iloop % 5)
			{
				case 0 :
				{
					chars[iloop] = (char)(ch ^ '\016');
					break;
				}
				case 1 :
				{
					chars[iloop] = (char)(ch ^ '1');
					break;
				}
				case 2 :
				{
					chars[iloop] = (char)(ch ^ '6');
					break;
				}
				case 3 :
				{
					chars[iloop] = (char)(ch ^ '8');
					break;
				}
				default:
				{
					chars[iloop] = (char)(ch ^ '\007');
					break;
				}
			}
		}
		
		return new String(chars).intern();
	}

	private static char[] xorChars(String str)
	{
		char[] chars = str.toCharArray();
		
		// A single-character string gets an extra XOR before decoding; longer strings pass through
		// unchanged.
		if (chars.length == 1) 
		{
			chars[0] = (char)(chars[0] ^ '\007');
		}
		
		return chars;
	}

	/*-------------------------------------------------------------------------
	// Static methods:
	//-----------------------------------------------------------------------*/
	public static MergeStrategy createMerger(PdfDictionary dict, String userPassword, 
								   		 PdfStringObject idValue, MergeContext ctx)
	{
		// The two entries may come in either order: whichever of them is seen second triggers the
		// handler choice.
		boolean foundID = false;
		IntObject revision = null;
		DictionaryEntry encryptEntry = dict.getFirstEntry();
		
		while (encryptEntry != null)
		{
			switch (encryptEntry.getKey().getHash())
			{
				case 22 :
				{
					// The revision value is cast without being resolved, so it must be a direct
					// integer object.
					revision = (IntObject)encryptEntry.getValue();
					
					if (foundID) 
					{
						return createMergerFor(revision, userPassword, idValue, dict);
					}
					
					break;
				}
				case 111594775 :
				{
					PdfObject fdictValue = encryptEntry.getValue();
					
					// A name with any other hash fails at once, even if a revision was already
					// seen.
					if (((NameObject)fdictValue).getHash() != 332400384) 
					{
						throw new MergerException(errorMessages[4]);
					}
					
					if (revision != null) 
					{
						return createMergerFor(revision, userPassword, idValue, dict);
					}
					
					foundID = true;
					break;
				}
			}
			
			encryptEntry = encryptEntry.getNext();
		}
		
		// Reached when the dictionary lacks either of the two entries.
		throw new MergerException(errorMessages[3]);
	}

	public static MergeStrategy createMergerFor(IntObject revision, String userPassword, 
								   		 PdfStringObject idValue, PdfDictionary dict)
	{
		int revisionValue = revision.getIntValue();
		
		// Only revision values 1 and 2 are accepted; any other value throws.
		switch (revisionValue)
		{
			case 1 :
			{
				return new Rc4RevisionTwoHandler(dict, userPassword, idValue);
			}
			case 2 :
			{
				return new Rc4RevisionThreeHandler(dict, userPassword, idValue);
			}
		}
		
		throw new MergerException(errorMessages[0]);
	}

	/**
	 * Returns the one shared zero-length array created in the static block.
	 */
	static byte[] getEmptyBytes()
	{
		return emptyByteArray;
	}

	/*-------------------------------------------------------------------------
	// Methods:
	//-----------------------------------------------------------------------*/
	boolean bytesEqual(byte[] bytesA, byte[] bytesB){
        // Only the first bytesA.length positions are compared, so bytesB must be at least that
        // long; an empty bytesA gives true.
        int i;
		for(i = 0; i < bytesA.length;){
			if(bytesA[i] != bytesB[i])
				return false;
			i++;
		}
		
		return true;
	}
	
	/**
	 * Gets the key for the strings and streams of an object.
	 */
	public byte[] sliceBytes(int i, int j)
	{
		return encodeFixed(i, j);
	}

	public abstract byte[] encodeFixed(int objectNum, int genNum);
	
	// copies the string into a 32 byte block, filling the rest from the padding array
	byte[] encodeFixed(String text)
	{
		byte[] textBytes = new byte[32];
		
		try
		{
			// The charset name comes from the decoded strings; an unsupported charset is rethrown
			// as a GeneratorException with the exception text appended.
			byte[] stringBuffer = text.getBytes(errorMessages[1]);
			System.arraycopy(stringBuffer, 0, textBytes, 0, stringBuffer.length);
			System.arraycopy(emptyByteArray, 0, textBytes, 
			stringBuffer.length, 32 - stringBuffer.length);
			return textBytes;
			
		}catch(UnsupportedEncodingException e)
		{ 
			throw new GeneratorException(errorMessages[2] + e);
		}
	}
}
