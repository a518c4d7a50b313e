/*
 * Converts a byte array into PDF417 codewords using byte, text, numeric or automatic compaction,
 * chosen by compactionMode.getValue() from 0 to 3. encode handles the whole array, while
 * encodeSized encodes one segment that starts at an index and has a codeword budget. The
 * compaction helpers are built with this encoder and can reach its position, length, columns and
 * remaining fields through the package-level accessors and setters at the end. The automatic modes
 * scan the input for runs of 13 or more digits, 5 or more text characters and leftover bytes. Each
 * run adds a latch and an encoded block to a list, and the list is then flattened into one int
 * array.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.ArrayList;

class Pdf417Encoder
{
  /**
   * Index into data where the current segment starts. encodeSized sets it, and after each
   * encodeLimited call encodeAutoLimited compares it with the run length to learn how many bytes
   * were taken.
   */
  private int position;
  /**
   * Byte count that encodeSized's byte mode uses to choose its latch; it is set only through
   * setLength and never from encodeSized's parameter of the same name.
   */
  private int length;
  private byte[] data;
  /**
   * Codeword budget given to encodeSized as its length argument; encodeAutoLimited copies it into
   * remaining at the start of each call.
   */
  private int columns;
  /**
   * Codewords still free in the limited scan: every latch or shift added there takes one off, and
   * the scan ends once it is zero or below.
   */
  private int remaining;
  private NumericCompaction numericEncoder;
  private TextCompaction textEncoder;
  private Pdf417ByteEncoder byteEncoder;
  private Compaction compactionMode;
  
  /**
   * Keeps a reference to the caller's array and mode; nothing is encoded until encode or
   * encodeSized is called.
   */
  Pdf417Encoder(byte[] data, Compaction compactionMode)
  {
    this.data = data;
    this.compactionMode = compactionMode;
  }
  /**
   * Returns a zero-filled array twice as long with data copied to the front, e.g. 4 bytes become 8
   * with the last 4 zero.
   */
  private byte[] expandBytes(byte[] data)
  {
    byte[] temp = new byte[data.length * 2];
    System.arraycopy(data, 0, temp, 0, data.length);
    return temp;
  }
  /**
   * Grows codeword storage by doubling: existing entries keep their indexes and the new half is
   * zero, e.g. capacity 5 becomes 10. A zero-length array stays empty.
   */
  private int[] expandInts(int[] data)
  {
    int[] temp = new int[data.length * 2];
    System.arraycopy(data, 0, temp, 0, data.length);
    return temp;
  }
  /**
   * Splits all of data into numeric, text and byte runs in one left-to-right pass and returns
   * their latches and codewords as one array that begins with a text latch.
   */
  private int[] encodeAuto()
  {
    int ERROR;
      // Every test on ERROR below takes its plain path when BarCodeException.controlFlag is zero;
      // the comments here trace that path.
      ERROR=BarCodeException.controlFlag;
    // Starting capacity is one codeword per input byte, and at least one. Flattening doubles it
    // when needed, e.g. 10 -> 20 -> 40.
    int[] codewords = new int[Math.max(data.length, 1)];
    // Unsigned copy of data, so the classification below can compare each value against ranges
    // within 0 to 255.
    int[] integerEncodings = new int[data.length];
    numericEncoder = new NumericCompaction(this);
    textEncoder = new TextCompaction(this);
    byteEncoder = new Pdf417ByteEncoder(this);
    int i = 0;
    
    // bytes are kept as unsigned values
    boolean TEMP=ERROR!=0;
    do
    {
      if(TEMP )
      {
        if (data[i] < 0)
        {
          // Negative bytes get 256 added: -1 becomes 255 and -128 becomes 128.
          integerEncodings[i] = data[i] + 256;
          if((ERROR) != 0)
          {
            integerEncodings[ i ] = data[ i ];
          }
        }
        else
          integerEncodings[i] = data[i];
        i++;
        TEMP=false;
        continue;
      }
      else if(i < data.length)
      {
        TEMP=true;
        continue;
      }
      break;
    } while(true);

    ArrayList arrayList = new ArrayList();
    // The list holds Integer latches and int[] blocks in output order. It starts with a text latch
    // even when data is empty, in which case the scan goes straight to flattening.
    arrayList.add(new Integer(Pdf417Codewords.getTextLatch()));
    // start is the index of the first byte not yet assigned to a run; each emitted run moves it
    // forward.
    int start = 0;
    int numericCount = 0;
    int textCount = 0;
    int byteCount = 0;
    // TEMPa false sends the loop to the end-of-input test at the bottom, and true runs one
    // classification step from start.
    boolean TEMPa = ERROR != 0;
    scan:
    while (true)
    {
      if (TEMPa)
      {
        // cursor keeps the run start, because the digit count below advances start itself.
        int cursor = start;
        boolean TEMPb = ERROR != 0;
        // count the digits at the current position
        while (true)
        {
          if (TEMPb)
          {
            if (integerEncodings[start] >= 0x30 && integerEncodings[start] <= 0x39)
            {
              numericCount++;
              start++;
              TEMPb = false;
              continue;
            }
          }
          else if (start < integerEncodings.length)
          {
            TEMPb = true;
            continue;
          }
          break;
        }
        // Thirteen or more digits at start become a numeric run; e.g. 15 digits followed by
        // letters give a numeric latch and a 15-byte block, and start ends at the first letter.
        if (numericCount >= 13)
        {
          arrayList.add(new Integer(Pdf417Codewords.getNumericLatch()));
          byte[] temp = new byte[numericCount];
          int tempIndex = 0;
          int runStart = cursor;
          boolean copying = ERROR != 0;
          while (true)
          {
            if (copying)
            {
              temp[tempIndex] = (byte) integerEncodings[cursor];
              tempIndex++;
              cursor++;
              copying = false;
              continue;
            }
            // start is set to the run end on each pass, and copying stops when cursor reaches it.
            start = runStart + numericCount;
            if (cursor >= start)
            {
              // The int[] block from numericEncoder is stored whole; flattening later copies it
              // entry by entry.
              arrayList.add(numericEncoder.encode(temp));
              if (ERROR != 0)
              {
                cursor = start;
                numericCount = 0;
                break;
              }
              numericCount = 0;
              TEMPa = false;
              continue scan;
            }
            copying = true;
          }
        }
        // Fewer than 13 digits are not dropped: cursor still points at them, so the text scan
        // below counts them as text.
        if (numericCount < 13)
        {
          int textStart = 0;
          int savedStart = 0;
          int savedDigits = 0;
          boolean scanning;
          if (ERROR != 0)
          {
            textStart = cursor;
            numericCount = 0;
            textCount = 0;
            scanning = true;
          }
          else
          {
            // The saved values let the scanning=false half put cursor and the digit streak back
            // between steps.
            savedStart = cursor;
            savedDigits = 0;
            textCount = 0;
            scanning = false;
          }
          // count the text characters, stopping before a run of 13 digits
          while (true)
          {
            if (scanning)
            {
              // Text characters are printable ASCII 0x20 to 0x7E plus tab, line feed and carriage
              // return.
              if ((integerEncodings[cursor] >= 0x20 && integerEncodings[cursor] <= 0x7E)
                  || integerEncodings[cursor] == 0x09 || integerEncodings[cursor] == 0x0A
                  || integerEncodings[cursor] == 0x0D)
              {
                textCount++;
                if (integerEncodings[cursor] >= 0x30 && integerEncodings[cursor] <= 0x39)
                {
                  numericCount++;
                  if (ERROR != 0)
                  {
                    numericCount = 0;
                  }
                }
                else
                {
                  numericCount = 0;
                }
                // A 13th consecutive digit ends the text run before those digits. For example,
                // 'ab' followed by 13 digits gives textCount 15 - 13 = 2, which leaves the digits
                // for a numeric run on the next step.
                if (numericCount >= 13)
                {
                  textCount -= numericCount;
                  if (ERROR == 0)
                  {
                    cursor = textStart;
                    numericCount = 0;
                    byteCount = 0;
                    break;
                  }
                  numericCount = 0;
                }
                cursor++;
                savedDigits = numericCount;
                savedStart = textStart;
                scanning = false;
                continue;
              }
              // A non-text byte ends the count, and cursor goes back to the run start so that
              // copying can begin there.
              cursor = textStart;
            }
            else
            {
              if (cursor < integerEncodings.length)
              {
                textStart = savedStart;
                numericCount = savedDigits;
                scanning = true;
                continue;
              }
              // When input runs out, cursor returns to the start of the counted text.
              cursor = savedStart;
              numericCount = savedDigits;
            }
            byteCount = 0;
            break;
          }
        }
        // Five or more text characters, digits included, form a text run; e.g. '12ab!' qualifies
        // with textCount 5.
        if (textCount >= 5)
        {
          // A text latch is added before every text run, so input that starts with text yields the
          // leading latch and this one in a row.
          arrayList.add(new Integer(Pdf417Codewords.getTextLatch()));
          byte[] temp = new byte[textCount];
          int tempIndex = 0;
          int runStart = cursor;
          boolean copying = ERROR != 0;
          while (true)
          {
            if (copying)
            {
              temp[tempIndex] = (byte) integerEncodings[cursor];
              tempIndex++;
              cursor++;
              copying = false;
              continue;
            }
            start = runStart + textCount;
            if (cursor >= start)
            {
              arrayList.add(textEncoder.encode(temp));
              if (ERROR != 0)
              {
                cursor = start;
                textCount = 0;
                break;
              }
              textCount = 0;
              TEMPa = false;
              continue scan;
            }
            copying = true;
          }
        }
        // Fewer than five text characters fall to byte compaction; the scan below measures how far
        // the byte run reaches.
        if (textCount < 5)
        {
          int runStart = cursor;
          numericCount = 0;
          textCount = 0;
          byteCount = 0;
          boolean scanning = ERROR != 0;
          // count the bytes up to the next text run of 5 or digit run of 13
          while (true)
          {
            if (scanning)
            {
              classify:
              {
                if (integerEncodings[cursor] >= 0 && integerEncodings[cursor] <= 255)
                {
                  byteCount++;
                  // In this count a digit clears textCount and a non-digit text byte clears
                  // numericCount, so each counter tracks one unbroken streak; e.g. 'abc1defgh'
                  // reaches textCount 5 only at 'h'.
                  if ((integerEncodings[cursor] >= 0x20 && integerEncodings[cursor] <= 0x7E)
                      || integerEncodings[cursor] == 0x09 || integerEncodings[cursor] == 0x0A
                      || integerEncodings[cursor] == 0x0D)
                  {
                    if (integerEncodings[cursor] >= 0x30 && integerEncodings[cursor] <= 0x39)
                    {
                      numericCount++;
                      if (ERROR == 0)
                      {
                        textCount = 0;
                        break classify;
                      }
                      textCount = 0;
                    }
                    textCount++;
                    numericCount = 0;
                    if (ERROR != 0)
                    {
                      textCount = 0;
                    }
                  }
                  else
                  {
                    textCount = 0;
                  }
                }
              }
              checkRuns:
              {
                // A streak of five text bytes ends the byte run before it. With 'abc1defgh',
                // byteCount 9 minus 5 gives 4, so 'abc1' is emitted as bytes and 'defgh' is left
                // for the text branch.
                if (textCount >= 5)
                {
                  byteCount -= textCount;
                  if (ERROR == 0)
                  {
                    break checkRuns;
                  }
                  numericCount = 0;
                  textCount = 0;
                }
                if (numericCount < 13)
                {
                  cursor++;
                  scanning = false;
                  continue;
                }
                // Likewise the 13 digits are subtracted, so the numeric run begins on the next
                // step.
                byteCount -= numericCount;
                if (ERROR != 0)
                {
                  numericCount = 0;
                  textCount = 0;
                  cursor++;
                  scanning = false;
                  continue;
                }
              }
              cursor = runStart;
              numericCount = 0;
              textCount = 0;
              break;
            }
            // Input ran out first, so every byte from runStart onward belongs to this byte run.
            if (cursor >= integerEncodings.length)
            {
              cursor = runStart;
              break;
            }
            scanning = true;
          }
        }
        emitBytes:
        {
          // A single byte is emitted after a byte shift instead of a latch.
          if (byteCount == 1)
          {
            arrayList.add(new Integer(Pdf417Codewords.getByteShift()));
            byte[] temp = new byte[1];
            int runStart = cursor;
            boolean copying = ERROR != 0;
            while (true)
            {
              if (copying)
              {
                temp[0] = (byte) integerEncodings[cursor];
                cursor++;
                copying = false;
                continue;
              }
              if (cursor >= runStart + 1)
              {
                arrayList.add(byteEncoder.encode(temp));
                // start moves past the one byte, and the code after emitBytes then resets
                // byteCount.
                start = runStart + byteCount;
                if (ERROR != 0)
                {
                  cursor = start;
                  byteCount = 0;
                  break;
                }
                break emitBytes;
              }
              copying = true;
            }
          }
          if (byteCount > 1)
          {
            byte[] temp = new byte[byteCount];
            int runStart = cursor;
            int tempIndex = 0;
            boolean copying = ERROR != 0;
            while (true)
            {
              if (copying)
              {
                temp[tempIndex] = (byte) integerEncodings[cursor];
                tempIndex++;
                cursor++;
                copying = false;
                continue;
              }
              start = runStart + byteCount;
              if (cursor >= start)
              {
                selectLatch:
                {
                  // The latch depends on the block length: a multiple of 6 takes getMacroLatch and
                  // any other length takes getByteLatch. For example, 12 bytes take the first and
                  // 7 bytes the second.
                  if (temp.length % 6 == 0)
                  {
                    arrayList.add(new Integer(Pdf417Codewords.getMacroLatch()));
                    if (ERROR == 0)
                    {
                      break selectLatch;
                    }
                  }
                  if (temp.length % 6 != 0)
                  {
                    arrayList.add(new Integer(Pdf417Codewords.getByteLatch()));
                  }
                }
                arrayList.add(byteEncoder.encode(temp));
                break emitBytes;
              }
              copying = true;
            }
          }
          // With byteCount 0 neither block above runs, so start takes cursor and the loop checks
          // for end of input again.
          start = cursor;
          TEMPa = false;
          continue;
        }
        byteCount = 0;
        TEMPa = false;
        continue;
      }
      // The list is flattened and returned only after start has passed the last byte.
      if (start >= integerEncodings.length)
      {
        // n1 walks the list, and n2 is the next free slot in codewords.
        int counter = arrayList.size();
        int n1 = 0;
        int n2 = 0; // position for the integer array
        boolean packing = ERROR != 0;
        // flatten latches and encoded blocks into one codeword array
        while (true)
        {
          if (packing)
          {
            Object item = arrayList.get(n1);
            store:
            {
              if (item instanceof Integer)
              {
                int value = (Integer) item;
                // When storage is full, expandInts doubles it before the write, so any number of
                // codewords fits.
                if (n2 < codewords.length)
                {
                  codewords[n2] = value;
                  n2++;
                  if (ERROR == 0)
                  {
                    break store;
                  }
                }
                codewords = expandInts(codewords);
                codewords[n2] = value;
                n2++;
                if (ERROR == 0)
                {
                  break store;
                }
              }
              if (item instanceof int[])
              {
                int[] block = (int[]) item;
                int blockIndex = 0;
                boolean copying = ERROR != 0;
                while (true)
                {
                  if (copying)
                  {
                    // A block is copied one codeword at a time, and storage doubles whenever n2
                    // reaches its end.
                    if (n2 < codewords.length)
                    {
                      codewords[n2] = block[blockIndex];
                      n2++;
                      if (ERROR != 0)
                      {
                        codewords = expandInts(codewords);
                        codewords[n2] = block[blockIndex];
                        n2++;
                      }
                    }
                    else
                    {
                      codewords = expandInts(codewords);
                      codewords[n2] = block[blockIndex];
                      n2++;
                    }
                    blockIndex++;
                    copying = false;
                    continue;
                  }
                  if (blockIndex >= block.length)
                  {
                    break;
                  }
                  copying = true;
                }
              }
            }
            n1++;
            packing = false;
            continue;
          }
          // The result is trimmed to exactly n2 codewords; e.g. a 40-slot buffer holding 27 values
          // returns 27.
          if (n1 >= counter)
          {
            int[] indexedInts = new int[n2];
            System.arraycopy(codewords, 0, indexedInts, 0, n2);
            return indexedInts;
          }
          packing = true;
        }
      }
      TEMPa = true;
    }
  }

  /**
   * Uses the same run classification as encodeAuto, but starts at position and stops when the
   * budget in columns runs out. Each run is encoded with encodeLimited, and the index where the
   * next segment should begin is stored through setPosition.
   */
  private int[] encodeAutoLimited()
  {
    int ERROR;
      ERROR=BarCodeException.controlFlag;
	
    int[] codewords = new int[data.length];
    int[] integerEncodings = new int[data.length];
    numericEncoder = new NumericCompaction(this);
    textEncoder = new TextCompaction(this);
    byteEncoder = new Pdf417ByteEncoder(this);
    // The budget starts at columns, and the leading text latch costs one, so a budget of 30 leaves
    // 29.
    remaining = columns;
    // Scanning starts at the segment offset rather than index 0, while the conversion below still
    // covers all of data.
    int start = position;
    int i = 0;
    
    // bytes are kept as unsigned values
    boolean TEMP = ERROR != 0;
    do
    {
      if(TEMP)
      {
        if (data[i] < 0)
        {
          integerEncodings[i] = data[i] + 256;
          if((ERROR) != 0)
            integerEncodings[i] = data[i];
        }
        else
          integerEncodings[i] = data[i];
        i++;
        TEMP=false;
        continue;
      }
      else if(i < data.length)
      {
        TEMP=true;
        continue;
      }
      break;
    } while (true);
        
    ArrayList arrayList = new ArrayList();
    arrayList.add(new Integer(Pdf417Codewords.getTextLatch()));
    remaining--;
    int numericCount = 0;
    int textCount = 0;
    int byteCount = 0;
    boolean TEMPa = ERROR != 0;
    scan:
    while (true)
    {
      if (TEMPa)
      {
        int cursor = start;
        boolean TEMPb = ERROR != 0;
        // count the digits at the current position
        while (true)
        {
          if (TEMPb)
          {
            if (integerEncodings[start] >= 0x30 && integerEncodings[start] <= 0x39)
            {
              numericCount++;
              start++;
              TEMPb = false;
              continue;
            }
          }
          else if (start < integerEncodings.length)
          {
            TEMPb = true;
            continue;
          }
          break;
        }
        if (numericCount >= 13)
        {
          arrayList.add(new Integer(Pdf417Codewords.getNumericLatch()));
          remaining--;
          byte[] numbers = new byte[numericCount];
          int tempIndex = 0;
          // start rewinds to the run start, since the digit count moved it to the run end.
          start = cursor;
          boolean copying = ERROR != 0;
          while (true)
          {
            if (copying)
            {
              numbers[tempIndex] = (byte) integerEncodings[cursor];
              tempIndex++;
              cursor++;
              copying = false;
              continue;
            }
            int runEnd = start + numericCount;
            if (cursor >= runEnd)
            {
              // encodeLimited receives the budget left after the latch, so the run may be encoded
              // only in part.
              arrayList.add(numericEncoder.encodeLimited(numbers, remaining));
              // position is read back as the number of digits taken. Both branches set start to
              // start + position, because when position equals numericCount that sum is runEnd;
              // e.g. a 20-digit run at index 10 with position 12 gives start 22.
              if (numericCount == position)
              {
                start = runEnd;
                if (ERROR != 0)
                {
                  start += position;
                }
              }
              else
              {
                start += position;
              }
              checkEnd:
              {
                // An empty budget, or a run that reaches the end of data, stores start via
                // setPosition. The first case leaves the scan through the budget test at the loop
                // top, and the second leaves it at once.
                if (remaining == 0)
                {
                  setPosition(start);
                  if (ERROR == 0)
                  {
                    break checkEnd;
                  }
                }
                if (start == data.length)
                {
                  setPosition(start);
                  if (ERROR != 0)
                  {
                    cursor = start;
                    numericCount = 0;
                    break;
                  }
                  break scan;
                }
              }
              numericCount = 0;
              TEMPa = false;
              continue scan;
            }
            copying = true;
          }
        }
        if (numericCount < 13)
        {
          // Unlike encodeAuto, the digit streak is reset here and the digits are recounted from
          // cursor as text.
          numericCount = 0;
          textCount = 0;
          int runStart = cursor;
          boolean scanning = ERROR != 0;
          // count the text characters, stopping before a run of 13 digits
          while (true)
          {
            if (scanning)
            {
              if ((integerEncodings[cursor] >= 0x20 && integerEncodings[cursor] <= 0x7E)
                  || integerEncodings[cursor] == 0x09 || integerEncodings[cursor] == 0x0A
                  || integerEncodings[cursor] == 0x0D)
              {
                textCount++;
                if (integerEncodings[cursor] >= 0x30 && integerEncodings[cursor] <= 0x39)
                {
                  numericCount++;
                  if (ERROR != 0)
                  {
                    numericCount = 0;
                  }
                }
                else
                {
                  numericCount = 0;
                }
                if (numericCount >= 13)
                {
                  textCount -= numericCount;
                  if (ERROR == 0)
                  {
                    cursor = runStart;
                    numericCount = 0;
                    break;
                  }
                  numericCount = 0;
                }
                cursor++;
                scanning = false;
                continue;
              }
            }
            else if (cursor < integerEncodings.length)
            {
              scanning = true;
              continue;
            }
            // The non-text stop and the end of input both land here and rewind cursor to the text
            // run start.
            cursor = runStart;
            break;
          }
          byteCount = 0;
        }
        if (textCount >= 5)
        {
          arrayList.add(new Integer(Pdf417Codewords.getTextLatch()));
          // The latch is charged to the budget before encodeLimited sees it.
          remaining--;
          byte[] textEncodableSymols = new byte[textCount];
          int tempIndex = 0;
          int runStart = cursor;
          boolean copying = ERROR != 0;
          while (true)
          {
            if (copying)
            {
              textEncodableSymols[tempIndex] = (byte) integerEncodings[cursor];
              tempIndex++;
              cursor++;
              copying = false;
              continue;
            }
            start = runStart + textCount;
            if (cursor >= start)
            {
              arrayList.add(textEncoder.encodeLimited(textEncodableSymols, remaining));
              // The same rule as for numeric runs applies: start ends at runStart + position,
              // whether or not the whole text run fit.
              if (position == textCount)
              {
                if (ERROR != 0)
                {
                  runStart = start;
                  start = runStart + position;
                }
              }
              else
              {
                start = runStart + position;
              }
              checkEnd:
              {
                if (remaining == 0)
                {
                  setPosition(start);
                  if (ERROR == 0)
                  {
                    break checkEnd;
                  }
                }
                if (start == data.length)
                {
                  setPosition(start);
                  if (ERROR != 0)
                  {
                    cursor = start;
                    textCount = 0;
                    break;
                  }
                  break scan;
                }
              }
              textCount = 0;
              TEMPa = false;
              continue scan;
            }
            copying = true;
          }
        }
        if (textCount < 5)
        {
          int runStart = cursor;
          byteCount = 0;
          numericCount = 0;
          textCount = 0;
          boolean scanning = ERROR != 0;
          // count the bytes up to the next text run of 5 or digit run of 13
          while (true)
          {
            if (scanning)
            {
              classify:
              {
                if (integerEncodings[cursor] >= 0 && integerEncodings[cursor] <= 255)
                {
                  byteCount++;
                  if ((integerEncodings[cursor] >= 0x20 && integerEncodings[cursor] <= 0x7E)
                      || integerEncodings[cursor] == 0x09 || integerEncodings[cursor] == 0x0A
                      || integerEncodings[cursor] == 0x0D)
                  {
                    if (integerEncodings[cursor] >= 0x30 && integerEncodings[cursor] <= 0x39)
                    {
                      numericCount++;
                      if (ERROR == 0)
                      {
                        textCount = 0;
                        break classify;
                      }
                      textCount = 0;
                    }
                    textCount++;
                    numericCount = 0;
                    if (ERROR != 0)
                    {
                      textCount = 0;
                    }
                  }
                  else
                  {
                    textCount = 0;
                  }
                }
              }
              checkRuns:
              {
                if (textCount >= 5)
                {
                  byteCount -= textCount;
                  if (ERROR == 0)
                  {
                    break checkRuns;
                  }
                  numericCount = 0;
                  textCount = 0;
                }
                if (numericCount < 13)
                {
                  cursor++;
                  scanning = false;
                  continue;
                }
                byteCount -= numericCount;
                if (ERROR != 0)
                {
                  numericCount = 0;
                  textCount = 0;
                  cursor++;
                  scanning = false;
                  continue;
                }
              }
              cursor = runStart;
              numericCount = 0;
              textCount = 0;
              break;
            }
            if (cursor >= integerEncodings.length)
            {
              cursor = runStart;
              break;
            }
            scanning = true;
          }
        }
        emitBytes:
        {
          if (byteCount == 1)
          {
            // The shift codeword is charged first. start then advances by position, which is 1
            // when the single byte was taken.
            arrayList.add(new Integer(Pdf417Codewords.getByteShift()));
            remaining--;
            byte[] single = new byte[1];
            start = cursor;
            boolean copying = ERROR != 0;
            while (true)
            {
              if (copying)
              {
                single[0] = (byte) integerEncodings[cursor];
                cursor++;
                copying = false;
                continue;
              }
              if (cursor >= start + 1)
              {
                arrayList.add(byteEncoder.encodeLimited(single, remaining));
                if (position == byteCount)
                {
                  start += byteCount;
                  if (ERROR != 0)
                  {
                    start += position;
                  }
                }
                else
                {
                  start += position;
                }
                if (remaining == 0)
                {
                  setPosition(start);
                  if (ERROR == 0)
                  {
                    break emitBytes;
                  }
                }
                if (start == data.length)
                {
                  setPosition(start);
                  if (ERROR != 0)
                  {
                    byteCount = 0;
                    break;
                  }
                  break scan;
                }
                break emitBytes;
              }
              copying = true;
            }
          }
          else
          {
            // For runs longer than one byte, copying begins from cursor and advances start itself.
            start = cursor;
          }
          if (byteCount > 1)
          {
            byte[] byteData = new byte[byteCount];
            int tempIndex = 0;
            int runStart = start;
            boolean copying = ERROR != 0;
            while (true)
            {
              if (copying)
              {
                byteData[tempIndex] = (byte) integerEncodings[start];
                start++;
                tempIndex++;
                copying = false;
                continue;
              }
              int runEnd = runStart + byteCount;
              if (start >= runEnd)
              {
                // The budget is reduced before the call to reserve room for the latch, which is
                // chosen only after encodeLimited reports in position how many bytes it took.
                int[] encoded = byteEncoder.encodeLimited(byteData, --remaining);
                selectLatch:
                {
                  partialRun:
                  {
                    // When the whole run was taken, the latch follows byteData.length modulo 6, as
                    // in encodeAuto.
                    if (position == byteCount)
                    {
                      fullRun:
                      {
                        if (byteData.length % 6 == 0)
                        {
                          arrayList.add(new Integer(Pdf417Codewords.getMacroLatch()));
                          if (ERROR == 0)
                          {
                            break fullRun;
                          }
                        }
                        if (byteData.length % 6 != 0)
                        {
                          arrayList.add(new Integer(Pdf417Codewords.getByteLatch()));
                          if (ERROR != 0)
                          {
                            runStart = runEnd;
                            break partialRun;
                          }
                        }
                      }
                      break selectLatch;
                    }
                  }
                  // For a partial run, runEnd shrinks to runStart + position and the latch follows
                  // that count; e.g. 20 bytes with position 12 give getMacroLatch, and the next
                  // segment begins 12 bytes in.
                  int consumed = position;
                  runEnd = runStart + consumed;
                  if (consumed % 6 == 0)
                  {
                    arrayList.add(new Integer(Pdf417Codewords.getMacroLatch()));
                    if (ERROR == 0)
                    {
                      break selectLatch;
                    }
                  }
                  if (position % 6 != 0)
                  {
                    arrayList.add(new Integer(Pdf417Codewords.getByteLatch()));
                  }
                }
                // The block is added after the latch even though it was produced first, so the
                // list order matches the output order.
                arrayList.add(encoded);
                checkEnd:
                {
                  // runEnd is stored rather than start, because start sits at the end of the
                  // copied run even when only part of it was encoded.
                  if (remaining == 0)
                  {
                    setPosition(runEnd);
                    if (ERROR == 0)
                    {
                      break checkEnd;
                    }
                  }
                  if (runEnd == data.length)
                  {
                    setPosition(runEnd);
                    if (ERROR == 0)
                    {
                      break;
                    }
                  }
                }
                start = runEnd;
                break emitBytes;
              }
              copying = true;
            }
            // Reached when runEnd equals data.length with budget left, which ends the scan.
            break scan;
          }
          TEMPa = false;
          continue;
        }
        byteCount = 0;
        TEMPa = false;
        continue;
      }
      // The scan stops at the end of data or when the budget is used up; a negative budget also
      // ends it.
      if (start >= integerEncodings.length || remaining <= 0)
      {
        break;
      }
      TEMPa = true;
    }

    // Flattening works as in encodeAuto, doubling storage on demand and then trimming to n2.
    int counter = arrayList.size();
    int n2 = 0; // position for the integer array
    int n1 = 0;
    boolean packing = ERROR != 0;
    // flatten latches and encoded blocks into one codeword array
    while (true)
    {
      if (packing)
      {
        Object item = arrayList.get(n1);
        store:
        {
          if (item instanceof Integer)
          {
            int value = (Integer) item;
            if (n2 < codewords.length)
            {
              codewords[n2] = value;
              n2++;
              if (ERROR == 0)
              {
                break store;
              }
            }
            codewords = expandInts(codewords);
            codewords[n2] = value;
            n2++;
            if (ERROR == 0)
            {
              break store;
            }
          }
          if (item instanceof int[])
          {
            int[] block = (int[]) item;
            int blockIndex = 0;
            boolean copying = ERROR != 0;
            while (true)
            {
              if (copying)
              {
                if (n2 < codewords.length)
                {
                  codewords[n2] = block[blockIndex];
                  n2++;
                  if (ERROR != 0)
                  {
                    codewords = expandInts(codewords);
                    codewords[n2] = block[blockIndex];
                    n2++;
                  }
                }
                else
                {
                  codewords = expandInts(codewords);
                  codewords[n2] = block[blockIndex];
                  n2++;
                }
                blockIndex++;
                copying = false;
                continue;
              }
              if (blockIndex >= block.length)
              {
                break;
              }
              copying = true;
            }
          }
        }
        n1++;
        packing = false;
        continue;
      }
      if (n1 >= counter)
      {
        int[] indexedArray = new int[n2];
        System.arraycopy(codewords, 0, indexedArray, 0, n2);
        return indexedArray;
      }
      packing = true;
    }
  }

  /**
   * Package-level setter for the budget that encodeAutoLimited counts down and reads again after
   * each encodeLimited call.
   */
  void setRemaining(int remaining)
  { 
    this.remaining = remaining;
  }
  /**
   * Encodes all of data in the mode given by compactionMode.getValue(): 0 byte, 1 text, 2 numeric
   * and 3 automatic. Any other value returns null.
   */
  int[] encode()
  {
    int ERROR;
      ERROR=BarCodeException.controlFlag;
    int[] result;
    // Only modes 0 and 2 put a latch in front here. Mode 1 returns the text encoder's output as it
    // is, and mode 3 begins with the text latch from encodeAuto.
    switch (compactionMode.getValue())
    {   default: result = null; break;
        // byte compaction
        case 0 : { byteEncoder = new Pdf417ByteEncoder(this); 
              int[] temp = byteEncoder.encode(data);
              int count = data.length;
              int remainder = count % 6;
              int latch = 0;
              selectLatch:
              {
                // The latch is chosen by byte count: a multiple of 6, including 0, takes
                // getMacroLatch, exactly 1 takes getByteShift, and anything else takes
                // getByteLatch; e.g. 6, 1 and 7 bytes.
                if (remainder == 0)
                {
                  latch = Pdf417Codewords.getMacroLatch();
                  if (ERROR == 0)
                  {
                    break selectLatch;
                  }
                }
                if (count == 1)
                {
                  latch = Pdf417Codewords.getByteShift();
                  if (ERROR == 0)
                  {
                    break selectLatch;
                  }
                }
                if (remainder != 0)
                {
                  latch = Pdf417Codewords.getByteLatch();
                }
              }
              // The latch goes in front of the encoded block, so the result is one entry longer.
              result = new int[temp.length + 1];
              result[0] = latch;
              System.arraycopy(temp, 0, result, 1, temp.length);
              break;
              }
        // text compaction
        case 1 : { textEncoder = new TextCompaction(this); result = textEncoder.encode(data); break; }
        // numeric compaction
        case 2 : { int latch = Pdf417Codewords.getNumericLatch();
              numericEncoder = new NumericCompaction(this); 
              int[] temp = numericEncoder.encode(data);
              result = new int[temp.length + 1];
              result[0] = latch;
              System.arraycopy(temp, 0, result, 1, temp.length);
              break;
              }
        // automatic compaction
        case 3 : { result = encodeAuto(); break; }

      }
    return result;
  }
  /**
   * Encodes one segment from index position with a budget of length codewords, which is stored in
   * columns. Both values are stored before any helper runs, since the helpers' encodeSegment
   * methods take no arguments.
   */
  int[] encodeSized(int position, int length)
  {
    int ERROR;
      ERROR=BarCodeException.controlFlag;
    this.position = position;
    this.columns = length;
    int[] result;
    switch (compactionMode.getValue())
    {
      // byte compaction
      case 0 : { byteEncoder = new Pdf417ByteEncoder(this); 
			  int[] temp = byteEncoder.encodeSegment();
			  // The count comes from the length field, which only setLength sets, not from this
			  // method's length parameter, which went to columns.
			  int count = this.length;
			  int remainder = count % 6;
			  int latch = 0;
			  selectLatch:
			  {
			    if (remainder == 0)
			    {
			      latch = Pdf417Codewords.getMacroLatch();
			      if (ERROR == 0)
			      {
			        break selectLatch;
			      }
			    }
			    if (count == 1)
			    {
			      latch = Pdf417Codewords.getByteShift();
			      if (ERROR == 0)
			      {
			        break selectLatch;
			      }
			    }
			    if (remainder != 0)
			    {
			      latch = Pdf417Codewords.getByteLatch();
			    }
			  }
			  result = new int[temp.length + 1];
			  result[0] = latch;
			  System.arraycopy(temp, 0, result, 1, temp.length);
			  break;
              }	
      // text compaction
      case 1 : { textEncoder = new TextCompaction(this); result = textEncoder.encodeSegment(); break; }
      // numeric compaction
      case 2 : { int latch = Pdf417Codewords.getNumericLatch();
              numericEncoder = new NumericCompaction(this);
              int[] temp = numericEncoder.encodeSegment();
              result = new int[temp.length + 1];
              result[0] = latch;
              System.arraycopy(temp, 0, result, 1, temp.length);
              break;
              }
      // automatic compaction
      case 3 : { result = encodeAutoLimited(); break; }
      default: result = null; break;
    }
    return result;
  }

  /**
   * Moves the segment start; encodeAutoLimited calls it with the index where the next segment
   * should begin.
   */
  void setPosition(int position)
  {
    this.position = position;
  }
  /**
   * Sets the count that encodeSized's byte mode uses to pick its latch.
   */
  void setLength(int length)
  {
    this.length = length;
  }

  /**
   * Returns the budget as last set by encodeAutoLimited or setRemaining.
   */
  int getRemaining()
  {
    return remaining;
  }

  /**
   * Returns the array itself rather than a copy, so changes made through it affect later encoding.
   */
  byte[] getData()
  {
    return data;
  }

  /**
   * Returns the segment start, which encodeAutoLimited may have moved through setPosition.
   */
  int getPosition()
  {
    return position;
  }

  /**
   * Returns the budget last given to encodeSized.
   */
  int getColumns()
  {
    return columns;
  }
}
