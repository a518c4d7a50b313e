package com.dravomex.dynamicpdf.merger;

/**
 * The source through which the objects of a document are parsed. Strings and
 * streams read through it are decrypted when the object has a key.
 */
public class DocumentSource2 extends DocumentSource
{
	private static StreamCipher cipher = new StreamCipher();

	public DocumentSource2(PdfDocument document)
	{
		super(document);
	}

	@Override
	ByteSource open()
	{
		return getDocument().getSource().open();
	}

	/**
	 * Gets the key of the object being read, or null when it is not encrypted.
	 */
	byte[] getObjectKey()
	{
		return null;
	}

	public boolean isEncrypted()
	{
		return getObjectKey() != null;
	}

	public void decrypt(byte[] data, int offset, int length)
	{
		byte[] key = getObjectKey();
		if (key != null)
		{
			cipher.cryptInPlaceRange(data, offset, length, key);
		}
	}

	@Override
	public boolean isBuffered()
	{
		return isEncrypted();
	}

	@Override
	public void registerData(byte[] data, int offset, int length)
	{
		decrypt(data, offset, length);
	}
}
