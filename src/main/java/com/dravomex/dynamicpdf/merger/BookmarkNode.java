/*
 * Builds a tree of outline items from source dictionaries during a merge and exposes the parsed
 * style, color and action data. buildChildren marks each dictionary as visited, has parseEntries
 * copy the recognised entries into fields and recurse into the child dictionary, then chains the
 * returned sibling dictionaries into next links. One identity-based visited map is shared across
 * the whole walk, so a dictionary reached twice ends the chain or skips the child instead of
 * looping. Recognised entries are marked not included, and draw writes the dictionary's entries
 * back only when an unrecognised key was seen.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.IdentityHashMap;
import java.util.Map;

public class BookmarkNode
{
     private BookmarkNode child;
     private BookmarkNode next;
     private PdfDictionary itemDict;
     private PdfArray colorEntries;
     private PdfDictionary uriAction;
     private PdfObject destination;
     private PdfStringObject fontName;
     private TextStyle textStyle;
     private boolean underlined;
     /**
      * Set by parseEntries when any key falls outside its switch; while it stays false, draw
      * writes nothing.
      */
     private boolean entriesLoaded;

     /**
      * Only stores the dictionary; the fields keep these defaults until parseEntries runs through
      * buildChildren.
      */
     BookmarkNode(PdfDictionary dict)
     {
          child = null;
		  next = null;
          uriAction = null;
          destination = null;
          fontName = null;
          textStyle = TextStyle.REGULAR;
          underlined = false;
          entriesLoaded = false;
          colorEntries = null;
          itemDict = dict;
     }

     // Reads the known entries and returns the dictionary of the following sibling, if any.
     private PdfDictionary parseEntries(MergeContext context)
     {
          return parseEntries(context, new IdentityHashMap<PdfDictionary, Boolean>());
     }

     /**
      * Walks every entry once, resolving each recognised value through the context into a field
      * and marking the entry not included. The visited map is passed on so a child subtree shares
      * cycle tracking with its parent. The casts assume each resolved value has the expected type;
      * otherwise a ClassCastException is thrown.
      */
     private PdfDictionary parseEntries(MergeContext context, Map<PdfDictionary, Boolean> visited)
     {
          PdfDictionary nextDict = null;
          for (DictionaryEntry entry = itemDict.getFirstEntry(); entry != null; entry = entry.getNext())
          {
               switch (entry.getKey().getHash())
               {
                    case 1:
					{
						uriAction = (PdfDictionary)entry.getValue().resolve(context);
						entry.setIncluded(false);
						break;
					}
                    case 3:
					{
						colorEntries = (PdfArray)entry.getValue().resolve(context);
						entry.setIncluded(false);
						break;
					}
                    case 6:
                    {
						int j = ((IntObject)entry.getValue().resolve(context)).getIntValue();
                         // Values 0 to 3 map to regular, italic, bold and bold italic, so 3
                         // combines the 1 and 2 cases; any other value leaves the style as it was,
                         // which is regular by default.
                         switch(j){
							 case 0: textStyle = TextStyle.REGULAR; break;
							 
							 case 1: textStyle = TextStyle.ITALIC; break;
							 
							 case 2: textStyle = TextStyle.BOLD; break;
							 
							 case 3: textStyle = TextStyle.BOLD_ITALIC; break;
						 }
						 
						entry.setIncluded(false);
						break;
                    }
					
                    case 62872500:
					{
						// Any positive value sets the flag; zero or a negative value leaves it
						// false.
						if(((IntObject)entry.getValue().resolve(context)).getIntValue() > 0)
							underlined = true;
						
						entry.setIncluded(false);
                         break;
                    }
                    case 111619316:
                         PdfDictionary childDict = (PdfDictionary)entry.getValue().resolve(context);
                         // A child dictionary that is already visited is skipped, which stops a
                         // subtree that points back to an ancestor; otherwise the whole child
                         // chain is built before parsing continues.
                         if (childDict != null && !visited.containsKey(childDict))
                         {
                              child = new BookmarkNode(childDict);
                              child.buildChildren(context, visited);
                         }
                         entry.setIncluded(false);
						 break;
                    case 3825204:
                    {
						// The sibling is returned rather than built here, so buildChildren can
						// chain siblings in a loop instead of recursing once per sibling.
						nextDict = (PdfDictionary)entry.getValue().resolve(context);
						entry.setIncluded(false);
                         break;
                    }
                    case 1203444:
                         destination = entry.getValue().resolve(context);
                         entry.setIncluded(false);
						 break;
                    // These three keys are only dropped from output; their values are not kept.
                    case 4401526:
					{
						entry.setIncluded(false);
						break;
					}
                    case 3284212:
					{
                        entry.setIncluded(false);
						break;
                    }
                    case 277293402:
					{
						entry.setIncluded(false);
						break;
					}
                    case 346508069:
                    {
						fontName = (PdfStringObject)entry.getValue().resolve(context);
						entry.setIncluded(false);
						break;
					}
                    default:
                         // unrecognised entries are written out again by draw
                         entriesLoaded = true;
                         break;
               }
          }

          return nextDict;
     }

     /**
      * Scans the action dictionary and keeps the value of the hash-4 key, the last one if it
      * appears more than once. A hash-19 key whose name has any hash other than 2028847 makes the
      * method return null at once, whatever came before. Expects uriAction to be non-null, which
      * getDestination checks.
      */
     private PdfObject findDestinationValue()
     {
          PdfObject result = null;
          DictionaryEntry entry = uriAction.getFirstEntry();

          while (entry != null)
          {
               switch (entry.getKey().getHash())
               {

                    case 4:
                         result = entry.getValue();
                         break;
                    case 19:
                         if (((NameObject) entry.getValue()).getHash() == 2028847) break;
                         return null;
               }
               entry = entry.getNext();
          }

          return result;
     }

     public void draw(DocumentWriter writer)
     {
          if (entriesLoaded) itemDict.drawEntries(writer);
     }

     void setNext(BookmarkNode node)
     {
          next = node;
     }

     /**
      * Starts a fresh identity map, so cycles are detected by object reference: two distinct
      * dictionaries with equal contents are both processed.
      */
     void buildChildren(MergeContext context)
     {
          buildChildren(context, new IdentityHashMap<PdfDictionary, Boolean>());
     }

     private void buildChildren(MergeContext context, Map<PdfDictionary, Boolean> visited)
     {
          // This node is marked before parsing so a child or sibling that refers back to it is not
          // rebuilt.
          visited.put(itemDict, Boolean.TRUE);
          PdfDictionary nextDict = parseEntries(context, visited);
          BookmarkNode node = null;
          // Each pass marks the sibling dictionary, links a new node after the current one and
          // parses it, which may recurse into its own children. The loop ends at a missing or
          // already visited sibling, so a sibling cycle still yields a finite chain.
          for (node = this; nextDict != null && !visited.containsKey(nextDict); node = node.getNext())
          {
               visited.put(nextDict, Boolean.TRUE);
               node.setNext(new BookmarkNode(nextDict));
               nextDict = node.getNext().parseEntries(context, visited);
          }
     }

     public boolean isUnderlined()
     {
          return underlined;
     }

     public TextStyle getTextStyle()
     {
          return textStyle;
     }

     public PdfStringObject getFontName()
     {
          return fontName;
     }

     public PdfArray getColorEntries()
     {
          return colorEntries;
     }

     public BookmarkNode getChild()
     {
          return child;
     }

     public BookmarkNode getNext()
     {
          return next;
     }

     public RgbColor getRgbColor()
     {
          RgbColor color = null;
          // Returns null when no color entry was read; otherwise the first three items are read as
          // numbers, so [1 0 0] gives RgbColor(1, 0, 0).
          if (colorEntries == null) return null;
          color = new RgbColor(((IntObject)colorEntries.getItem(0)).getFloatValue(),
               ((IntObject) colorEntries.getItem(1)).getFloatValue(),
               ((IntObject) colorEntries.getItem(2)).getFloatValue());
          return color;
     }

     public Action getAction()
     {
          Action action = null;
          
          // An action dictionary takes precedence over a destination; with neither, null is
          // returned.
          if (uriAction != null)
          {
               action = new ImportedAction(uriAction);

               return (Action) action;
          }
          else if (destination != null) {
               action = new ImportedDestination(destination);
               return (Action) action;
          }
          else
               return (Action) action;
     }

     public PdfObject getDestination()
     {
          PdfObject result = null;
          // Follows the same precedence as getAction, but with an action dictionary the result can
          // still be null when findDestinationValue rejects it or finds no value.
          if (uriAction != null)
               result = findDestinationValue();
          else if (destination != null)
               result = destination;
          return result;
     }
}
