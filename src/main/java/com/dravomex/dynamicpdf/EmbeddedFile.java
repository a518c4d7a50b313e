/*
 * Holds one file to embed in the PDF: its content, compressed with Deflater as soon as it is read,
 * plus a name, a modification date, a description and a PdfString reference that names the file
 * within the embedded-files array. The public constructors read from a stream, a path or a byte
 * array, and each assigns a hex-encoded reference built from a prefix and a static counter. write
 * emits the reference followed by a reference to an EmbeddedFileResource that wraps this file. The
 * package-level accessors and setReference let the owning list read the data and date and rename
 * the file when names clash.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.zip.Deflater;

public class EmbeddedFile
{
  private Date modificationDate;
  private String description = "";
  private PdfString reference;
  /**
   * Shared by every instance. Each public constructor uses the current value as the reference
   * suffix and then increments it, so the first file gets 1 and the next gets 2.
   */
  private static int nextId = 1;
  private String fileName;
  private byte[] data;
  
  private static String[] encodedStrings = { xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")) };
  
  /**
   * Keeps the given reference as it is, leaves the data, date and name unset, and does not advance
   * nextId.
   */
  EmbeddedFile(PdfString reference)
  {
    this.reference = reference;
    fileName = null;
  }
  
  public EmbeddedFile(FileInputStream stream, String fileName, Date modificationDate) {
    if (fileName == "") { throw new GeneratorException(encodedStrings[2]);
    }
    if (fileName.indexOf("") == -1) { throw new GeneratorException(encodedStrings[1]);
    }
    try {
      // The buffer is sized from available() and filled by a single read before the stream is
      // closed here.
      data = new byte[stream.available()];
      stream.read(data, 0, data.length);
      stream.close();
    }
    catch (IOException e)
    {
      throw new GeneratorException(encodedStrings[3] + e);
    }
    
    // Only the Deflater output is kept, so getData returns compressed bytes rather than the
    // original content.
    data = compress(data, 0, data.length);
    this.fileName = fileName;
    this.modificationDate = modificationDate;
    // The reference is a fixed prefix plus the counter, for example the prefix followed by 3 when
    // nextId is 3, and it is marked for hex output.
    reference = new PdfString(encodedStrings[0] + String.valueOf(nextId));
    reference.setHexEncoded(true);
    nextId += 1;
  }
  
  public EmbeddedFile(String path) {
    File file = new File(path);
    try {
      FileInputStream stream = new FileInputStream(file);
      data = new byte[stream.available()];
      stream.read(data, 0, data.length);
      stream.close();
    }
    catch (FileNotFoundException e)
    {
      throw new GeneratorException(encodedStrings[4] + e);
    }
    catch (IOException e)
    {
      throw new GeneratorException(encodedStrings[3] + e);
    }
    
    data = compress(data, 0, data.length);
    // The name is the last path segment returned by File.getName, and the date comes from
    // lastModified.
    modificationDate = new Date(file.lastModified());
    fileName = file.getName();
    reference = new PdfString(encodedStrings[0] + String.valueOf(nextId));
    reference.setHexEncoded(true);
    nextId += 1;
  }
  
  public EmbeddedFile(byte[] bytes, String fileName, Date modificationDate) {
    if (fileName == "") { throw new GeneratorException(encodedStrings[2]);
    }
    if (fileName.indexOf("") == -1) { throw new GeneratorException(encodedStrings[1]);
    }
    data = compress(bytes, 0, bytes.length);
    this.fileName = fileName;
    this.modificationDate = modificationDate;
    reference = new PdfString(encodedStrings[0] + String.valueOf(nextId));
    reference.setHexEncoded(true);
    nextId += 1;
  }
  
  private static byte[] compress(byte[] input, int offset, int length) {
    Deflater deflater = new Deflater();
    deflater.setInput(input, offset, length);
    deflater.finish();
    // The buffer allows for slight growth: 1000 input bytes give 1.002 * 1000 + 12 = 1014, and
    // empty input gives 12. A single deflate call fills it, and the result is then trimmed to
    // compressedLength.
    byte[] buffer = new byte[(int)(1.002F * length + 12.0F)];
    int compressedLength = deflater.deflate(buffer);
    byte[] result = new byte[compressedLength];
    System.arraycopy(buffer, 0, result, 0, compressedLength);
    return result; }
  
  private static String xorDecode(char[] chars) {
    for (int i = 0; i < chars.length; i++)
    {
      int position = i % 5;
      chars[i] = ((char)(chars[i] ^ (position == 0 ? 40 : position == 1 ? 109 : position == 2 ? 26 : position == 3 ? 44 : 30)));
    }
    return new String(chars).intern();
  }
  
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) { chars[0] = ((char)(chars[0] ^ 0x1E));
    }
    return chars;
  }
  
  /**
   * Writes the reference text followed by a reference to this file's resource, which forms the
   * name / value pair used in the list's names array.
   */
  void write(DocumentWriter writer) {
    reference.write(writer);
    drawReference(writer);
  }
  
  void setReference(PdfString reference) { this.reference = reference; }
  
  void setModificationDate(Date modificationDate) {
    this.modificationDate = modificationDate;
  }
  
  /**
   * Returns whether this reference orders before the other one under PdfString.isLessThan, not
   * whether the two are equal.
   */
  boolean isSameReference(EmbeddedFile file) {
    return reference.isLessThan(file.reference);
  }
  
  byte[] fileNameBytes() {
    return PdfString.toBytes(fileName);
  }
  
  Date getModificationDate() {
    return modificationDate;
  }
  
  byte[] getData() {
    return data;
  }
  
  PdfString getReference() {
    return reference;
  }
  
  public void drawReference(DocumentWriter writer)
  {
    writer.writeReferenceUnique(new EmbeddedFileResource(this));
  }
  
  public String fileName() {
    return fileName;
  }
  
  public String getDescription() {
    return description;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  /**
   * Applies the same checks as the constructors. The reference is not changed, so the name used in
   * the names array stays the same.
   */
  public void setFileName(String fileName)
  {
    if (fileName == "") { throw new GeneratorException(encodedStrings[2]);
    }
    if (fileName.indexOf("") == -1) { throw new GeneratorException(encodedStrings[1]);
    }
    this.fileName = fileName;
  }
}
