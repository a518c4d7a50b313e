/*
 * Wraps a structure-element dictionary from a source PDF so it can be written again into the
 * merged document's structure tree. load walks the dictionary once, takes over the entries it
 * recognises by key code, disables most of them, and sets included to false when the element's
 * page lies outside the merged page range. Kid items gathered through addKid are bound to page
 * resources by applyResource. draw then writes the remaining entries plus rebuilt parent, Pg and
 * kids entries, and adds parent-tree entries for kids not yet registered. load must run before
 * acceptsPage and draw, which read the fields it fills.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.KItem;
import com.dravomex.dynamicpdf.KidEntry;
import com.dravomex.dynamicpdf.KidItem;
import com.dravomex.dynamicpdf.OrderedElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class ContentStructureElement extends StructureElement {

   /**
    * Source dictionary. load disables the entries it takes over, and draw writes what remains
    * through drawEntries before adding its own entries.
    */
   private PdfDictionary dictionary = null;
   private MergeContext context = null;
   /**
    * Set by load for the key-16 entry; draw then writes a parent reference in its place.
    */
   private boolean hasParentRef = false;
   /**
    * Kid items added by addKid, created on first use, so null means none were added; the methods
    * below test for null before indexing.
    */
   private ArrayList kidItems = null;
   private PdfObject referencedObject = null;
   private IndirectRef pageRef = null;
   private int[] pageNumbers = null;
   /**
    * Cleared by load when the page reference points outside the merged page range; isSpecialTag
    * reports it.
    */
   boolean included = true;
   /**
    * Zero-based page position worked out in draw and passed to every kid's draw call; stays -1
    * when there is no page reference or the page has no output object.
    */
   private int pageIndex = -1;
   private boolean artifact = false;
   private String typeName = "";


   public ContentStructureElement(PdfDictionary dictionary, MergeContext context) {
      this.dictionary = dictionary;
      this.context = context;
   }

   /**
    * Writes each drawable kid item. For each kid that is not a content item and not registered,
    * and whose page already has an object number (0 or more), it adds a parent-tree entry keyed by
    * that number and the kid's content id that points back to this element.
    */
   private void drawKidItems(DocumentWriter writer) {
      boolean loopGuard = PdfDocument.loopGuard;
      int i = 0;
      if(loopGuard || i < this.kidItems.size()) {
         do {
            if(((KidItem)this.kidItems.get(i)).isDrawable()) {
               ((KidItem)this.kidItems.get(i)).draw(writer, this.pageIndex);
            }

            if(!((KidItem)this.kidItems.get(i)).isContentItem() && !((KidItem)this.kidItems.get(i)).isRegistered()
                  && writer.getDocument().getPages().getPage(((KidItem)this.kidItems.get(i)).getPageIndex()).getObjectNumber() >= 0) {
               writer.getDocument().getStructureTreeRoot()
                     .addParentTreeEntry(writer.getDocument().getPages().getPage(((KidItem)this.kidItems.get(i)).getPageIndex()).getObjectNumber(),
                     ((KidEntry)this.kidItems.get(i)).getContentId(), this);
            }
         } while(++i < this.kidItems.size());
      }
   }

   /**
    * Returns the artifact state that load reads from the key-1 entry.
    */
   public boolean getFlagged() {
      return this.artifact;
   }

   @Override
   public void applyResource(Resource resource, int pageNumber) {
      boolean loopGuard = PdfDocument.loopGuard;
      if(this.kidItems != null) {
         int i = 0;
         if(loopGuard || i < this.kidItems.size()) {
            do {
               KidItem item = (KidItem)this.kidItems.get(i);
               if(item.isContentItem()) {
                  KItem contentItem = (KItem)item;
                  if(contentItem.getResource() == null && contentItem.appliesTo(pageNumber)) {
                     contentItem.setResource(resource);
                     contentItem.setResolved(true);
                     if(!loopGuard) {
                        return;
                     }
                  }
               }
            } while(++i < this.kidItems.size());
         }
      }
   }

   @Override
   public void addChild(StructureElement element) {
      boolean loopGuard = PdfDocument.loopGuard;
      int i = 0;
      if(loopGuard || i < super.getKids().getCount()) {
         do {
            if(super.getKids().get(i) != null && !super.getKids().get(i).isContent()
                  && ((OrderedElement)super.getKids().get(i)).getElement() == element) {
               super.getKids().remove(super.getKids().get(i));
            }
         } while(++i < super.getKids().getCount());
      }
   }

   void addKid(Object kid) {
      if(this.kidItems == null) {
         this.kidItems = new ArrayList<>();
      }

      this.kidItems.add(kid);
   }

   /**
    * Returns included. pageNumbers is kept for acceptsPage, and parent is only set when it is
    * non-null.
    */
   boolean load(StructureElement parent, int[] pageNumbers, int startPage, int pageCount, StructureTreeRoot treeRoot) {
      boolean loopGuard = PdfDocument.loopGuard;
      this.pageNumbers = pageNumbers;
      if(parent != null) {
         super.setParent(parent);
      }

      DictionaryEntry entry = this.dictionary.getFirstEntry();
      if(loopGuard || entry != null) {
         do {
            // Dispatch on the entry's key code
            int code = entry.getKey().getCode();
            handled: {
               typeEntry: {
                  if(code != 1) {
                     identifierEntry: {
                        pageEntry: {
                           if(code != 11) {
                              if(code != 16) {
                                 if(code != 19) {
                                    if(code != 580) {
                                       if(code != 1063) {
                                          break handled;
                                       }
                                       break pageEntry;
                                    }
                                    break identifierEntry;
                                 }
                                 break typeEntry;
                              }
                           } else {
                              this.referencedObject = entry.getValue();
                              entry.setEnabled(false);
                              if(!loopGuard) {
                                 break handled;
                              }
                           }
                           this.hasParentRef = true;
                           entry.setEnabled(false);
                           if(!loopGuard) {
                              break handled;
                           }
                        }
                        if(entry.getValue() instanceof IndirectRef) {
                           this.pageRef = (IndirectRef)entry.getValue();
                        }
                        entry.setEnabled(false);
                        if(!loopGuard) {
                           break handled;
                        }
                     }
                     if(entry.getValue() instanceof PdfStringObject) {
                        super.setIdentifier(((PdfStringObject)entry.getValue()).getValue());
                        if(!loopGuard) {
                           break handled;
                        }
                     }
                     // An identifier given indirectly is resolved through the merge context and
                     // used only if it resolves to a string.
                     if(!(entry.getValue() instanceof IndirectRef) || !(entry.getValue().resolve(this.context) instanceof PdfStringObject)) {
                        break handled;
                     }
                     super.setIdentifier(((PdfStringObject)entry.getValue().resolve(this.context)).getValue());
                     if(!loopGuard) {
                        break handled;
                     }
                  }
                  // The artifact state is left unchanged unless the target tree root is enabled
                  // and not ignored.
                  if(!treeRoot.isEnabled() || treeRoot.isIgnored()) {
                     break handled;
                  }
                  this.artifact = StructureTreeRoot.isArtifact(entry.getValue(), this.context);
                  if(!loopGuard) {
                     break handled;
                  }
               }
               if(entry.getValue() instanceof NameObject) {
                  this.typeName = ((NameObject)entry.getValue()).getName();
               }
            }
            entry = entry.getNext();
         } while(entry != null);
      }

      IndirectRef ref = this.pageRef;
      // The range test only runs when the key-11 value is an integer and the page reference
      // resolves to a page object.
      if(ref != null && ref.getTarget() != null && this.pageRef.getTarget().getObject() != null && this.getReferencedObject() instanceof IntObject) {
         int pageNumber = this.pageRef.getTarget().getPage().getNumber();
         // The kept pages are indexes startPage-1 up to startPage-1+pageCount, with the upper
         // bound excluded. With startPage 3 and pageCount 2, pages 2 and 3 stay, while page 4 sets
         // included to false.
         if(pageNumber < startPage - 1 || pageNumber >= pageCount + startPage - 1) {
            this.included = false;
         }
      }

      return this.included;
   }

   @Override
   public boolean acceptsPage(PdfPage page, int pageNumber) {
      if(this.kidItems != null) {
         for(int i = 0; i < this.kidItems.size(); i++) {
            if(((KidItem)this.kidItems.get(i)).getPageReference().getTarget().getPage() == page) {
               int j;
               int checkEntry;
               if(PdfDocument.loopGuard) {
                  j = 0;
                  checkEntry = 1;
               } else {
                  j = 0;
                  checkEntry = 0;
               }
               while(true) {
                  if(checkEntry != 0) {
                     if(this.pageNumbers[j] == pageNumber && ((KidItem)this.kidItems.get(i)).isContentItem()) {
                        return true;
                     }
                     j++;
                     checkEntry = 0;
                     continue;
                  }
                  if(j >= this.pageNumbers.length) {
                     break;
                  }
                  checkEntry = 1;
               }
            }
         }
         return false;
      }
      return false;
   }

   @Override
   public void draw(DocumentWriter writer) {
      boolean loopGuard = PdfDocument.loopGuard;
      done: {
         if(this.dictionary != null) {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            this.dictionary.drawEntries(writer);
            if(this.hasParentRef) {
               writer.writeName(getTypeKey());
               // With no parent, the reference points at the structure tree root's object.
               // Otherwise it points at the number stored for the parent in the root's element
               // index.
               writer.writeReferenceShallow(super.getParent() == null ? writer.getDocument().getStructureTreeRoot().getObjectNumber()
                     : Integer.parseInt(writer.getDocument().getStructureTreeRoot().getElementIndex().get(super.getParent()).toString()));
            }

            IndirectRef ref = this.pageRef;
            int i = 0;
            if(ref != null) {
               // The Pg entry is written only when the page already has an output object number of
               // 0 or more.
               int pageObject = writer.getPageObjectNumber(ref.getTarget().getPage());
               if(pageObject >= 0) {
                  writer.writeName(StructureElement.text_Pg);
                  this.getPageRef().draw(writer);
                  int j = 0;
                  if(loopGuard || j < writer.getDocument().getPages().size()) {
                     do {
                        int next = j + 1;
                        // getPageObject is asked with j+1 while pageIndex stores j. A match at
                        // getPageObject(3) therefore gives pageIndex 2.
                        if(pageObject == writer.getPageObject(next)) {
                           this.pageIndex = j;
                           if(!loopGuard) {
                              break;
                           }
                        }
                        j = next;
                     } while(j < writer.getDocument().getPages().size());
                  }
               }
            }

            ArrayList list = this.kidItems;
            if(list != null) {
               // A single kid item with no child elements is written bare, not inside an array.
               // Its key is only written when it is drawable, but the parent-tree check still
               // runs.
               if(list.size() == 1 && super.getKids().getCount() == 0) {
                  if(((KidItem)this.kidItems.get(0)).isDrawable()) {
                     writer.writeName(getKidsKey());
                     ((KidItem)this.kidItems.get(0)).draw(writer, this.pageIndex);
                  }

                  if(((KidItem)this.kidItems.get(0)).isContentItem() || ((KidItem)this.kidItems.get(0)).isRegistered()
                        || writer.getDocument().getPages().getPage(((KidItem)this.kidItems.get(0)).getPageIndex()).getObjectNumber()
                        < 0) {
                     break done;
                  }

                  writer.getDocument().getStructureTreeRoot()
                        .addParentTreeEntry(writer.getDocument().getPages().getPage(((KidItem)this.kidItems.get(0)).getPageIndex()).getObjectNumber(),
                        ((KidEntry)this.kidItems.get(0)).getContentId(), this);
                  if(!loopGuard) {
                     break done;
                  }
               }

               // When there are both child elements and kid items, the children come first in one
               // array, then the kid items.
               if(super.getKids() != null && super.getKids().getCount() > 0 && this.kidItems.size() > 0) {
                  writer.writeName(getKidsKey());
                  writer.writeArrayOpen();
                  if(super.getKids() != null && super.getKids().getCount() > 0) {
                     int j = 0;
                     if(loopGuard || j < super.getKids().getCount()) {
                        do {
                           super.getKids().get(j).draw(writer, this.pageIndex);
                        } while(++j < super.getKids().getCount());
                     }
                  }

                  this.drawKidItems(writer);
                  writer.writeArrayClose();
                  if(!loopGuard) {
                     break done;
                  }
               }

               // An empty kid-item list writes no kids entry at all.
               if(this.kidItems.size() <= 0) {
                  break done;
               }

               writer.writeName((byte)75);
               writer.writeArrayOpen();
               this.drawKidItems(writer);
               writer.writeArrayClose();
               if(!loopGuard) {
                  break done;
               }
            }

            // Reached only when there are no kid items. A single child is written bare, and
            // several children go in an array.
            if(super.getKids() != null) {
               writer.writeName(getKidsKey());
               if(super.getKids().getCount() == 1) {
                  super.getKids().get(0).draw(writer, this.pageIndex);
                  if(!loopGuard) {
                     break done;
                  }
               }

               writer.writeArrayOpen();
               if(loopGuard || i < super.getKids().getCount()) {
                  do {
                     super.getKids().get(i).draw(writer, this.pageIndex);
                  } while(++i < super.getKids().getCount());
               }

               writer.writeArrayClose();
            }
         }
      }

      // Closing the dictionary and ending the object happen after every branch of the done block.
      writer.writeDictionaryClose();
      writer.writeEndObject();
   }

   @Override
   public boolean isStructure() {
      ArrayList list = this.kidItems;
      boolean result = false;
      boolean noneDrawable = true;
      if(list != null) {
         if(list.size() == 1 && !((KidItem)this.kidItems.get(0)).isDrawable()) {
            return true;
         }

         scan: {
            int i;
            if(PdfDocument.loopGuard) {
               i = 0;
            } else {
               i = 0;
               if(i >= this.kidItems.size()) {
                  break scan;
               }
            }

            do {
               if(((KidItem)this.kidItems.get(i)).isDrawable()) {
                  noneDrawable = false;
               }
            } while(++i < this.kidItems.size());
         }

         result = noneDrawable;
      } else if(super.getKids() != null && (super.getKids() == null || super.getKids().getCount() <= 0)) {
         result = true;
      }

      return result;
   }

   @Override
   public boolean isEmbedded() {
      // True when there is no child list or it holds no children.
      return super.getKids() == null || super.getKids() != null && super.getKids().getCount() <= 0;
   }

   @Override
   public boolean isVisibleTag() {
      // True as soon as any kid item is visible. It is false with no kid items.
      if(this.kidItems != null) {
         int i;
         if(PdfDocument.loopGuard) {
            i = 0;
         } else {
            i = 0;
            if(i >= this.kidItems.size()) {
               return false;
            }
         }

         do {
            if(((KidItem)this.kidItems.get(i)).isVisible()) {
               return true;
            }
         } while(++i < this.kidItems.size());
      }

      return false;
   }

   @Override
   public boolean isSpecialTag() {
      return this.included;
   }

   PdfObject getReferencedObject() {
      return this.referencedObject;
   }

   IndirectRef getPageRef() {
      return this.pageRef;
   }
}
