/*
 * Reads a source PDF's cross-reference data so that its objects can be found during a merge. merge
 * finds the startxref offset near the end of the input, and readXrefAt then follows that offset
 * and each further section or stream offset that the section readers return. The visited set stops
 * the walk when an offset comes round again. The readers get this merger, and the package-level
 * setters here keep only the first value they receive. Afterwards the recorded offsets are sorted
 * for the object table, and when a root was found a merge handler is installed on the document.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DocumentMerger {

   private static String[] strings = {unmask(prepare("")),
         unmask(prepare(""))};
   private PageReference[] objects = null;
   private ObjectTable objectTable = new ObjectTable();
   /**
    * Lookahead byte shared by readXrefAt and skipWhitespace.
    */
   private int currentByte = 0;
   private int trailerOffset = 0;
   private PdfObject rootDict = null;
   private IndirectRef rootRef = null;
   private IndirectRef infoRef = null;
   private PdfObject trailerDict = null;
   private int maxObjectNum = 0;
   private int sectionCount = 0;
   /**
    * Starts at Integer.MAX_VALUE so that the first section's lowest object number always replaces
    * it.
    */
   private int minObjectNum = Integer.MAX_VALUE;
   private ArrayList xrefOffsets = new ArrayList<>();
   /**
    * Offsets already followed. readXrefAt returns early on a repeat, so chains that loop or point
    * at each other end.
    */
   private Set<Integer> visitedXrefOffsets = new HashSet<>();
   private PdfDocument document;


   public DocumentMerger(PdfDocument document) {
      this.document = document;
   }

   private int toUnsigned(byte value) {
      int i = value;
      return i < 0 ? i + 256 : i;
   }

   // Scans backwards from the end of the input for the "%%" marker and reads the number before it
   private int readStartXref(ByteSource input) {
      boolean flag = PdfObject.flag;
      int length = input.length();
      // At most the last 1024 bytes are searched; a shorter input is read whole.
      int size = 1024;
      if(1024 > length) {
         size = input.length();
      }

      input.seek(input.length() - size);
      byte[] buffer = new byte[size];
      int startXref = 0;
      input.read(buffer, 0, size);
      int pos = size - 1;
      if(flag) {
         pos--;
      }

      // Steps back to the last pair of consecutive '%' bytes; pos then sits on the second of the
      // two.
      for(; (buffer[pos] != 37 || buffer[pos - 1] != 37) && pos > 1; pos--) {}

      if(buffer[pos] != 37 || buffer[pos - 1] != 37) {
         throw new MergerException(strings[1]);
      }

      // Skips the bytes below '0' that come before the marker, landing on the last digit of the
      // offset.
      for(; toUnsigned(buffer[pos]) < 48 && pos > 0; pos--) {}

      // After the read, the file pointer is at the end of the input, so filePointer - size + pos
      // is the digit's absolute position. For a 5000-byte input with pos 1000: 5000 - 1024 + 1000
      // - 64 = 4912.
      this.trailerOffset = input.getFilePointer() - size + pos - 64;
      int end = pos;
      if(flag) {
         pos--;
      }

      // Walks back past the digits. If the digits sit at 995 to 1000, pos stops at 994 and the
      // parsed length is end - pos = 6.
      for(; toUnsigned(buffer[pos]) >= 48 && toUnsigned(buffer[pos]) <= 57; pos--) {}

      try {
         // ASCII digits: the platform charset reads them (the charset name strings[0] is a hidden literal, blank)
         startXref = Integer.parseInt(new String(buffer, pos + 1, end - pos));
      } catch (Exception e) {
         // A parse failure is printed, and startXref stays 0.
         e.printStackTrace(System.err);
      }

      this.xrefOffsets.add(new Integer(startXref));
      return startXref;
   }

   /**
    * A digit at the offset means the data starts with an object number, as an xref stream object
    * does, so PdfParser reads it. Anything else goes to the table reader.
    */
   private void readXrefAt(DocumentSource2 source, ByteSource input, int offset) {
      if(!this.visitedXrefOffsets.add(Integer.valueOf(offset))) {
         return;
      }

      input.seek(offset);
      this.currentByte = input.read();
      this.skipWhitespace(input);
      int current = this.currentByte;
      if(current >= 48 && current <= 57) {
         this.readPrevSection(input, source);
         if(!PdfObject.flag) {
            return;
         }
      }

      this.readSection(input, source);
   }

   private void skipWhitespace(ByteSource input) {
      while(true) {
         int current = this.currentByte;
         // Bytes from 1 to 32 count as whitespace; the loop stops on any value of 0 or less as
         // well as on printable bytes.
         if(current <= 0 || current > 32) {
            return;
         }

         this.currentByte = input.read();
      }
   }

   private static String unmask(char[] chars) {
      int length = chars.length;
      for(int i = 0; length > i; i++) {
         char c = chars[i];
         int mod = i % 5;
         // Each character is XORed with one of five fixed values picked by i % 5.
         chars[i] = (char)(c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 118 : 124 : 27 : 97 : 81));
      }

      return new String(chars).intern();
   }

   private static char[] prepare(String value) {
      char[] chars = value.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x76;
      }

      return chars;
   }

   public int getObjectCount() {
      return this.objects.length;
   }

   /**
    * Grows the slot array to exactly index + 1, keeping the existing entries and the object
    * table's capacity in step. With index 9 and a current length of 5, the new length is 10.
    */
   void ensureCapacity(int index) {
      if(this.objects == null) {
         PageReference[] created = this.objects = new PageReference[index + 1];
         this.objectTable.growCapacity(created.length);
         if(!PdfObject.flag) {
            return;
         }
      }

      PageReference[] current = this.objects;
      if(index >= current.length) {
         int newLength = index + 1;
         PageReference[] grown = new PageReference[newLength];
         System.arraycopy(current, 0, grown, 0, current.length);
         this.objects = grown;
         this.objectTable.growCapacity(newLength);
      }
   }

   public void setObject(int index, PageReference object) {
      this.objects[index] = object;
   }

   void readSection(ByteSource input, DocumentSource2 source) {
      ++this.sectionCount;
      XrefSectionReader reader = new XrefSectionReader(this);
      // Returns the offset of the previous section, where a value of 0 or less means there is
      // none. The xref stream offset is followed before that previous section.
      int prev = reader.parse(input, source);
      if(reader.getHighestObject() > this.maxObjectNum) {
         this.maxObjectNum = reader.getHighestObject();
      }

      if(this.minObjectNum > reader.getLowestObject()) {
         this.minObjectNum = reader.getLowestObject();
      }

      if(reader.getXrefStreamOffset() > 0) {
         this.readXrefAt(source, input, reader.getXrefStreamOffset());
      }

      if(prev > 0) {
         this.xrefOffsets.add(new Integer(prev));
         this.readXrefAt(source, input, prev);
      }
   }

   void setRootDict(PdfObject rootDict) {
      if(this.rootDict == null) {
         this.rootDict = rootDict;
      }
   }

   public void merge(MergeContext context) {
      // The trailer dictionary must have been set whenever a root is found, because its first
      // array item is passed to the merge strategy.
      ByteSource input = context.getInput();
      int startXref = this.readStartXref(input);
      this.readXrefAt(new DocumentSource2(this.document), input, startXref);
      if(this.xrefOffsets.size() > 1) {
         Collections.sort(this.xrefOffsets);
      }

      Object[] offsets = this.xrefOffsets.toArray();
      int[] sortedOffsets = new int[this.xrefOffsets.size()];
      copy: {
         int i;
         if(PdfObject.flag) {
            i = 0;
         } else {
            i = 0;
            if(i >= this.xrefOffsets.size()) {
               break copy;
            }
         }

         do {
            sortedOffsets[i] = (Integer)offsets[i];
         } while(++i < this.xrefOffsets.size());
      }

      // Offsets are sorted ascending before the object table gets them along with the trailer
      // offset.
      this.objectTable.updateOffsets(sortedOffsets, this.trailerOffset);
      PdfObject root = this.rootDict;
      if(root != null && !(root instanceof MergeNull)) {
         PdfArray array = (PdfArray)this.trailerDict.resolve(context);
         PdfDictionary dictionary = (PdfDictionary)this.rootDict.resolve(context);
         PdfDocument target = this.document;
         target.setHandler(MergeStrategy.createMerger(dictionary, target.getSourceName(), (PdfStringObject)array.get(0), context));
      }
   }

   void setRootRef(IndirectRef rootRef) {
      if(this.rootRef == null) {
         this.rootRef = rootRef;
      }
   }

   /**
    * The first object stored at an index wins. The index must already be within the capacity set
    * by ensureCapacity.
    */
   void putIfAbsent(IndirectObject object, int index) {
      PageReference[] current = this.objects;
      if(current[index] == null) {
         current[index] = object;
      }
   }

   /**
    * Like putIfAbsent, but a stored object is also added to the object table.
    */
   void putCountedIfAbsent(StreamPageReference object, int index) {
      PageReference[] current = this.objects;
      if(current[index] == null) {
         current[index] = object;
         this.objectTable.add(object);
      }
   }

   public IndirectRef getRootRef() {
      return this.rootRef;
   }

   void setMaxObjectNum(int maxObjectNum) {
      this.maxObjectNum = maxObjectNum;
   }

   void readPrevSection(ByteSource input, DocumentSource2 source) {
      PdfParser parser = new PdfParser(this);
      int prev = parser.parseStream(input, source);
      if(parser.getStreamLength() > 0) {
         this.readXrefAt(source, input, parser.getStreamLength());
      }

      if(prev > 0) {
         this.readXrefAt(source, input, prev);
      }
   }

   void setTrailerDict(PdfObject trailerDict) {
      if(this.trailerDict == null) {
         this.trailerDict = trailerDict;
      }
   }

   void setInfoRef(IndirectRef infoRef) {
      if(this.infoRef == null) {
         this.infoRef = infoRef;
      }
   }

   public IndirectRef getInfoRef() {
      return this.infoRef;
   }

   PdfDocument getDocument() {
      return this.document;
   }

   public int getMaxObjectNum() {
      return this.maxObjectNum;
   }

   public int getSectionCount() {
      return this.sectionCount;
   }

   public int getMinObjectNum() {
      return this.minObjectNum;
   }

   /**
    * An index past the end returns null, while the IndirectRef overload does no bounds check.
    */
   public PageReference getIndirectObject(int index) {
      PageReference[] current = this.objects;
      if(index >= current.length) {
         return null;
      }

      return current[index];
   }

   public PageReference getIndirectObject(IndirectRef ref) {
      return this.objects[ref.getObjectNumber()];
   }
}
