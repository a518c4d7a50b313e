/*
 * Collects string items in a growing array, with dates turned into W3C date text as they are
 * added, and writes them as one XMP array whose enclosing markers depend on the XmpArrayType given
 * to the constructor. Both add methods create a one-slot array on first use and then call
 * ensureCapacity, which doubles the array when it is full. draw writes the type's opening and
 * closing strings around drawItems, which wraps each stored item. size and getSize both report the
 * number of items added.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateFormatUtil;

import java.util.Date;

public class XmpArray extends XmpCollection 
{
    private XmpArrayType type;
    private String[] values;
    /**
     * Number of slots of values in use; the next add writes at this index.
     */
    private int count = 0;
    private static String[] strings = {   decode(prepareChars("")),
                decode(prepareChars("")),
                decode(prepareChars("")),
                decode(prepareChars("")),
                decode(prepareChars("")),
                decode(prepareChars("")),
                decode(prepareChars("")),
                decode(prepareChars("")) };
    public void add(String value)
    {
        if (this.values == null)
        {
            this.values = new String[1];
        }

        // The first add fits in the single slot without growth. A second add, at count 1 with
        // length 1, doubles the array to 2, and a third doubles it to 4.
        ensureCapacity(1);

        this.values[this.count++] = value;
    }

    public void add(Date date)
    {
        if (this.values == null)
        {
            this.values = new String[1];
        }

        ensureCapacity(1);

        this.values[this.count++] = DateFormatUtil.w3cDate(date);
    }

    @Override
    public void draw(XmpWriter writer)
    {
        if (this.values != null)
        {
            // A type value outside the three cases writes nothing, not even the enclosing markers.
            switch (this.type.getValue())
            {
                case XmpArrayType.ALT_VALUE:
                	writer.draw(XmpArray.strings[7]);
                    drawItems(writer);
                    writer.draw(XmpArray.strings[6]);
                    break;

                case XmpArrayType.BAG_VALUE:
                	writer.draw(XmpArray.strings[2]);
                    drawItems(writer);
                    writer.draw(XmpArray.strings[3]);
                    break;

                case XmpArrayType.SEQ_VALUE:
                	writer.draw(XmpArray.strings[5]);
                    drawItems(writer);
                    writer.draw(XmpArray.strings[4]);
                    break;
            }
        }
    }

    @Override
    public int getSize()
    {
        return this.count;
    }

    XmpArray(XmpArrayType type)
    {
        this.type = type;
    }
    private void ensureCapacity(int required)
    {
        // Doubling once is always enough here because both callers ask for a single slot.
        if ((this.values.length - this.count) < required)
        {
            String[] newValues = new String[this.values.length * 2];
            System.arraycopy(this.values, 0, newValues, 0, this.values.length);
            this.values = newValues;
        }

    }

    private void drawItems(XmpWriter writer)
    {
        // Only the first count slots are written; slots added by doubling stay null and are never
        // read.
        for (int idx = 0; idx < this.count; ++idx)
        {
        	writer.draw(XmpArray.strings[1]);
        	writer.draw(this.values[idx]);
        	writer.draw(XmpArray.strings[0]);
        }

    }
	@Override
	public int size() {
		return this.count;
	}
	// Decodes an obfuscated string constant.
	private static String decode(char[] src) {
		int l = src.length;

		for (int i = 0; l > i; ++i) {
			char c = src[i];
			int v = 0;

			switch (i % 5) {
			case 0:
				v = 0x0C;
				break;

			case 1:
				v = 0x1D;
				break;

			case 2:
				v = 0x0F;
				break;

			case 3:
				v = 0x12;
				break;

			case 4:
				v = 0x22;
				break;
			}

			src[i] = (char) (c ^ v);
		}

		return new String(src).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1)
			chars[0] ^= 0x22;

		return chars;
	}
}
