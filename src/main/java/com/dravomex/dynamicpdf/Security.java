package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.io.UnsupportedEncodingException;

/**
* <p>
* Specifies the ability to set document security.
* </p>
**/

public abstract class Security
{

	private static String[] messages =
		{
			decode(toChars("")),
			decode(toChars(""))
		};

	private static byte[] filler =
		new byte[] {};

	private boolean allowCopy;
	private boolean allowEdit;
	private boolean allowPrint;
	private boolean allowUpdateAnnotsAndFields;
	private String ownerPassword;
	private String userPassword;

	/**
	* <p>
	* Creates an instance of the Security class.
	* </p>
	**/
	protected Security()
	{
		this.ownerPassword = "";
		this.userPassword = "";
		this.allowPrint = true;
		this.allowEdit = true;
		this.allowCopy = true;
		this.allowUpdateAnnotsAndFields = true;
	}

	/**
	* <p>
	* Creates an instance of the Security class specifying the
	* owner password.
	* </p>
	*
	* <param name="ownerPassword">
	* The owner password.
	* </param>
	**/
	protected Security(String ownerPassword)
	{
		this.ownerPassword = ownerPassword;
		this.userPassword = "";
		this.allowPrint = true;
		this.allowEdit = true;
		this.allowCopy = true;
		this.allowUpdateAnnotsAndFields = true;
	}

	/**
	* <p>
	* Creates an instance of the Security class specifying the
	* owner and user password.
	* </p>
	*
	* <param name="ownerPassword">
	* The owner password.
	* </param>
	* <param name="userPassword">
	* The user password.
	* </param>
	**/
	protected Security(String ownerPassword, String userPassword)
	{
		this.ownerPassword = ownerPassword;
		this.userPassword = userPassword;
		this.allowPrint = true;
		this.allowEdit = true;
		this.allowCopy = true;
		this.allowUpdateAnnotsAndFields = true;
	}

	protected static byte[] getFiller()
	{
		return filler;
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
						c ^= 'r';
					}
					break;
				case 1:
					{
						c ^= '2';
					}
					break;
				case 2:
					{
						c ^= 's';
					}
					break;
				case 3:
					{
						c ^= '"';
					}
					break;
				default:
					{
						c ^= 'E';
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
			rg[0] ^= 'E';
		}
		return rg;
	}

	protected byte[] binPassword(String s)
	{
		byte[] rgb = new byte[32];
		byte[] rgbPassword = null;
		try
		{
			rgbPassword = s.getBytes(messages[0]);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new GeneratorException(messages[1] + e);
		}
		// The password is truncated or padded to 32 bytes.
		int length = Math.min(rgbPassword.length, 32);
		System.arraycopy(rgbPassword, 0, rgb, 0, length);
		System.arraycopy(filler, 0, rgb, length, 32 - length);
		return rgb;
	}

	/**
	* <p>
	* Draws the Encrypt dictionary.
	* </p>
	*
	* <param name="oWriter">
	* Reference to the DocumentWriter object which will receive the
	* object.
	* </param>
	**/
	public abstract void draw(DocumentWriter oWriter, Encrypter encrypter);

	/**
	* <p>
	* Gets whether the copy commands of the document are enabled.
	* </p>
	**/
	public boolean getAllowCopy()
	{
		return allowCopy;
	}

	/**
	* <p>
	* Gets whether the document can be edited or not.
	* </p>
	**/
	public boolean getAllowEdit()
	{
		return allowEdit;
	}

	/**
	* <p>
	* Gets whether the document can be printed or not.
	* </p>
	**/
	public boolean getAllowPrint()
	{
		return allowPrint;
	}

	/**
	* <p>
	* Gets whether the forms fields and annotations are enabled or
	* not.
	* </p>
	**/
	public boolean getAllowUpdateAnnotsAndFields()
	{
		return allowUpdateAnnotsAndFields;
	}

	public abstract Encrypter getEncrypter(byte[] rgbId);

	/**
	* <p>
	* Gets the owner password associated with this Security object.
	* </p>
	**/
	public String getOwnerPassword()
	{
		return ownerPassword;
	}

	/**
	* <p>
	* Gets the user password associated with this Security object.
	* </p>
	**/
	public String getUserPassword()
	{
		return userPassword;
	}

	/**
	* <p>
	* Sets whether the copy commands of the document are enabled.
	* </p>
	**/
	public void setAllowCopy(boolean allowCopy)
	{
		this.allowCopy = allowCopy;
	}

	/**
	* <p>
	* Sets whether the document can be edited or not.
	* </p>
	**/
	public void setAllowEdit(boolean allowEdit)
	{
		this.allowEdit = allowEdit;
	}

	/**
	* <p>
	* Sets whether the document can be printed or not.
	* </p>
	**/
	public void setAllowPrint(boolean allowPrint)
	{
		this.allowPrint = allowPrint;
	}

	/**
	* <p>
	* Sets whether the forms fields and annotations are enabled or
	* not.
	* </p>
	**/
	public void setAllowUpdateAnnotsAndFields(boolean allowUpdateAnnotsAndFields)
	{
		this.allowUpdateAnnotsAndFields = allowUpdateAnnotsAndFields;
	}

	/**
	* <p>
	* Sets the owner password for this Security object.
	* </p>
	**/
	public void setOwnerPassword(String ownerPassword)
	{
		this.ownerPassword = ownerPassword;
	}

	/**
	* <p>
	* Sets the user password for this Security object.
	* </p>
	**/
	public void setUserPassword(String userPassword)
	{
		this.userPassword = userPassword;
	}
}
