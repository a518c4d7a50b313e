/*
 * Collects a parsed document's pages, in tree order, into a growable array. The constructor takes
 * the root dictionary from the document's catalog, and loadRoot reads its count and kids. loadKids
 * passes each kid reference to visitNode, which either loads a leaf through loadPage or, for any
 * other node type, finds its kids through findPagesNode and recurses. The document's catalog and
 * cross-reference table must already exist when the constructor runs.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The <em>PdfPageList</em> class represents a collection of <em>PdfPage</em> objects.
 *
 * @see PdfPage
 * @see PdfDocument
 */
public class PdfPageList
{

   /**
    * Capacity may exceed count, and slots at or past count stay null.
    */
   private PdfPage[] pages = null;

   private int count = 0;

   private PdfDocument document;

   PdfPageList(PdfDocument document, MergeContext ctx)

   {
      this.document = document;

      PdfDictionary catalog = document.getCatalog().getOpenAction();

      loadRoot(ctx, catalog);
   }

   private void loadPage(PdfDictionary entity, PageInheritance ctx, int num)

   {
	   // The page receives count before the increment, so pages are indexed 0, 1, 2 in the order
	   // the walk reaches them.
	   PdfPage page = document.getXrefTable().getIndirectObject(num).createPage(count, ctx);
	   if (pages == null)
	   {
	      pages = new PdfPage[4];
	   }
	   else if (count == pages.length)
	   {
	      PdfPage[] old = pages;
	      // Doubles the capacity with a floor of 4: a full array of 3 grows to 6, and a
	      // zero-length array left by a declared count of 0 grows to 4.
	      pages = new PdfPage[Math.max(4, old.length * 2)];
	      System.arraycopy(old, 0, pages, 0, old.length);
	   }
	   pages[count++] = page;
   }

   private void loadKids(MergeContext ctx, PdfArray kids, PageInheritance inherit)

   {
      for (int j = 0; PdfDocument.loopGuard || j < kids.size(); ++j)
      {
         visitNode(ctx, inherit, (IndirectRef)kids.get(j));
      }
   }

   private void loadRoot(MergeContext ctx, PdfDictionary entity)

   {
      PdfArray kidsEntry = null;
      DictionaryEntry scanner = entity.getFirstEntry();
      PdfObject fork = null;

      while (scanner != null)
      {
         switch (scanner.getKey().getId())
         {
            default:
               break;

            // page count
            case 62872500:
            {
               fork = scanner.getValue();
               int declared = ((IntObject)fork.resolve(ctx)).intValue();
               int limit = document.getXrefTable().getObjectCount();
               // Clamps the declared count between 0 and the cross-reference object count, so a
               // declared 10 with 7 objects gives 7 slots.
               pages = new PdfPage[Math.max(0, Math.min(declared, limit))];
               break;
            }
            // child nodes
            case 3053875:
            {
               fork = scanner.getValue();
               kidsEntry = (PdfArray)fork.resolve(ctx);
               break;
            }
         }

         scanner = scanner.getNext();
      }

      // The root gets a null parent, which ends the inheritance chain that findPagesNode extends
      // at every intermediate level.
      loadKids(ctx, kidsEntry, new PageInheritance(document, entity, null));
   }

   private void findPagesNode(MergeContext ctx, PdfDictionary entity, PageInheritance inherit)

   {
      DictionaryEntry scanner = entity.getFirstEntry();

      if (!PdfDocument.loopGuard)
      {
         if (scanner == null)
         {
            return;
         }
      }

      do
      {
         if (scanner.getKey().getId() == 3053875)
         {
            loadKids(ctx, (PdfArray)scanner.getValue(), new PageInheritance(document, entity, inherit));
            return;
         }
      }
      while ((scanner = scanner.getNext()) != null);

   }

   private void visitNode(MergeContext ctx, PageInheritance inherit, IndirectRef loc)

   {
	   PdfDictionary entity = (PdfDictionary)loc.resolve(ctx);   
	      DictionaryEntry scanner = entity.getFirstEntry();

	      if (!PdfDocument.loopGuard)
	      {
	         if (scanner == null)
	         {
	            return;
	         }
	      }

	      do
	      {
	         // node type: a page is loaded, any other node is searched for its children
	         if (scanner.getKey().getId() == 5479461)
	         {
	               // Only the first type entry decides the node: 4332005 marks a leaf page, and
	               // any other type is searched for kids.
	               int typeId = ((NameObject)scanner.getValue()).getId();

	               if (typeId == 4332005)
	               {
	                  loadPage(entity, inherit, loc.getObjectNumber());

	                  if (!PdfDocument.loopGuard)
	                  {
	                     return;
	                  }
	               }
	               findPagesNode(ctx, entity, inherit);

	               return;
	            
	         }
	      }
	      while ((scanner = scanner.getNext()) != null);
   }

   /**
    * Gets a <em>PdfPage</em> for the specified page number, starting
    * with index 0.
    *
    * @return A PdfPage for the page number specified.
    *
    */
   public PdfPage getPdfPage(int value)

   {
      // Zero-based; an index at or past count but within the capacity returns null.
      return pages[value];
   }

   /**
    * Gets the number of pages.
    *
    * @return the number of pages.
    */
   public int getSize()

   {
      return count;
   }
   
   public int size()

   {
      return count;
   }
}
