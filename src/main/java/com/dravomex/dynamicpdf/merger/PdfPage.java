package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PageDimensions;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * The <em>PdfPage</em> class represents an indirect reference to a page object.
 *
 * @see MergeDocument
 * @see PdfDocument
 * @see PdfPageList
 * @see MergeContext
 */
public class PdfPage
{
private PdfDictionary dictionary;
private int number;
private PageInheritance parentContext;  
private PageResources2 resources;
private int rotate = 0;
private boolean loaded = false;
private PdfObject contentObject;
private PageBoxes pageBoxes;
private ResourceList annotations;
private ContentStreamData contentStream = null;
private int index = -1;
private boolean contentsLoaded = false;
private static String[] pageStrings;

private void load()
{
	      if (loaded)
	      {
	         return;
	      }

	      MergeContext ctx = dictionary.getSource().getDocument().getSource().createContext();

	      resources = parentContext.getResources(ctx);
	      rotate  = parentContext.getRotate(ctx);
	      pageBoxes = parentContext.getBoxes(ctx);

	      if (pageBoxes == null)
	      {
	         pageBoxes = new PageBoxes();
	      }
	      DictionaryEntry scanner = dictionary.getFirstEntry();

	      if (PdfDocument.loopGuard || scanner != null)
	      {
	      do
	      {
	         switch (scanner.getKey().getId())
	         {
	            default:
	               break;

	            case 308085382:
	            {
	               resources = new PageResources2((PdfDictionary)scanner.getValue().resolve(ctx), ctx);
	               scanner.setIncluded(false);
	               break;
	            }
	            case 227959193:
	            {
	               pageBoxes.setMediaBox(new PdfReference((PdfArray)scanner.getValue().resolve(ctx)));
	               scanner.setIncluded(false);
	               break;
	            }
	            case 63633402:
	            {
	               pageBoxes.setCropBox(new PdfReference((PdfArray)scanner.getValue().resolve(ctx)));
	               scanner.setIncluded(false);
	               break;
	            }
	            case 45249180:
	            {
	               pageBoxes.setBleedBox(new PdfReference((PdfArray)scanner.getValue().resolve(ctx)));
	               scanner.setIncluded(false);
	               break;
	            }
	            case 348819642:
	            {
	               pageBoxes.setTrimBox(new PdfReference((PdfArray)scanner.getValue().resolve(ctx)));
	               scanner.setIncluded(false);
	               break;
	            }
	            case 30097559:
	            {
	               pageBoxes.setArtBox(new PdfReference((PdfArray)scanner.getValue().resolve(ctx)));
	               scanner.setIncluded(false);
	               break;
	            }
	            case 735301909:
	            {
	               // the value is taken as it is, without resolving it
	               pageBoxes.setRawBox(new PdfReference((PdfArray)scanner.getValue()));
	               scanner.setIncluded(false);
	               break;
	            }
	            case 29027271:
	            {
	                if (scanner.getValue().resolve(ctx) instanceof PdfArray)
	                {
	                  annotations = new ResourceList(dictionary.getSource().getDocument().getXrefTable(), 
	                                                        (PdfArray)scanner.getValue().resolve(ctx), ctx, this);
	                }
	               scanner.setIncluded(false);
	               break;
	            }
	            case 62652438:
	            {
	               if ((contentObject = scanner.getValue()).resolve(ctx) instanceof PdfArray)
	               {
	                  contentObject = contentObject.resolve(ctx);
	               }
	               scanner.setIncluded(false);
	               break;
	            }
	            case 664001781:
	            {
	               contentsLoaded = true;
	               scanner.setIncluded(false);
	               break;
	            }
	            case 314525777:
	            {
	               rotate  = ((IntObject)scanner.getValue().resolve(ctx)).intValue();
	               scanner.setIncluded(false);
	               break;
	            }
	            case 5479461:
	            {
	               scanner.setIncluded(false);
	               break;
	            }
	            case 277293402:
	            {
	               scanner.setIncluded(false);
	               break;
	            }
	            
	         }
	      }
	      while ((scanner = scanner.getNext()) != null);
	      }

	      pageBoxes.normalize();
	      ctx.close();
	      loaded = true;
}


private static String decodeChars(char[] c) {
	 int j, rem, len = c.length;

	    for (j = 0; len > j; ++j) {
	      rem = j % 5;
	      int k;
	      if (rem == 0) {
	        k = '7';
	      } else if (rem == 1) {
	        k = 'g';
	      } else if (rem == 2) {
	        k = '\u001d';
	      } else if (rem == 3) {
	        k = '\t';
	      } else
	        k = 'r';

	      c[j] = (char) (c[j] ^ k);
	    }
	    return new String(c).intern();
}

private static char[] toCharBuffer(String val)
{
   char[] buf = val.toCharArray();

   if (buf.length == 1)
   {
      buf[0] ^= 114;
   }
   return buf;
}
int getMergeFlags() {
    MergeStrategy handler = dictionary.getSource().getDocument().getHandler();
      return handler == null?4:31;
 }


static {
	pageStrings = new String[] {

		      decodeChars(toCharBuffer("")),
		      decodeChars(toCharBuffer("")),
		   };
}

/**
 * Access to page index.
 * @param ix Set index.
 */
public void setIndex(int ix)

{
  index = ix;
}

/**
 * Constructs a PdfPage.
 * @param pageEntry the page dictionary
 * @param number the page number
 * @param parentDict the inherited page attributes
 */
public PdfPage(PdfDictionary pageEntry, int number, PageInheritance parentDict)
{
	
	 this.dictionary = pageEntry;
	    this.number = number;
	    this.parentContext = parentDict;

	 
  
  }

/**
 * Gets the underlying dictionary object.
 * @return The underlying dictionary.
 */
public PdfDictionary getDictionary()

{
  return dictionary;
}

/**
 * Gets the content stream object.
 * @return The content object.
 */
 ContentStreamData getContentStream()

{
  load();
  if (contentStream == null)
  {
    contentStream = new ContentStreamData(contentObject, dictionary.getSource().getDocument().getSource());
  }
  return contentStream;
}

/**
 * A property reflecting the original position of the current  PdfPage.
 * @return The page number.
 */
public int getNumber()

{
  return number;
}

/**
 * Gets the page's contents object. 
 * @return PdfObject holding the contents of the page.
 */
 PdfObject getContentRef()

{
  load();
  return contentObject;
}
/**
 * Gets the Page definitions ( i.e. MediaBox , CropBox, BleedBox, ArtBox etc. ). 
 * @return PageBoxes page dimensions.
 */
public PageBoxes getBoxes()

{
  load();
  return pageBoxes;
}
/**
 * Get the annotations collection of the current page . 
 * @return ResourceList.
 */
public ResourceList getAnnotations()

{
  load();
  return annotations;
}
/**
 *  Gets property containing the resources dictionary of the current page. 
 * @return PageResources2.
 */
 PageResources2 getResources()

{
  load();
  return resources;
}
/**
 * Gets the index of the page.
 */
public int getIndex()

{
  return index;
}

/**
 * Gets the flag set while reading the page dictionary.
 */
public boolean isContentsLoaded()

{
  return contentsLoaded;
}

/**
 * A property to get the parent context object. 
 * @return PageInheritance.
 */
public PageInheritance getParentContext()

{
  return parentContext;
}


public MergeContext getReadContext()

{
  return dictionary.getSource().getDocument().getSource().createContext();
}

/**
 * Gets the contents of the page in raw bytes.
 * @return contents as a byte array.
 */
public byte[] getContents()

{
  return getContentStream().getRawBytes();
}

/**
 * Gets a dictionary object value. 
 * @param val name of the dictionary key comprised between "/" and the next space/special character.
 * @return String properties of the page contained within a dictionary structure.
 */
public String getDictionaryValue(String val)

{
  int keyId = NameObject.computeId(val);
  DictionaryEntry entry = dictionary.getFirstEntry();

  if (PdfDocument.loopGuard || entry != null)
  {
    do
    {
      if ((entry.getKey().getId() == keyId)
          && (entry.getKey().getName().equals(val)))
      {
        PdfObject temp = entry.getValue();
        try
        {
          return new String(temp.getData(), temp.getStart(), temp.getEnd() - temp.getStart(),
              pageStrings[0]).trim();
        }
        catch (UnsupportedEncodingException e)
        {
          // the charset name pageStrings[0] is a hidden literal, blank: the value's bytes are read one to a character
          return new String(temp.getData(), temp.getStart(), temp.getEnd() - temp.getStart(),
              StandardCharsets.ISO_8859_1).trim();
        }
      }
      entry = entry.getNext();
    }
    while (entry != null);
  }
  return "";
}

public PageDimensions getDimensions()

{
  load();
  return pageBoxes.getDimensions();
}

/**
 * A property to get Page rotation.
 * @return int representing the page rotation.
 */
public int getRotate()

{
	load();
	return rotate;
}
}
