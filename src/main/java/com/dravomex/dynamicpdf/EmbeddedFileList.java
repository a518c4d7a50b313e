/*
 * Collects the embedded files of a document. Files come either from add or, during merging, from
 * name / file specification pairs read out of existing dictionaries. A source dictionary is kept
 * untouched until something needs the entries; ensureLoaded or merge then expands it through
 * loadFromTree and loadFileSpecs. files keeps insertion order, and filesByName maps reference text
 * to file once there are two or more files or a dictionary has been loaded. When a name clashes,
 * numeric suffixes from 2 upward are tried. draw writes the source as it is, an empty array, or
 * the pairs produced by writeFiles.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.MergeContext;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class EmbeddedFileList extends Resource
{
  /**
   * Non-null once the entries have been loaded or built; ensureLoaded and merge treat null as "not
   * yet expanded".
   */
  private ArrayList files = null;
  /**
   * May stay null while the list was built only through add and holds at most one file;
   * containsName and add handle that case by comparing with the single file directly.
   */
  private TreeMap filesByName = null;
  /**
   * Dictionary still waiting to be expanded; while it is set and files is null, draw writes it
   * unchanged.
   */
  private PdfDictionary source = null;
  private boolean hasAddedFiles = false;
  
  public EmbeddedFileList() {}
  
  private void writeFiles(DocumentWriter writer)
  {
    int flag = Enums.controlFlag;
    int index = 0;
    if ((filesByName == null) && (files != null)) {
      // Without a name map, files are written in insertion order. When Enums.controlFlag is
      // nonzero, the first pass of each such loop skips its bound check.
      for (boolean skipCheck = flag != 0; skipCheck || index < files.size(); skipCheck = false) {
        ((EmbeddedFile)files.get(index)).write(writer);
        index++;
      }
      return;
    }
    
    // The TreeMap keys arrive in String order; the bubble sort below then reorders them by a
    // single character per name.
    Set keys = filesByName.keySet();
    ArrayList encodedNames = new ArrayList();
    ArrayList sortedNames = new ArrayList();
    ArrayList plainNames = new ArrayList();
    
    Iterator iterator = keys.iterator();
    for (boolean skipCheck = flag != 0; skipCheck || iterator.hasNext(); skipCheck = false) {
      sortedNames.add(iterator.next());
    }
    
    // bubble sort on the first significant character; names with the FE FF prefix are compared at index 3
    int last = sortedNames.size();
    // Each pass moves the largest remaining key to position last. For example, keys starting with
    // 'b' and 'a' are swapped because 'b' > 'a'.
    while (--last > 0) {
      int current = 0;
      for (boolean skipCheck = flag != 0; skipCheck || current < last; skipCheck = false) {
        // Keys that are not Strings are read as an empty string.
        String first = sortedNames.get(current) instanceof String ? sortedNames.get(current).toString() : "";
        int next = current + 1;
        String second = sortedNames.get(next) instanceof String ? sortedNames.get(next).toString() : "";
        char[] firstChars = first.toCharArray();
        char[] secondChars = second.toCharArray();
        compare: {
          if ((firstChars != null) && (secondChars != null)) {
            boolean firstUnicode = firstChars[0] == '\u00fe' && firstChars[1] == '\u00ff';
            boolean secondUnicode = secondChars[0] == '\u00fe' && secondChars[1] == '\u00ff';
            if (!firstUnicode && !secondUnicode) {
              if (firstChars[0] <= secondChars[0]) {
                break compare;
              }
              String swap = sortedNames.get(current).toString();
              sortedNames.set(current, sortedNames.get(next));
              sortedNames.set(next, swap);
              // With controlFlag zero, a swap in one case ends this comparison; otherwise control
              // falls through to the later cases.
              if (flag == 0) {
                break compare;
              }
            }
            if (!firstUnicode && secondUnicode) {
              if (firstChars[0] <= secondChars[3]) {
                break compare;
              }
              String swap = sortedNames.get(current).toString();
              sortedNames.set(current, sortedNames.get(next));
              sortedNames.set(next, swap);
              if (flag == 0) {
                break compare;
              }
            }
            if (firstUnicode && !secondUnicode) {
              // A marked name is compared by index 3, which for FE FF 00 'a' is the 'a' in the low
              // byte of its first UTF-16 unit.
              if (firstChars[3] <= secondChars[0]) {
                break compare;
              }
              String swap = sortedNames.get(current).toString();
              sortedNames.set(current, sortedNames.get(next));
              sortedNames.set(next, swap);
              if (flag == 0) {
                break compare;
              }
            }
            if (firstChars[3] > secondChars[3]) {
              String swap = sortedNames.get(current).toString();
              sortedNames.set(current, sortedNames.get(next));
              sortedNames.set(next, swap);
            }
          }
        }
        current = next;
      }
    }
    
    int position = 0;
    for (boolean skipCheck = flag != 0; skipCheck || position < sortedNames.size(); skipCheck = false) {
      EmbeddedFile file = (EmbeddedFile)filesByName.get(sortedNames.get(position));
      char[] chars = (sortedNames.get(position) instanceof String ? sortedNames.get(position).toString() : "").toCharArray();
      // A name goes to the encoded group if it starts with FE FF or its reference is hex-encoded;
      // every other name is plain.
      if ((chars[0] == '\u00fe' && chars[1] == '\u00ff') || file.getReference().isHexEncoded()) {
        encodedNames.add(sortedNames.get(position).toString());
        if (flag != 0) {
          plainNames.add(sortedNames.get(position).toString());
        }
      } else {
        plainNames.add(sortedNames.get(position).toString());
      }
      position++;
    }
    
    int plainIndex = 0;
    // Plain names are written first and encoded names after them, each group keeping the order
    // from the sort.
    for (boolean skipCheck = flag != 0; skipCheck || plainIndex < plainNames.size(); skipCheck = false) {
      if (filesByName.containsKey(plainNames.get(plainIndex))) {
        ((EmbeddedFile)filesByName.get(plainNames.get(plainIndex))).write(writer);
      }
      plainIndex++;
    }
    
    // index is still 0 here, because the branch that advances it returns early.
    for (boolean skipCheck = flag != 0; skipCheck || index < encodedNames.size(); skipCheck = false) {
      if (filesByName.containsKey(encodedNames.get(index))) {
        ((EmbeddedFile)filesByName.get(encodedNames.get(index))).write(writer);
      }
      index++;
    }
  }
  
  // the array holds name / file specification pairs
  private void loadFileSpecs(PdfArray array, MergeContext context) {
    // Entries sit at even indexes and their values at the odd index that follows; a count of zero
    // writes nothing when controlFlag is zero.
    int count = array.getCount();
    int flag = Enums.controlFlag;
    int index = 0;
    if (flag != 0 || index < count) {
      do {
        int valueIndex = index + 1;
        PdfStringObject nameObject = (PdfStringObject)array.get(index);
        PdfString name = new PdfString(nameObject.getValue());
        // On a clash, appendInt is applied to the base text with 2, then 3 and so on, until
        // containsName reports no match.
        if (containsName(name)) {
          PdfString baseName = new PdfString(nameObject.getText());
          for (int suffix = 2;; suffix++) {
            name = baseName.appendInt(suffix);
            if (!containsName(name)) {
              break;
            }
          }
        }
        // The value is resolved through the context to a dictionary before it is wrapped, so
        // indirect references are followed.
        FileSpecEntry entry = new FileSpecEntry(name, (PdfDictionary)array.get(valueIndex).resolve(context), context);
        
        files.add(entry);
        // The key is the reference text, the same form that containsName looks up with toText.
        filesByName.put(entry.getReference().toText(), entry);
        index = valueIndex + 1;
      } while (index < count);
    }
  }
  
  private void loadFromTree(PdfDictionary dictionary, MergeContext context)
  {
    // Walks the linked entries of this dictionary only; entries with other keys are passed over.
    DictionaryEntry entry = dictionary.getFirstEntry();
    if (Enums.controlFlag != 0 || entry != null) {
      do {
        // hash of the key whose value is the array of name / file specification pairs
        if (entry.getKey().getHash() == 243718515) {
          loadFileSpecs((PdfArray)entry.getValue(), context);
        }
        entry = entry.getNext();
      } while (entry != null);
    }
  }
  
  private void ensureLoaded()
  {
    // A non-null list means the entries were already built or loaded, so repeated calls do no
    // work.
    if (files != null) { return;
    }
    // Created before loading because containsName, which is called from loadFileSpecs, reads
    // files.size().
    files = new ArrayList();
    
    if (source != null) {
      filesByName = new TreeMap();
      // The context comes from the source's own document and is closed once its pairs have been
      // read.
      MergeContext context = source.getSource().getDocument().getSource().createContext();
      loadFromTree(source, context);
      context.close();
    }
    
    // Clearing source makes draw write the rebuilt list instead of the original dictionary.
    source = null;
  }
  
  private static String xorDecode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int position = i % 5;
      chars[i] = ((char)(chars[i] ^ (position == 0 ? 6 : position == 1 ? 112 : position == 2 ? 116 : position == 3 ? 82 : 87)));
    }
    return new String(chars).intern();
  }
  
  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) { chars[0] = ((char)(chars[0] ^ 'W'));
    }
    return chars;
  }
  
  private static String[] encodedStrings = { xorDecode(stringToChars("")), xorDecode(stringToChars("")), xorDecode(stringToChars("")) };
  
  private static byte[] emptyBytes = new byte[0];
  
  public void merge(PdfDictionary dictionary, MergeContext context)
  {
    int flag = Enums.controlFlag;
    // On the first merge with nothing loaded, only the dictionary is kept (when controlFlag is
    // zero), so an unchanged tree can be drawn exactly as it was read. A later merge expands the
    // stored source with its own context and then adds the new dictionary's pairs.
    if (files == null)
    {
      if (source == null) {
        source = dictionary;
        if (flag == 0) {
          return;
        }
      }
      files = new ArrayList();
      filesByName = new TreeMap();
      MergeContext sourceContext = source.getSource().getDocument().getSource().createContext();
      loadFromTree(source, sourceContext);
      sourceContext.close();
      
      loadFromTree(dictionary, context);
      source = null;
      
      if (flag == 0)
      {
        return;
      }
    }
    // The list exists without a map when it was built by add with at most one file; the map is
    // seeded with that file so that clashes against it are detected.
    if (filesByName == null) {
      filesByName = new TreeMap();
      if (files.size() == 1) {
        filesByName.put(getEmbeddedFiles(0).getReference().toText(), getEmbeddedFiles(0));
      }
    }
    
    // Names that collide with existing ones receive numeric suffixes inside loadFileSpecs.
    loadFromTree(dictionary, context);
  }
  
  boolean containsName(PdfString name)
  {
    // Nothing has been added or merged yet, so no name can be in use.
    if ((source == null) && (files == null)) { return false;
    }
    
    // With exactly one file, the map may be absent, so the name is compared with that file's
    // reference directly.
    if (files.size() == 1) {
      if (name.equals(getEmbeddedFiles(0).getReference())) { return true;
      }
      return false;
    }
    
    EmbeddedFile file = (EmbeddedFile)filesByName.get(name.toText());
    if (file != null) { return true;
    }
    
    // names starting with the FE FF byte order mark are compared as decoded text
    for (Iterator iterator = filesByName.keySet().iterator(); iterator.hasNext();) {
      file = (EmbeddedFile)filesByName.get(iterator.next());
      byte[] bytes = file.getReference().getBytes();
      // The signed bytes -2 and -1 are 0xFE and 0xFF.
      if ((bytes.length > 1) && (bytes[0] == -2) && (bytes[1] == -1)) {
        String text;
        try {
          // The bytes after the marker are decoded with the charset named by table entry 1 and
          // then compared as text.
          text = new String(bytes, 2, bytes.length - 2, encodedStrings[1]);
        }
        catch (UnsupportedEncodingException e)
        {
          throw new GeneratorException(encodedStrings[2] + e);
        }
        
        if (text.equals(name.toText())) return true;
      }
    }
    return false;
  }
  
  public void add(EmbeddedFile file) {
    int flag = Enums.controlFlag;
    // The flag is set before any check, so getModifiedFlag reports 1 even if this call throws.
    hasAddedFiles = true;
    
    // Any pending source is expanded first, so new files are checked against the loaded names.
    ensureLoaded();
    int size = files.size();
    simpleCases: {
      // An empty list just appends the file. With one file, an equal reference is rejected, and
      // otherwise a map holding both files is created.
      if (size != 0) {
        if (size != 1) {
          break simpleCases;
        }
        if (file.getReference().equals(getEmbeddedFiles(0).getReference())) { throw new GeneratorException(encodedStrings[0]);
        }
        filesByName = new TreeMap();
        filesByName.put(getEmbeddedFiles(0).getReference().toText(), getEmbeddedFiles(0));
        
        files.add(file);
        filesByName.put(file.getReference().toText(), file);
        
        if (flag == 0) {
          return;
        }
      }
      files.add(file);
      if (flag == 0) {
        return;
      }
    }
    
    // An exact text match is rejected, so the suffix search below applies only to names that
    // containsName matches another way, for example the decoded text of an FE FF key.
    if (filesByName.containsKey(file.getReference().toText())) { throw new GeneratorException(encodedStrings[0]); }
    if (containsName(file.getReference())) {
      // The file's reference is replaced with the first suffixed name not yet in use, starting at
      // 2.
      for (int suffix = 2;; suffix++) {
        PdfString candidate = file.getReference().appendInt(suffix);
        if (!containsName(candidate)) {
          file.setReference(candidate);
          files.add(file);
          filesByName.put(file.getReference().toText(), file);
          if (flag != 0) {
            break;
          }
          return;
        }
      }
    }
    
    files.add(file);
    filesByName.put(file.getReference().toText(), file);
  }
  
  @Override
  public void draw(DocumentWriter writer)
  {
    int flag = Enums.controlFlag;
    // The untouched source is written as a single object, exactly as it was read.
    if (source != null) {
      writer.writeBeginObject();
      source.draw(writer);
      writer.writeEndObject();
      if (flag == 0) {
        return;
      }
    }
    // With nothing loaded or added, the dictionary is written holding an empty array.
    if (files == null) {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(emptyBytes);
      writer.writeArrayOpen();
      writer.writeArrayClose();
      writer.writeDictionaryClose();
      writer.writeEndObject();
      if (flag == 0) {
        return;
      }
    }
    // writeFiles fills the array with the name / reference pairs emitted by each
    // EmbeddedFile.write.
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    writer.writeName(emptyBytes);
    writer.writeArrayOpen();
    writeFiles(writer);
    writer.writeArrayClose();
    writer.writeDictionaryClose();
    writer.writeEndObject();
  }
  
  public int getCount() {
    // Triggers the lazy load, so counting the files can expand a pending source.
    ensureLoaded();
    return files == null ? 0 : files.size();
  }
  
  public EmbeddedFile getEmbeddedFiles(int index) {
    ensureLoaded();
    return (EmbeddedFile)files.get(index);
  }
  
  int getModifiedFlag() {
    // Returns 1 once add has been called and 0 otherwise; merge never changes it.
    return hasAddedFiles ? 1 : 0;
  }
  
  public int size() {
    ensureLoaded();
    return files == null ? 0 : files.size();
  }
}
