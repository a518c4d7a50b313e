/*
 * Implements the RC4 stream cipher. initKeyState runs the key schedule over a 256-entry state, and
 * the crypt methods generate the keystream and XOR it with the data. The result either overwrites
 * the input range or goes into a new array. Each call builds a fresh state from the key, so calls
 * never continue one another's keystream, and the same call both encrypts and decrypts.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

public class StreamCipher {

	/**
	 * Overwrites data[offset] through data[offset + length - 1] with the XOR result.
	 */
	public void cryptInPlaceRange(byte[] data, int offset, int length, byte[] key) {
		int[] state = initKeyState(key);
		int end = length + offset;
		int guard = MergeContext.counter;
		int x = 0;
		int y = 0;
		if (guard == 0 && offset >= end) {
			return;
		}
		do {
			x = (x + 1) & 0xFF;
			int stateObjectNumber = state[x];
			y = (y + stateObjectNumber) & 0xFF;
			int key_i = state[x] = state[y];
			state[y] = stateObjectNumber;
			data[offset] = (byte) ((byte) state[(stateObjectNumber + key_i) & 0xFF] ^ data[offset]);
		} while (++offset < end);
	}

	public void cryptInPlace(byte[] data, byte[] key) {
		cryptInPlaceRange(data, 0, data.length, key);
	}

	/**
	 * Needs a non-empty key, because key[0] is read. Adding key bytes as signed values gives the
	 * same index as unsigned ones once masked to 0..255: a key byte of -1 acts as 255.
	 */
	int[] initKeyState(byte[] key) {
		int guard = MergeContext.counter;
		int[] state = new int[256];
		int keyLength = key.length;
		int init_index = 0;
		if (guard != 0) {
			Resource.counter++;
		}
		do {
			state[init_index] = init_index;
		} while (++init_index < 256);
		init_index = 0;
		int state_index = 0;
		int state_key = 0;
		// Key bytes repeat cyclically: over the 256 steps, a 5-byte key is used 51 full times plus
		// one more byte.
		do {
			int key_i = state[init_index];
			state_index = (state_index + key_i + key[state_key]) & 0xFF;
			state[init_index] = state[state_index];
			state[state_index] = key_i;
			if (++state_key >= keyLength) {
				state_key = 0;
			}
		} while (++init_index < 256);
		return state;
	}

	/**
	 * Leaves the input unchanged and returns a new array of length bytes.
	 */
	byte[] cryptToNewRange(byte[] data, int offset, int length, byte[] key) {
		int guard = MergeContext.counter;
		int[] state = initKeyState(key);
		byte[] cipherText = new byte[length];
		int x = 0;
		int index = 0;
		int y = 0;
		if (guard != 0 || index < length) {
			do {
				x = (x + 1) & 0xFF;
				int stateObjectNumber = state[x];
				y = (y + stateObjectNumber) & 0xFF;
				int key_i = state[x] = state[y];
				state[y] = stateObjectNumber;
				cipherText[index] = (byte) (data[offset] ^ state[(stateObjectNumber + key_i) & 0xFF]);
				index++;
				offset++;
			} while (index < length);
		}
		if (Resource.counter != 0) {
			guard++;
			MergeContext.counter = guard;
		}
		return cipherText;
	}

	byte[] cryptToNew(byte[] data, byte[] key) {
		return cryptToNewRange(data, 0, data.length, key);
	}
}
