/*
 * Holds an ObjectStream for PageReference.getPageContent; getPageRef hands it back, while
 * writeReference always throws a MergerException.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class UnsupportedReference extends MergeReference{
	
	/**
	 * Copies the characters and, for a one-character string only, XORs that character with 0x16.
	 */
	private static char[] toCharArray(String str) {
		char[] retValue = str.toCharArray();
		
		if(retValue.length == 1)
			retValue[0] = (char)(retValue[0] ^ 0x16);
		
		return retValue;
	}
	
	/**
	 * XORs each character in place with a mask chosen by its index modulo 5, then returns the
	 * interned result.
	 */
	private static String decodeChars(char[] str) {
		int length = str.length;
		
		for(int i = 0; length > i; i++) {
			int mask = 0;
			switch(i % 5) {
				case 0:
					mask = 0x2f;
					break;
				case 1:
					mask = 0x7d;
					break;
				case 2:
					mask = 0x1c;
					break;
				case 3:
					mask = 0x4c;
					break;
				default:
					mask = 0x16;
			}
			int next = str[i] ^ mask;
			str[i] = (char)(next);
		}
		
		return new String(str).intern();
	}
	
	/**
	 * Computed once at class initialization by passing the literal through both helpers, and used
	 * as the message of every exception writeReference throws.
	 */
	private static String message = decodeChars(toCharArray(""));
	private ObjectStream pageRef;
	
	UnsupportedReference(ObjectStream str) {
		super(str);
		
		pageRef = str;
	}
	
	@Override
	ObjectStream getPageRef() {
		return pageRef;
	}
	
	@Override
	void writeReference(DocumentWriter writer) {
		throw new MergerException(message);
	}
	
	
}
