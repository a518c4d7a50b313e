package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfStringObject extends PdfObject 
{
	/*-------------------------------------------------------------------------
	// Class initialization section:
	//-----------------------------------------------------------------------*/
         
     private static String bomCharset;
	
	static
	{
        bomCharset = xorDecode(xorChars(""));
	}

	/*-------------------------------------------------------------------------
	// Private fields:
	//-----------------------------------------------------------------------*/
	private boolean hexEncoded = false;
	private boolean textCached;
	
	private byte[] rawBytes;
	private byte[] decryptedBytes;
	private String cachedText;
	private DocumentSource2 cipher;
	private int start;
	private int end;
	private int valueStart;
	
	/*-------------------------------------------------------------------------
	// Constructor:
	//-----------------------------------------------------------------------*/
	PdfStringObject(DocumentSource2 cipher, byte[] file, int fileOffset)
	{
		super(file);
		this.cipher = cipher;
		start = fileOffset;
		
		hexEncoded = (file[fileOffset] == '<');
		int offset = fileOffset + 1;
		
		if (hexEncoded)
		{
			while (file[offset] != '>') 
			{
				offset++;
			}
			
			end = offset + 1;
			valueStart = skipWhiteSpace(end);
			return;
		}
		
		// literal string: find the closing parenthesis, honouring escapes and nesting
		int nestingDepth = 1;
		
		do
		{
			if (file[offset] == '\\') 
			{
				offset++;
			}
			else if (file[offset] == '(') 
			{
				nestingDepth++;
			}
			else if (file[offset] == ')') 
			{
				nestingDepth--;
			}
			
			offset++;
		}
		while (nestingDepth > 0);
		
		end = offset;
		valueStart = skipWhiteSpace(end);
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
			
			switch (iloop % 5)
			{
				case 0 :
				{
					chars[iloop] = (char)(ch ^ '~');
					break;
				}
				case 2 :
				{
					chars[iloop] = (char)(ch ^ '\u0005');
					break;
				}
				case 1 :
				{
					chars[iloop] = (char)(ch ^ '\u001a');
					break;
				}
				case 3 :
				{
					chars[iloop] = (char)(ch ^ '\t');
					break;
				}
				default:
				{
					chars[iloop] = (char)(ch ^ '1');
					break;
				}
			}
		}
		
		return new String(chars).intern();
	}

	private static char[] xorChars(String str)
	{
		char[] chars = str.toCharArray();
		
		if (chars.length == 1) 
		{
			chars[0] = (char)(chars[0] ^ 0x31);
		}
		
		return chars;
	}

	/*-------------------------------------------------------------------------
	// Private methods:
	//-----------------------------------------------------------------------*/
	private byte hexPair(byte high, byte low)
	{
		int highValue = hexDigitValue(high) << 4;
		int lowValue = hexDigitValue(low);
		return (byte)(highValue | lowValue);
	}

	private int hexDigitValue(byte value)
	{
		int unsignedValue = unsignedValue(value);
		
		if (unsignedValue <= '9') 
		{
			return unsignedValue - '0';
		}
		else if (unsignedValue <= 'F') 
		{
			return unsignedValue + 10 - 'A';
		}
		else 
		{
			return unsignedValue + 10 - 'a';
		}
	}

	private int unsignedValue(byte value)
	{
		return value < 0 ? value + 256 : value;
	}

	private byte[] unescapeLiteral()
	{
		byte[] buffer = new byte[2 * (end - start - 1)];
		int idx = 0;
		int nestingLevel = 1;
		boolean escape = false;
		
		for (int offset = start + 1; nestingLevel > 0;)
		{
			if (escape)
			{
				byte ch = getData()[offset];
				
				switch (ch)
				{
					case 'b' :
					{
						buffer[idx++] = 8;
						offset++;
						break;
					}
					case 'f' :
					{
						buffer[idx++] = 12;
						offset++;
						break;
					}
					case 'n' :
					{
						buffer[idx++] = 10;
						offset++;
						break;
					}
					case 'r' :
					{
						buffer[idx++] = 13;
						offset++;
						break;
					}
					case 't' :
					{
						buffer[idx++] = 9;
						offset++;
						break;
					}
					default:
					{
						// up to three digits form an octal character code
						if ((unsignedValue(getData()[offset]) >= '0') && (unsignedValue(getData()[offset]) <= '9'))
						{
							int value = unsignedValue(getData()[offset]) - '0';
							offset++;
							
							if ((unsignedValue(getData()[offset]) >= '0') && (unsignedValue(getData()[offset]) <= '9'))
							{
								value = (value * 8) + (unsignedValue(getData()[offset]) - '0');
								offset++;
								
								if ((unsignedValue(getData()[offset]) >= '0') && (unsignedValue(getData()[offset]) <= '9'))
								{
									value = (value * 8) + (unsignedValue(getData()[offset]) - '0');
									offset++;
								}
							}
							
							buffer[idx++] = (byte)value;
						}
						else
						{
							buffer[idx++] = getData()[offset];
							offset++;
						}
						
						break;
					}
				}
				
				escape = false;
			}
			else
			{
				byte ch = getData()[offset];
				
				if (ch == '\\')
				{
					offset++;
					escape = true;
				}
				else if (ch == '(')
				{
					nestingLevel++;
					
					if (nestingLevel > 0) 
					{
						buffer[idx++] = getData()[offset];
						offset++;
					}
				}
				else if (ch == ')')
				{
					nestingLevel--;
					
					if (nestingLevel > 0) 
					{
						buffer[idx++] = getData()[offset];
						offset++;
					}
				}
				else if (nestingLevel > 0) 
				{
					buffer[idx++] = getData()[offset];
					offset++;
				}
			}
		}
		
		byte[] rv = new byte[idx];
		System.arraycopy(buffer, 0, rv, 0, idx);
		return rv;
	}

	private byte[] decodeHex()
	{
		byte[] buffer = new byte[(end - start - 1) / 2];
		int idx = 0;
		int offset = skipWhiteSpace(start + 1);
		
		if (getData()[offset] != '>')
		{
			do
			{
				offset = skipWhiteSpace(offset);
				byte firstDigit = getData()[offset];
				offset++;
				offset = skipWhiteSpace(offset);
				
				// an odd final digit is padded with zero
				if (getData()[offset] == '>')
				{
					buffer[idx++] = hexPair(firstDigit, (byte)0);
					continue;
				}
				
				buffer[idx++] = hexPair(firstDigit, getData()[offset]);
				offset = skipWhiteSpace(offset + 1);
			}
			while (getData()[offset] != '>');
		}
		
		byte[] rv = new byte[idx];
		System.arraycopy(buffer, 0, rv, 0, idx);
		return rv;
	}

	/*-------------------------------------------------------------------------
	// Public methods:
	//-----------------------------------------------------------------------*/
	@Override
	public int getStart()
	{
		return start;
	}

	@Override
	public int getEnd()
	{
		return valueStart;
	}

	@Override
	public void draw(DocumentWriter drawer)
	{
		if (shouldDraw())
		{
			if (cipher.isEncrypted() || (drawer.getDocument().getSecurity() != null)) 
			{
				drawer.writeText(getDecryptedBytes());
			}
			else 
			{
				drawer.writeTextRawWithoutEncryption(getData(), start, (end - start));
			}
		}
	}

	public String getText()
	{
		if (textCached) 
		{
			return cachedText;
		}
		
		byte[] bytes = getDecryptedBytes();
		
		if ((bytes.length > 1) && (unsignedValue(bytes[0]) == 0xFE) && (unsignedValue(bytes[1]) == 0xFF))
		{
			try
			{
				cachedText = new String(bytes, 2, bytes.length - 2, bomCharset);
			}
			catch (Exception ex)
			{
				ex.printStackTrace(System.err);
			}
		}
		else 
		{
			cachedText = PdfEncoding.decode(bytes);
		}
		
		textCached = true;
		return cachedText;
	}

	public String getValue()
	{
		return getText();
	}

	public byte[] getDecryptedBytes()
	{
		if (decryptedBytes != null) 
		{
			return decryptedBytes;
		}
		
		if (getData()[start] == '(')
		{
			decryptedBytes = unescapeLiteral();
		}
		else 
		{
			decryptedBytes = decodeHex();
		}
		
		if (cipher.isEncrypted()) 
		{
			cipher.decrypt(decryptedBytes, 0, decryptedBytes.length);
		}
		
		return decryptedBytes;
	}

	public byte[] getRawBytes()
	{
		if (rawBytes != null) 
		{
			return rawBytes;
		}
		
		if (getData()[start] == '(') 
		{
			rawBytes = unescapeLiteral();
		}
		else 
		{
			rawBytes = decodeHex();
		}
		
		return rawBytes;
	}
}
