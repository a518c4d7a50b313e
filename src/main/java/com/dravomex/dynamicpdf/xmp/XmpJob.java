/*
 * Stores job records as flat triples of name, id and URL text in one growing string array and
 * writes them as a single XMP list. draw writes the opening and closing strings around drawItems,
 * which emits one group of lines per job. size and getSize both divide the slot count by three to
 * give the number of jobs.
 */
package com.dravomex.dynamicpdf.xmp;

import java.net.URL;

public class XmpJob extends XmpCollection 
{
    private String[] values;
    /**
     * Counts slots, not jobs; each add raises it by three, so it stays a multiple of three.
     */
    private int count = 0;
    private static String[] strings = {      decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")),
            decode(prepareChars("")) };
    public void add(String name, String id, URL url)
    {
        if (this.values == null)
        {
            this.values = new String[3];
        }

        // The array starts at three slots and its length stays three times a power of two. With
        // count a multiple of three, a single doubling therefore always makes room; for example,
        // length 6 with count 6 grows to 12.
        ensureCapacity(3);
        this.values[this.count++] = name;
        this.values[this.count++] = id;

        // A null URL still fills its slot, so every job keeps exactly three entries and the stride
        // used by drawItems stays aligned.
        if (url != null)
        {
            this.values[this.count++] = url.toString();
        }
        else
        {
            this.values[this.count++] = "";
        }

    }

    @Override
    public void draw(XmpWriter writer)
    {
        // If no job was ever added, nothing is written, not even the enclosing strings.
        if (this.values != null)
        {
        	writer.draw(XmpJob.strings[1]);
            drawItems(writer);
        	writer.draw(XmpJob.strings[0]);
        }

    }

    @Override
    public int getSize()
    {
        return this.count / 3;
    }

    XmpJob()
    {
    }
    private void ensureCapacity(int required)
    {
        if ((this.values.length - this.count) < required)
        {
            String[] newValues = new String[this.values.length * 2];
            System.arraycopy(this.values, 0, newValues, 0, this.values.length);
            this.values = newValues;
        }

    }

    // Each job occupies three consecutive entries of the values array.
    private void drawItems(XmpWriter writer)
    {
        for (int idx = 0; idx < this.size(); ++idx)
        {
        	writer.draw(XmpJob.strings[3]);
        	// For idx 1 the three fields come from slots 3, 4 and 5. Each value is placed between
        	// a fixed prefix and suffix string with no escaping.
        	writer.draw(XmpJob.strings[6] + this.values[idx * 3] + XmpJob.strings[5]);
        	writer.draw(XmpJob.strings[2] + this.values[(idx * 3) + 1] + XmpJob.strings[10]);
        	writer.draw(XmpJob.strings[9] + this.values[(idx * 3) + 2] + XmpJob.strings[8]);
        	writer.draw(XmpJob.strings[7]);
        	writer.draw(XmpJob.strings[4]);
        }

    }
	@Override
	public int size() {
		return this.count / 3;
	}
	// Decodes an obfuscated string constant.
	private static String decode(char[] src) {
		int l = src.length;

		for (int i = 0; l > i; ++i) {
			char c = src[i];
			int v = 0;

			switch (i % 5) {
			case 0:
				v = 0x2C;
				break;

			case 1:
				v = 0x01;
				break;

			case 2:
				v = 0x4E;
				break;

			case 3:
				v = 0x34;
				break;

			case 4:
				v = 0x6E;
				break;
			}

			src[i] = (char) (c ^ v);
		}

		return new String(src).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 0x6E;

		return chars;
	}
}
