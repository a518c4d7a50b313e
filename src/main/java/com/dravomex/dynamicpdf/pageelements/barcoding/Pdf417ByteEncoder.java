/*
 * Turns bytes into codeword values below 900: each run of six bytes is read as one 48-bit
 * big-endian number and written as five base-900 digits, and a tail of fewer than six bytes is
 * written one codeword per byte. encodeSegment reads its input and start position from the shared
 * Pdf417Encoder state and writes the new position and consumed length back. encodeLimited caps
 * output at a codeword budget and stores the unused budget and end position in that state. encode
 * converts a whole array and touches no state.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

class Pdf417ByteEncoder {
	private Pdf417Encoder state;
	/**
	 * Built once when the class loads and used as the message of each GeneratorException thrown
	 * below.
	 */
	private static String errorMessage = unmaskString(toMaskedChars(""));
	
	Pdf417ByteEncoder(Pdf417Encoder encoderState) {
		state = encoderState;
	}
	
	// Splits a number into base-900 digits, most significant first
	private int[] toCodewords(long num) {
		// Exactly five digits are produced, since 256^6 is below 900^5. For num 901 the loop fills
		// [1,1,0,0,0] low digit first, and the block below reverses it to [0,0,0,1,1].
		int[] a = new int[5];
		int i = 0;
		do {
			a[i++] = (int)(num%900);
			num /= 900;
		} while(i < 5);
		{
			int t = i;
			int[] tmpA = new int[t];
			
			System.arraycopy(a, 0, tmpA, 0, t);
			a = new int[t];
			for(int j = t-1,k=0; j >= 0;j--,k++)
				a[k] = tmpA[j];
		}
		return a;
	}
	private int[] doubleCapacity(int[] arr) {
		// Callers grow only when cwPos equals the length, then write the next slot, so the copied
		// prefix stays intact.
		int[] tmp = new int[arr.length * 2];
		System.arraycopy(arr,0,tmp,0,arr.length);
		return tmp;
	}

	private static String unmaskString(char[] mask) {
		for (int i = 0, length = mask.length; i != length; i++) {
			char c = mask[i];
			char cipherChar = 0x2f;
			switch (i % 5) {
			case 0:
				cipherChar = 0x75;
				break;
			case 1:
				cipherChar = 0x04;
				break;
			case 2:
				cipherChar = 0x78;
				break;
			case 3:
				cipherChar = 0x3b;
				break;
			case 4:
				cipherChar = 0x2f;
				break;
			}
			mask[i] = (char)(c ^ cipherChar);
		}
		return new String(mask).intern();
	}

	private static char[] toMaskedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2f;
		}
		return chars;
	}

	int[] encodeSegment() {
		byte[] data = state.getData();
		// Starts at 128 slots and doubles when full; only the first cwPos entries are returned.
		int[] codewords = new int[128];
		int col = state.getColumns();
		int si = state.getPosition();
		int msgLen = data.length - si;
		int[] bytes = new int[msgLen];

		// b starts at the stored position, so bytes holds only the unread tail of the data, each
		// signed byte raised by 256 into 0..255.
		for(int i = 0,b = si; i < bytes.length || b < data.length;b++) {
			if(data[b] < 0)
				bytes[i++] = data[b] + 256;
			else
				bytes[i++] = data[b];
		}
		
		for(int i = 0; i < bytes.length;i++) {
			if(bytes[i] < 0 || bytes[i] > 255) {
				throw new GeneratorException(errorMessage);
			}
		}
		
		// One column is left out, and each group fills five columns. For 8 columns, full is 1 and
		// remainder is 2.
		int full = (col - 1)/ 5;
		int remainder = (col - 1)% 5;

		int cwPos = 0;
		int j = 0;
		// Each pass emits one six-byte group, or all remaining bytes unchanged
		while(msgLen > 0 && full > 0) {
			if(msgLen >= 6) {
				long num = 0;
				for(int i = 5,k=0; k < 6;i--,k++) {
					num += (long)bytes[j++]*(long)Math.pow(256,i);
				}
				msgLen -= 6;
				int[] cws = toCodewords(num);
				for(int i=0;i < cws.length || i < cws.length;i++) {
					if(cwPos < codewords.length) {
						codewords[cwPos++] = cws[i];
					} else {
						codewords = doubleCapacity(codewords);
						codewords[cwPos++] = cws[i];
					}
				}
			} else {
				int count = 0;
				for(;j < bytes.length;j++) {
					if(cwPos < codewords.length) {
						codewords[cwPos++] = bytes[j];
					} else {
						codewords = doubleCapacity(codewords);
						codewords[cwPos++] = bytes[j];
					}
					count++;
				}
				msgLen -= count;
			}
			full--;
		}

		// Padding is added only when every full group slot was used, and each padded slot holds
		// 900.
		if(remainder > 0 && full == 0) {
			//Pad 900
			for(int i =0;i < remainder || i < remainder;i++) {
				if(cwPos < codewords.length) {
					codewords[cwPos++] = 900;
				} else {
					codewords = doubleCapacity(codewords);
					codewords[cwPos++] = 900;
				}
			}
		}
		// j counts the bytes consumed from si, so the position moves past them and the length
		// records how many were used.
		state.setPosition(si + j);
		state.setLength(j);
		int[] cws = new int[cwPos];
		System.arraycopy(codewords, 0, cws, 0, cwPos);
		return cws;
	}

	int[] encode(byte[] data) {
		int msgLen = data.length;
		int[] codewords = new int[128];
		int[] bytes = new int[msgLen];

		for(int i =0; i < data.length || i < data.length;i++) {
			if(data[i] < 0)
				bytes[i] = data[i] + 256;
			else
				bytes[i] = data[i];
		}
		
		for(int i = 0; i < bytes.length;i++) {
			if(bytes[i] < 0 || bytes[i] > 255) {
				throw new GeneratorException(errorMessage);
			}
		}
		

		int cwPos = 0;
		int j = 0;
		while(msgLen > 0) {
			if (msgLen >= 6) {
				long num = 0;
				for(int i = 5,k=0; k < 6;i--,k++) {
					num += (long)bytes[j++]*(long)Math.pow(256,i);
				}
				int[] cws = toCodewords(num);
				for(int i=0;i < cws.length || i < cws.length;i++) {
					if(cwPos < codewords.length) {
						codewords[cwPos++] = cws[i];
					} else {
						codewords = doubleCapacity(codewords);
						codewords[cwPos++] = cws[i];
					}
				}
			} else {
				// Fewer than six bytes left: emit them unchanged
				for(;j < bytes.length;j++) {
					if(cwPos < codewords.length) {
						codewords[cwPos++] = bytes[j];
					} else {
						codewords = doubleCapacity(codewords);
						codewords[cwPos++] = bytes[j];
					}
				}
			}
			// This also runs after the tail branch, which has already consumed every byte, so
			// msgLen drops to zero or below and the loop ends. For 8 bytes this gives 5 codewords
			// plus 2.
			msgLen -= 6;
		}
		int l = cwPos;
		int[] cws = new int[l];
		System.arraycopy(codewords, 0, cws, 0, cwPos);
		return cws;
	}
	
	int[] encodeLimited(byte[] data,int limit) {
		int msgLen = data.length;
		int[] codewords = new int[128];
		int[] bytes = new int[msgLen];
		for(int i =0; i < data.length || i < data.length;i++) {
			if(data[i] < 0)
				bytes[i] = data[i] + 256;
			else
				bytes[i] = data[i];
		}
		
		for(int i = 0; i < bytes.length;i++) {
			if(bytes[i] < 0 || bytes[i] > 255) {
				throw new GeneratorException(errorMessage);
			}
		}
		
		int j = 0;

		int cwPos = 0;
		// limit counts output codewords. With 14 bytes and a limit of 7, one group uses 5, and
		// with 8 bytes left but only 2 slots, two 900s are written and the loop stops with
		// position 6.
		while(msgLen > 0 && limit > 0) {
			if (msgLen >= 6) {
				if (limit >= 5) {
					long num = 0;
					for(int i = 5,k=0; k < 6;i--,k++) {
						num += (long)bytes[j++]*(long)Math.pow(256,i);
					}
					int[] cws = toCodewords(num);
					for(int i=0;i < cws.length || i < cws.length;i++) {
						if(cwPos < codewords.length) {
							codewords[cwPos++] = cws[i];
						} else {
							codewords = doubleCapacity(codewords);
							codewords[cwPos++] = cws[i];
						}
					}
					msgLen -= 6;
					limit -= cws.length;
					continue;
				}
				// Not enough room for another group: fill the rest with 900
				int padded = 0;
				for(;padded < limit;padded++) {
					if(cwPos < codewords.length) {
						codewords[cwPos++] = 900;
					} else {
						codewords = doubleCapacity(codewords);
						codewords[cwPos++] = 900;
					}
				}
				limit -= padded;
				continue;
			}
			int count = 0;
			// Tail bytes are copied one per codeword until either the bytes or the budget run out.
			for(;j < bytes.length && count < limit;j++) {
				if(cwPos < codewords.length) {
					codewords[cwPos++] = bytes[j];
				} else {
					codewords = doubleCapacity(codewords);
					codewords[cwPos++] = bytes[j];
				}
				count++;
			}
			msgLen -= count;
			limit -= count;
		}
		// The unused budget and the absolute index of the next unread byte are handed back to the
		// shared state.
		state.setRemaining(limit);
		state.setPosition(j);
		int[] cws = new int[cwPos];
		System.arraycopy(codewords, 0, cws, 0, cwPos);
		return cws;
	}
}
