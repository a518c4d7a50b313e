package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ArcFourCipher;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
* <p>
* Provides the standard security for the document.
* </p>
**/

public class StandardSecurity extends Security
{

	private static String[] messages =
		{
			decode(toChars("")),
			decode(toChars(""))
		};

	private static ArcFourCipher cipher =
		new ArcFourCipher();

	private static byte[] filterKey =
		new byte[] {};

	private static byte[] filterName =
		new byte[] {};

	private static byte[] lengthKey =
		new byte[] {};

	/**
	* <p>
	* Creates an instance of the StandardSecurity class.
	* </p>
	**/
	public StandardSecurity()
	{
	}

	/**
	* <p>
	* Creates an instance of the StandardSecurity class
	* specifying the owner password.
	* </p>
	*
	* <param name="ownerPassword">
	* The owner password.
	* </param>
	**/
	public StandardSecurity(String ownerPassword)
	{
		super (ownerPassword);
	}

	/**
	* <p>
	* Creates an instance of the StandardSecurity class
	* specifying the owner and user password.
	* </p>
	*
	* <param name="ownerPassword">
	* The owner password.
	* </param>
	* <param name="userPassword">
	* The user password.
	* </param>
	**/
	public StandardSecurity(String ownerPassword, String userPassword)
	{
		super (ownerPassword, userPassword);
	}

	private int getPermissions()
	{
		int iPermissions = -4;
		if (this.getAllowPrint() == false)
		{
			iPermissions = -8;
		}
		if (this.getAllowEdit() == false)
		{
			iPermissions = iPermissions
				- 8;
		}
		if (this.getAllowCopy() == false)
		{
			iPermissions = iPermissions
				- 16;
		}
		if (this.getAllowUpdateAnnotsAndFields() == false)
		{
			iPermissions = iPermissions
				- 32;
		}
		return iPermissions;
	}

	private byte[] computeOwnerValue(MessageDigest oMD5)
	{
		byte[] rgbKey = new byte[5];
		oMD5.update(this.binPassword(this.getOwnerPassword()));
		byte[] rgb = oMD5.digest();
		System.arraycopy(rgb, 0, rgbKey, 0, 5);
		byte[] rgbOValue = this.binPassword(this.getUserPassword());
		cipher.crypt(rgbOValue, rgbKey);
		return rgbOValue;
	}

	private byte[] computeEncryptionKey(MessageDigest oMD5,
		byte[] rgbId, byte[] rgbOValue, int iPermissions)
	{
		byte[] rgbKey = new byte[5];
		byte[] rgb = new byte[84];
		System.arraycopy(this.binPassword(this.getUserPassword()), 0, rgb, 0, 32);
		System.arraycopy(rgbOValue, 0, rgb, 32, 32);
		byte[] rgbBits = new byte[4];
		for (int i = 3, iShift = 24; i >= 0; iShift -= 8, --i)
		{
			rgbBits[i] = (byte)(iPermissions >> iShift & 255);
		}
		System.arraycopy(rgbBits, 0, rgb, 64, 4);
		System.arraycopy(rgbId, 0, rgb, 68, 16);
		oMD5.update(rgb);
		rgb = oMD5.digest();
		System.arraycopy(rgb, 0, rgbKey, 0, 5);
		return rgbKey;
	}

	private byte[] computeUserValue(byte[] rgbKey)
	{
		byte[] rgbUValue = new byte[32];
		byte[] rgbPad = Security.getFiller();
		System.arraycopy(rgbPad, 0, rgbUValue, 0, rgbPad.length);
		cipher.crypt(rgbUValue, rgbKey);
		return rgbUValue;
	}

	private static String decode(char[] rg)
	{
		String s = null;
		for (int i = 0, length = rg.length; length > i; i++)
		{
			char c = rg[i];
			switch (i % 5)
			{
				case 0:
					{
						c ^= '\u0015';
					}
					break;
				case 1:
					{
						c ^= 'g';
					}
					break;
				case 2:
					{
						c ^= '^';
					}
					break;
				case 3:
					{
						c ^= '#';
					}
					break;
				default:
					{
						c ^= 'm';
					}
					break;
			}
			rg[i] = c;
		}
		s = new String(rg);
		return s.intern();
	}

	private static char[] toChars(String s)
	{
		char[] rg = s.toCharArray();
		if (rg.length == 1)
		{
			rg[0] ^= 'm';
		}
		return rg;
	}

	/*
	* Draw( DocumentWriter oWriter )
	*
	* Draws the Encrypt dictionary.
	*
	* Parameters:
	* oWriter - Reference to the DocumentWriter object which will
	* receive the object.
	*/
	@Override
	public void draw(DocumentWriter oWriter, Encrypter oEncrypter)
	{
		oWriter.writeDictionaryOpen();
		oWriter.writeName(filterKey);
		oWriter.writeName(filterName);
		oWriter.writeName((byte)'R');
		oWriter.writeNumber(2);
		oWriter.writeName((byte)'V');
		oWriter.writeNumber1();
		oWriter.writeName(lengthKey);
		oWriter.writeNumber(40);
		oEncrypter.draw(oWriter);
		oWriter.writeDictionaryClose();
	}

	/**
	* <p>
	* Gets an encrypter for this security object.
	* </p>
	**/
	@Override
	public Encrypter getEncrypter(byte[] rgbId)
	{
		int iPermissions = this.getPermissions();
		MessageDigest oMD5 = null;
		try
		{
			oMD5 = MessageDigest.getInstance(messages[0]);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new GeneratorException(messages[1] + e);
		}
		byte[] rgbOValue = this.computeOwnerValue(oMD5);
		byte[] rgbKey = this.computeEncryptionKey(oMD5, rgbId, rgbOValue, iPermissions);
		byte[] rgbUValue = this.computeUserValue(rgbKey);
		return new Encrypter(rgbOValue, rgbUValue, rgbKey, iPermissions);
	}
}
