package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Trapped;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

/**
 * The <em>PdfDocument</em> class represents a template PDF document.
 * The input PDF can be supplied either as a document path or as
 * a stream of bytes.
 *
 * <p>
 * To select the source PDF document used by the merge operation a new
 * instance of <em>PdfDocument</em> class is created.
 * </p>
 *
 * <pre class="code">
 *    PdfDocument[] docs = new PdfDocument[2];
 *
 *    docs[0] = new PdfDocument("template1.pdf");
 *    docs[1] = new PdfDocument("template2.pdf");
 * </pre>
 *
 * @see MergeDocument
 * @see DocumentMerger
 * @see PdfPage
 */
public class PdfDocument

{

  private PdfPageList pageList;
  private String title = "";
  private String author = "";
  private String subject = "";
  private String keywords = "";
  private String creator = "";
  private String producer = "";
  private Trapped trapped = Trapped.UNKNOWN;
  private boolean infoLoaded = false;
  private String sourceName;
  private MergeStrategy handler = null;
  private int pdfVersion = 14;
  private PdfStringObject creationDate = null;
  private PdfStringObject modDate = null;
  private PdfForm form = null;
  private boolean formLoaded = false;
  private OutlineReader outlineRoot = null;
  private boolean outlinesLoaded = false;
  private PdfOutlineList outlines = null;
  private CatalogMerger catalog;
  private DocumentSource source;
  private DocumentMerger merger;
  private static String[] trappedNames;
  public static boolean loopGuard;
  public static boolean guard;

  PdfDocument(DocumentSource source, String sourceName)

  {
    this.source = source;
    this.sourceName = sourceName;
    load();
  }

  /**
   * Construct a pdf document.
   *
   * @param   source A ByteArrayInputStream for retrieving the PDF.
   *
   */
  public PdfDocument(ByteArrayInputStream source)

  {
    this(new ByteArrayDocumentSource(source), "");
  }

  /**
   * Construct a pdf document.
   *
   * @param   source A ByteArrayInputStream for retrieving the PDF.
   * @param   sourceName A <em>String</em> specifying the document
   * name.
   *
   */
  public PdfDocument(ByteArrayInputStream source, String sourceName)

  {
    this(new ByteArrayDocumentSource(source), sourceName);
  }

  /**
   * Construct a pdf document.
   *
   * @param   source A FileInputStream for retrieving the PDF.
   *
   */
  public PdfDocument(FileInputStream source)

  {
    this(new FileDocumentSource(source), "");
  }

  /**
   * Construct a pdf document.
   *
   * @param   source A FileInputStream for retrieving the PDF.
   * @param   sourceName A <em>String</em> specifying the document
   * name.
   *
   */
  public PdfDocument(FileInputStream source, String sourceName)

  {
    this(new FileDocumentSource(source), sourceName);
  }

  /**
   * Construct a pdf document.
   *
   * @param   path A String specifying the file path
   */
  public PdfDocument(String path)

  {
    this(new PathDocumentSource(path), "");
  }

  /**
   * Construct a pdf document.
   *
   * @param   path A String specifying the file path
   * @param   sourceName A <em>String</em> specifying the document
   * name.
   */
  public PdfDocument(String path, String sourceName)

  {
    this(new PathDocumentSource(path), sourceName);
  }

  /**
   * Construct a pdf document.
   *
   * @param   contents A byte array containing the PDF.
   */
  public PdfDocument(byte[] contents)

  {
    this(new BytesDocumentSource(contents), "");
  }

  /**
   * Construct a pdf document.
   *
   * @param   contents A byte array containing the PDF.
   * @param   sourceName A <em>String</em> specifying the document
   * name.
   *
   */
  public PdfDocument(byte[] contents, String sourceName)

  {
    this(new BytesDocumentSource(contents), sourceName);
  }

  private Trapped parseTrapped(PdfObject obj)

  {
    if (obj instanceof NameObject)
    {
      switch (((NameObject) obj).getId())
      {
        case 5451109 :
        {
          return Trapped.TRUE;
        }
        case 109497573 :
        {
          return Trapped.FALSE;
        }
      }
    }
    else if (obj instanceof PdfStringObject)
    {
      String val = ((PdfStringObject) obj).getText().toLowerCase();

      if (val.equals(trappedNames[1]))
      {
        return Trapped.FALSE;
      }
      if (val.equals(trappedNames[0]))
      {
        return Trapped.TRUE;
      }
    }
    return Trapped.UNKNOWN;
  }

  private void readVersion(ByteSource in)

  {
    byte[] buf = new byte[8];

    in.read(buf, 0, buf.length);

    if ((buf[0] == '%')
        && (buf[1] == 'P')
        && (buf[2] == 'D')
        && (buf[3] == 'F')
        && (buf[4] == '-')
        && (buf[6] == '.'))
    {
      pdfVersion = ((int) buf[5] - '0') * 10 + (int) buf[7] - '0';
    }
  }

  private void loadForm(MergeContext rCtx)

  {
    if (formLoaded)
    {
      return;
    }

    if (catalog.getOutlineRoot() != null)
    {
      Object obj = catalog.getOutlineRoot().resolve(rCtx);

      if (obj != null)
      {
        form = new PdfForm(rCtx, (PdfDictionary) obj);
      }
    }
    formLoaded = true;
  }

  private void loadInfo(MergeContext rCtx)

  {
    if (merger.getInfoRef() != null)
    {
      Object obj = merger.getInfoRef().resolve(rCtx);
      PdfObject dest = null;

      for (DictionaryEntry scanner = ((PdfDictionary) obj).getFirstEntry();
          scanner != null; scanner = scanner.getNext())
      {
        switch (scanner.getKey().getId())
        {
          default:
            break;
          case 346508069 :
          {
            dest = scanner.getValue().resolve(rCtx);
            if (dest != null)
            {
              title = ((PdfStringObject) dest).getText();
            }
            break;
          }
          case 30886429 :
          {
            dest = scanner.getValue().resolve(rCtx);
            if (dest != null)
            {
              author = ((PdfStringObject) dest).getText();
            }
            break;
          }
          case 332800593 :
          {
            dest = scanner.getValue().resolve(rCtx);
            if (dest != null)
            {
              subject = ((PdfStringObject) dest).getText();
            }
            break;
          }
          case 194295004 :
          {
            dest = scanner.getValue().resolve(rCtx);
            if (dest != null)
            {
              keywords = ((PdfStringObject) dest).getText();
            }
            break;
          }
          case 63591302 :
          {
            dest = scanner.getValue().resolve(rCtx);
            if (dest != null)
            {
              creator = ((PdfStringObject) dest).getText();
            }
            break;
          }
          case 281591879 :
          {
            dest = scanner.getValue().resolve(rCtx);
            if (dest != null)
            {
              producer = ((PdfStringObject) dest).getText();
            }
            break;
          }
          case 348788052 :
          {
            trapped = parseTrapped(scanner.getValue().resolve(rCtx));
            break;
          }
          case 830876059 :
          {
            creationDate = (PdfStringObject) scanner.getValue().resolve(rCtx);
            break;
          }
          case 760521591 :
          {
            modDate = (PdfStringObject) scanner.getValue().resolve(rCtx);
            break;
          }
        }
      }
    }

    infoLoaded = true;
  }

  private void loadOutlines()

  {
    if (outlinesLoaded)
    {
      return;
    }

    if (catalog.getPageModeEntry() != null)
    {
      MergeContext c = source.createContext();

      outlineRoot = new OutlineReader(c, (PdfDictionary) catalog.getPageModeEntry()
          .resolve(c));

      c.close();
    }
    outlinesLoaded = true;
  }

  private void ensureInfoLoaded()

  {
    if (infoLoaded)
    {
      return;
    }

    MergeContext context = source.createContext();

    loadInfo(context);
    context.close();
  }

  private static String decodeChars(char[] c) {
    int j, rem, len = c.length;

    for (j = 0; len > j; ++j) {
      rem = j % 5;
      int k;
      if (rem == 0) {
        k = 'Y';
      } else if (rem == 1) {
        k = '}';
      } else if (rem == 2) {
        k = '\u001a';
      } else if (rem == 3) {
        k = '6';
      } else
        k = '\u0002';

      c[j] = (char) (c[j] ^ k);
    }
    return new String(c).intern();
  }

  private static char[] toCharBuffer(String val)
  {
    char[] buf = val.toCharArray();
    if (buf.length == 1)
    {
      buf[0] ^= 2;
    }
    return buf;
  }

  static {
    trappedNames = new String[] {
        decodeChars(toCharBuffer("")), decodeChars(toCharBuffer(""))
    };
  }

  /**
   * Gets the name used to describe this template document within
   * merge callbacks.
   *
   * @return a <em>String</em> naming the source document.
   */
  public String getSourceName()

  {
    return sourceName;
  }

  void applyVersion(MergeDocument doc)

  {
    // set document version
    if (pdfVersion < 14)
    {
      doc.setPdfVersion(PdfVersion.v1_3);
    }
    else if (pdfVersion > 16)
    {
      doc.setPdfVersion(PdfVersion.v1_7);
    }
    else
    {
      switch (pdfVersion)
      {
        default:
          break;
        case 13 :
          doc.setPdfVersion(PdfVersion.v1_3);
          break;
        case 14 :
          doc.setPdfVersion(PdfVersion.v1_4);
          break;
        case 15 :
          doc.setPdfVersion(PdfVersion.v1_5);
          break;
        case 16 :
          doc.setPdfVersion(PdfVersion.v1_6);
          break;
        case 17 :
          doc.setPdfVersion(PdfVersion.v1_7);
          break;
      }
    }
    catalog.applyPageLayoutAndMode(doc);
  }

  void applyInfo(MergeDocument doc, MergeContext rCtx)

  {
    doc.setTrapped(trapped);
    catalog.applyPageLabels(doc, rCtx, creationDate, modDate);
  }

  /**
   * Sets the handler used when merging this input document.
   *
   * @param handler the <em>MergeStrategy</em> to use.
   */
  public void setHandler(MergeStrategy handler)

  {
    this.handler = handler;
  }

  /**
   * Gets the <em>DocumentSource</em> that indicates where the PDF
   * content resides.
   *
   * @return the <em>DocumentSource</em> of this document.
   */
  public DocumentSource getSource()

  {
    ensureInfoLoaded();
    return this.source;
  }

  /**
   * Gets the handler used when merging this input document.
   *
   * @return the <em>MergeStrategy</em>, or null if none was set.
   */
  public MergeStrategy getHandler()

  {
    return handler;
  }

  OutlineReader getOutlineRoot()

  {
    loadOutlines();
    return outlineRoot;
  }

  void load()

  {
    MergeContext context = source.createContext();

    ByteSource in = context.getByteSource();

    readVersion(in);
    merger = new DocumentMerger(this);
    merger.merge(context);

    // shift object numbers down by the lowest object number
    if ((merger.getObjectCount() - 1 > merger.getMaxObjectNum())
        && (merger
            .getSectionCount() == 1))
    {
      int offset = merger.getMinObjectNum();

      for (int j = 0; loopGuard || j < merger.getObjectCount(); j++)
      {
        if (merger.getIndirectObject(j) != null)
        {
          merger.getIndirectObject(j).setPageIndex(
              merger.getIndirectObject(j).getPageIndex() - offset);
          merger.setObject(merger.getIndirectObject(j).getPageIndex(), merger.getIndirectObject(j));
        }
      }
    }

    catalog = new CatalogMerger(context, merger.getRootRef());
    pageList = new PdfPageList(this, context);
    loadInfo(context);
    loadOutlines();
    loadForm(context);

    if (context != null)
    {
      context.close();
    }
  }

  /**
   * Gets the name of the person who created the document.
   *
   * @return The document's author.
   *
   */
  public String getAuthor()

  {
    ensureInfoLoaded();
    return author;
  }

  /**
   * Gets the name of the application that created the document.
   *
   * @return The document's creator.
   *
   */
  public String getCreator()

  {
    ensureInfoLoaded();
    return creator;
  }

  /**
   * Gets a <em>PdfForm</em> for this document if present, null otherwise.
   *
   * @return A <em>PdfForm</em> if present, null otherwise.
   *
   */
  public PdfForm getForm()

  {
    return form;
  }

  /**
   * Gets the PdfDocument keywords.
   *
   * @return The document's keywords.
   *
   */
  public String getKeywords()

  {
    ensureInfoLoaded();
    return keywords;
  }

  /**
   * Gets a <em>PdfOutlineList</em> representing the PDF document
   * bookmarks.
   *
   * @return <em>PdfOutlineList</em> representing the document bookmarks
   * if present, <em>null</em> otherwise.
   */
  public PdfOutlineList getOutlines()

  {
    if (this.outlineRoot == null)
    {
      return null;
    }

    if (this.outlines == null)
    {
      this.outlines = new PdfOutlineList(this, outlineRoot.getFirst());
    }
    return this.outlines;
  }

  /**
   * Gets a <em>PdfPage</em> from this document.
   *
   * @return A <em>PdfPage</em> from this document.
   *
   */
  public PdfPage getPage(int pageNumber)

  {
    return pageList.getPdfPage(pageNumber - 1);
  }

  /**
   * Gets a <em>PdfPageList</em> content of the current PDF Document.
   *
   * @return A <em>PdfPageList</em> reference.
   *
   */
  public PdfPageList getPages()

  {
    return pageList;
  }

  /**
   * Gets the name of the application that generated the PDF file from
   * the document.
   *
   * @return The document's producer.
   *
   */
  public String getProducer()

  {
    ensureInfoLoaded();
    return producer;
  }

  /**
   * Gets the PdfDocument subject.
   *
   * @return The document's subject.
   *
   */
  public String getSubject()

  {
    ensureInfoLoaded();
    return subject;
  }

  /**
   * Gets the PdfDocument title.
   *
   * @return The document's title.
   *
   */
  public String getTitle()

  {
    ensureInfoLoaded();
    return title;
  }

  /**
   * Gets the cross-reference table of this document.
   *
   * @return A <em>DocumentMerger</em>.
   *
   */
  public DocumentMerger getXrefTable()

  {
    return merger;
  }

  CatalogMerger getCatalog()

  {
    return catalog;
  }

  public void setDocumentInfo(Document doc)

  {
    ensureInfoLoaded();

    doc.setTitle(title);
    doc.setAuthor(author);
    doc.setSubject(subject);
    doc.setKeywords(keywords);
    doc.setCreator(creator);
  }
}
