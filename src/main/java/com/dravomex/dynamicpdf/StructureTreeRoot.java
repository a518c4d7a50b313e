/*
 * Collects a document's logical structure and writes it as a structure tree root object. Elements
 * come in through addElement and addChildElement, which fill elementIndex, the top-level
 * elementList, the role map and the attribute classes. When a merged document is read, buildTree
 * takes its root dictionary instead: it gathers role map entries, class map entries and
 * integer-keyed reference mappings, then builds the root children with MergeStructureBuilder.
 * drawStructureTreeRoot prunes flagged elements after a merge, sorts the top-level items and gives
 * every indexed element a resource number. It then writes the root dictionary and, when there are
 * identifiers, an ID tree object, and the attribute class objects follow it. The numbers it writes
 * for the ID tree and class map assume the consecutive object count that getRequiredPdfObjects
 * reports.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ContentStructureElement;
import com.dravomex.dynamicpdf.merger.DictionaryEntry;
import com.dravomex.dynamicpdf.merger.IndirectRef;
import com.dravomex.dynamicpdf.merger.IntObject;
import com.dravomex.dynamicpdf.merger.MergeContext;
import com.dravomex.dynamicpdf.merger.MergeNull;
import com.dravomex.dynamicpdf.merger.MergeStructureBuilder;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class represents an indirect object that contains information about a document's logical
 * structure.
 * 
 */
public class StructureTreeRoot extends Resource {

	/**
	 * Four messages decoded once when the class loads; addAttributeClasses and registerTagType
	 * join them around a name when they throw GeneratorException.
	 */
	private static String[] errorMessages = {
			StructureTreeRoot.decryptString(stringToChars("")),
			StructureTreeRoot.decryptString(stringToChars("")),
			StructureTreeRoot.decryptString(stringToChars("")),
			StructureTreeRoot.decryptString(stringToChars(""))
	};

	/**
	 * Written as the Type value of the root dictionary.
	 */
	private static byte typeNameBytes[] = new byte[] { 'S', 't', 'r', 'u', 'c', 't', 'T', 'r', 'e', 'e', 'R', 'o', 'o', 't' };

	private static byte roleMapKey[] = new byte[] { 'R', 'o', 'l', 'e', 'M', 'a', 'p' };

	private static byte classMapKey[] = new byte[] { 'C', 'l', 'a', 's', 's', 'M', 'a', 'p' };

	private static byte reservedKey[] = new byte[] {};

	/**
	 * Key written before the shallow reference to the KidsArrayResource added during drawing.
	 */
	private static byte kidsArrayKey[] = new byte[] { 'P', 'a', 'r', 'e', 'n', 't', 'T', 'r', 'e', 'e' };

	private static byte idTreeKey[] = new byte[] { 'I', 'D', 'T', 'r', 'e', 'e' };

	/**
	 * Key written before the document's structure count.
	 */
	private static byte structureCountKey[] = new byte[] { 'P', 'a', 'r', 'e', 'n', 't', 'T', 'r', 'e', 'e', 'N', 'e', 'x', 't', 'K', 'e', 'y' };

	/**
	 * Single-byte key written before the top-level element, or before the array of top-level
	 * elements.
	 */
	private static byte kidsKey = 75;

	/**
	 * Key of the array that the ID tree object holds.
	 */
	private static byte idEntriesKey[] = new byte[] { 'N', 'a', 'm', 'e', 's' };

	private static byte spareKey[] = new byte[] {};

	/**
	 * Top-level OrderedElements, meaning elements with no parent; they stay in insertion order
	 * until drawStructureTreeRoot sorts them by order.
	 */
	private ElementList elementList = new ElementList(10);

	private Object owner;

	private Object sourceObject;

	/**
	 * Maps a role name to its tag type; it stays null until needed, and writeRoleMap skips a null
	 * map.
	 */
	private Hashtable roleMap;

	/**
	 * Class map entries copied by name from a merged document; the first value seen for a name is
	 * kept.
	 */
	private Hashtable namedResources;

	private Hashtable attributeClasses;

	/**
	 * Every registered element, with an Integer that is 0 until drawStructureTreeRoot stores the
	 * element's resource number; the key set also serves as the registered-element set.
	 */
	private Hashtable elementIndex = new Hashtable();

	private PageEntryList pageTable = new PageEntryList(10);

	/**
	 * Stays -1 until the root object is begun in drawStructureTreeRoot.
	 */
	private int objectNumber = -1;

	private boolean marked = false;

	private boolean includeDefaultAttributes = false;

	/**
	 * Built by buildTree only when a children entry exists; findElement reads it with no null
	 * check.
	 */
	private MergeStructureBuilder rootChildren = null;

	// <ArrayList> each entry is an int[2][] array.
	// [i][0][0] is the integer key read from the merged array
	// [i][1] holds the object numbers of the references stored under that key
	private ArrayList mcidMappings = null;

	/**
	 * Sums array sizes, plus one per reference value, over newly added class map entries.
	 */
	private int childCount = 0;

	/**
	 * Set by buildTree so that drawing first removes flagged structure elements.
	 */
	private boolean needsCleanup = false;

	private ArrayList identifiedElements = null;

	/**
	 * When true, collectAttributes scans class map values for marked content until marked is set.
	 */
	private boolean strictMode = false;

	private boolean suspects = false;

	public StructureTreeRoot() {
		super(Resource.newUid());

	}

	/**
	 * Builds one {{key},{object numbers}} entry: a reference that resolves to a dictionary gives
	 * one number, and a reference to an array or a direct array gives one number per slot. Any
	 * other value adds nothing; for example, key 3 with [ref 12, null, ref 15] becomes
	 * {{3},{12,0,15}}.
	 */
	private void addMcidEntry(int mcid, PdfObject contents, MergeContext mergeContext) {
		int[][] mcidEntry = new int[2][];
		mcidEntry[0] = new int[1];
		mcidEntry[0][0] = mcid;

		if (contents instanceof IndirectRef) {
			if (((IndirectRef) contents).resolve(mergeContext) instanceof PdfDictionary) {
				mcidEntry[1] = new int[1];
				mcidEntry[1][0] = ((IndirectRef) contents).getObjectNumber();
				mcidMappings.add(mcidEntry);
				return;
			}

			if (((IndirectRef) contents).resolve(mergeContext) instanceof PdfArray) {
				PdfArray arr = (PdfArray) ((IndirectRef) contents).resolve(mergeContext);
				mcidEntry[1] = new int[arr.size()];
				for (int j = 0; j < arr.size(); j++) {
					// Null slots keep the 0 of the fresh array; every other slot is cast to
					// IndirectRef, so any other kind of object throws ClassCastException.
					if (!(arr.get(j) instanceof MergeNull)) {
						mcidEntry[1][j] = ((IndirectRef) arr.get(j)).getObjectNumber();
					}
				}
				mcidMappings.add(mcidEntry);
			}

		} else if (contents instanceof PdfArray) {
			PdfArray arr = (PdfArray) contents;
			mcidEntry[1] = new int[arr.size()];
			for (int j = 0; j < arr.size(); j++) {
				if (!(arr.get(j) instanceof MergeNull)) {
					mcidEntry[1][j] = ((IndirectRef) arr.get(j)).getObjectNumber();
				}
			}
			mcidMappings.add(mcidEntry);

		}

	}

	/**
	 * A null list is ignored; a name already present must map to the very same AttributeClass
	 * instance (identity, not equals), or GeneratorException is thrown.
	 */
	private void addAttributeClasses(AttributeClassList classes) {
		if (classes == null) {
			return;
		}
		if (attributeClasses == null) {
			attributeClasses = new Hashtable(classes.size());
		}
		for (int i = 0; i < classes.size(); i++) {
			String name = classes.getAttributeClass(i).getName();
			Object cached = attributeClasses.get(name);

			if (cached == null) {
				attributeClasses.put(name, classes.getAttributeClass(i));
			} else {
				if (classes.getAttributeClass(i) != cached) {
					throw new GeneratorException(errorMessages[1] + name + errorMessages[0]);
				}
			}

		}

	}

	/**
	 * Writes each role name followed by its tag type's toString as a name pair; Hashtable gives no
	 * fixed order.
	 */
	private void writeRoleMap(DocumentWriter writer) {

		if (roleMap == null) {
			return;
		}

		writer.writeName(roleMapKey);
		writer.writeDictionaryOpen();
		Enumeration e = roleMap.keys();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			writer.writeName(o.toString());
			writer.writeName(roleMap.get(o).toString());

		}
		writer.writeDictionaryClose();

	}

	/*
	 * Writes the identifier tree object: an array pairing each identified element's text with a
	 * reference to the element.
	 */
	private void writeIdTree(DocumentWriter writer, ArrayList identifiedElements) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(idEntriesKey);
		writer.writeArrayOpen();

		// The list has already been sorted by IdentifierComparator, and elementIndex must already
		// hold resource numbers, so this runs only after the numbering loop in
		// drawStructureTreeRoot.
		for (int i = 0; i < identifiedElements.size(); i++) {
			writer.writeTo(identifiedElements.get(i).toString());
			writer.writeReferenceShallow(((Integer) elementIndex.get(identifiedElements.get(i))).intValue());
		}
		writer.writeArrayClose();
		writer.writeDictionaryClose();
		writer.writeEndObject();

	}

	/**
	 * Each item must resolve to a dictionary; the last entry whose key hash matches supplies the
	 * array, which is used without resolving (collectChildren resolves its own).
	 */
	private void collectKids(PdfArray childArray, MergeContext mergeContext)

	{
		for (int i = 0; i < childArray.size(); i++) {
			PdfDictionary childDictionary = (PdfDictionary) childArray.get(i).resolve(mergeContext);

			DictionaryEntry entry = childDictionary.getFirstEntry();

			PdfArray arr = null;

			while (entry != null) {
				if (entry.getKey().getHashCode() == 3890035) {
					arr = (PdfArray) entry.getValue();
				}
				entry = entry.getNext();
			}

			if (arr != null) {

				collectMcidMappings(arr, mergeContext);

			}

		}

	}

	/**
	 * Maps each key to the standard tag type of its name value. A key already mapped to a
	 * different type is stored under the first free numeric suffix: with Foo and Foo1 taken, it
	 * goes to Foo2. The same type adds nothing.
	 */
	private void addRoleMapEntry(PdfDictionary entryDictionary) {
		for (DictionaryEntry entry = entryDictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
			if (roleMap == null) {
				roleMap = new Hashtable();
			}
			if (roleMap.containsKey((entry.getKey().getName()))) {
				String conflict = entry.getKey().getName();
				StandardTagType st = TagType.getStandardTagType(((NameObject) entry.getValue()).getName());
				// Identity comparison of the stored value and the looked-up standard tag type.
				if (roleMap.get(conflict) != st) {
					int i = 1;
					while (true) {
						String replacement = conflict + "" + i;
						if (!roleMap.containsKey(replacement)) {
							roleMap.put(replacement, st);
							break;
						}
						i++;
					}
				}
			} else {
				roleMap.put((entry.getKey().getName()), TagType.getStandardTagType(((NameObject) entry.getValue()).getName()));
			}
		}
	}

	/**
	 * The table is created even for an empty dictionary, so drawing still writes an empty class
	 * map for it.
	 */
	private void collectAttributes(PdfDictionary attDictionary, MergeContext mergeContext) {
		DictionaryEntry current = attDictionary.getFirstEntry();

		if (namedResources == null) {
			namedResources = new Hashtable();
		}
		if (current == null) {
			return;
		}
		do {

			// A duplicate name keeps the earlier value and does not add to childCount, but
			// strict-mode scanning still looks at it.
			if (!namedResources.containsKey(current.getKey().getName())) {
				namedResources.put(current.getKey().getName(), current.getValue());

				if (current.getValue() instanceof PdfArray) {
					childCount += ((PdfArray) current.getValue()).size();
				} else if (current.getValue() instanceof IndirectRef) {
					childCount++;
				}

			}
			if (this.strictMode && !marked) {
				marked = containsMarkedContent(current.getValue(), mergeContext);
			}

			current = current.getNext();
		} while (current != null);

	}

	// Sorts the items by order, using the first item of the range as the pivot.
	public static void quickSortElements(KidItem items[], int lo0, int hi0) {

		// lo0 must be a valid index; drawStructureTreeRoot calls this only when there are at least
		// two items. Each pass fills the hole left by the pivot, and equal orders can end on
		// either side, so the sort is not stable. Trace for orders [5,3,8,5]: it first gives
		// [3,5,8,5], then the right part becomes [5,8], giving [3,5,5,8].
		KidItem pivot = items[lo0];
		int lo = lo0;
		int hi = hi0;

		while (lo < hi) {
			while ((items[hi].getOrder() >= pivot.getOrder()) && (lo < hi))
				--hi;
			if (lo != hi) {
				items[lo] = items[hi];
				++lo;
			}
			while ((items[lo].getOrder() <= pivot.getOrder()) && (lo < hi))
				++lo;
			if (lo != hi) {
				items[hi] = items[lo];
				--hi;
			}
		}
		items[lo] = pivot;

		if (lo0 < lo)
			quickSortElements(items, lo0, lo - 1);

		if (hi0 > lo)
			quickSortElements(items, lo + 1, hi0);

	}

	/**
	 * A dictionary is tested only through its own entries and not its values; array items are
	 * checked until the first hit, and references are resolved first.
	 */
	public static boolean containsMarkedContent(PdfObject pdfObject, MergeContext re) {
		boolean mc = false;

		if (pdfObject instanceof PdfDictionary) {
			mc = hasMcidEntry(((PdfDictionary) pdfObject).getFirstEntry());
		}

		int i = 0;

		if (pdfObject instanceof PdfArray) {
			for (; !mc && (i < ((PdfArray) pdfObject).size()); i++) {
				mc = containsMarkedContent(((PdfArray) pdfObject).get(i), re);
			}

		} else if (pdfObject instanceof IndirectRef) {

			mc = containsMarkedContent(pdfObject.resolve(re), re);

		}
		return mc;
	}

	/**
	 * Only the first entry with key hash 15 decides: the result is true when its value is a name
	 * with the given hash. Later entries are ignored, and a non-name value throws
	 * ClassCastException.
	 */
	private static boolean hasMcidEntry(DictionaryEntry entry) {
		boolean result = false;

		// This local flag shadows the marked field and never changes it.
		for (boolean marked = false; !result && (entry != null);) {

			if (!marked && (entry.getKey().getHashCode() == 15)) {
				if (665046161 == ((NameObject) entry.getValue()).getHashCode()) {
					result = true;
				}
				marked = true;
			}

			if (marked)
				break;
			entry = entry.getNext();

		}
		return result;
	}

	/**
	 * On an array already sorted by order, puts items with equal order in ascending index, which
	 * restores insertion order after the unstable sort. The inner loop stops at the first
	 * different order. Example: (1,#2),(1,#0),(2,#1) becomes (1,#0),(1,#2),(2,#1); the same array
	 * is returned and nothing is removed.
	 */
	public static KidItem[] mergeDuplicateEntries(KidItem[] elems, int n) {

		for (int i = 0; i < n; i++)
			for (int j = i + 1; j < n; j++) {
				if (elems[i].getOrder() == elems[j].getOrder()) {
					if (elems[i].getIndex() > elems[j].getIndex()) {
						KidItem tmp = elems[i];
						elems[i] = elems[j];
						elems[j] = tmp;
					}
				} else {
					break;
				}
			}

		return elems;
	}

	/**
	 * Runs after drawStructureTreeRoot, so these objects take the numbers after the root and the
	 * optional ID tree, which the class map references count on.
	 */
	private void writeAttributeClasses(DocumentWriter writer) {
		if (attributeClasses == null)
			return;

		Enumeration attributeClassEnum = attributeClasses.elements();

		while (attributeClassEnum.hasMoreElements()) {
			((AttributeClass) attributeClassEnum.nextElement()).writeTo(writer);
		}
	}

	/**
	 * The value may be a reference or a direct dictionary. Kids arrays are processed before this
	 * dictionary's own mapping array, so the kids' entries come first in mcidMappings.
	 */
	private void collectChildren(PdfObject childrenObject, MergeContext mergeContext) {

		PdfDictionary rdEntryDictionary;

		if (childrenObject instanceof IndirectRef) {
			rdEntryDictionary = (PdfDictionary) ((IndirectRef) childrenObject).resolve(mergeContext);
		} else {
			rdEntryDictionary = (PdfDictionary) childrenObject;
		}

		DictionaryEntry rdEntry = rdEntryDictionary.getFirstEntry();

		PdfArray arr = null;
		PdfArray arr2 = null;

		while (rdEntry != null) {

			if (rdEntry.getKey().getHashCode() == 3890035) {
				arr2 = (PdfArray) rdEntry.getValue().resolve(mergeContext);
			}

			if (rdEntry.getKey().getHashCode() == 3053875) {
				// A non-array value under this key is ignored.
				if (rdEntry.getValue() instanceof PdfArray) {
					arr = (PdfArray) rdEntry.getValue();
				}
			}
			rdEntry = rdEntry.getNext();

		}

		if (arr != null) {

			collectKids(arr, mergeContext);

		}

		if (arr2 != null) {

			collectMcidMappings(arr2, mergeContext);

		}
	}

	private void collectMcidMappings(PdfArray arr2, MergeContext mergeContext) {
		if (mcidMappings == null) {
			mcidMappings = new ArrayList();
		}
		// The array is read in pairs: an integer key followed by its value.
		for (int i = 0; i < arr2.size(); i++) {
			// A non-integer key skips itself and the value after it. Example: [0, ref 7, 1, [ref
			// 8, ref 9]] gives {{0},{7}} when ref 7 resolves to a dictionary, and {{1},{8,9}}.
			if (arr2.get(i) instanceof IntObject) {
				int mcid = ((IntObject) arr2.get(i)).getValue();

				addMcidEntry(mcid, arr2.get(++i), mergeContext);

			} else {
				i++;
			}
		}
	}

	/**
	 * Only named tag types go into the role map; a name already mapped must point to the same
	 * TagType instance, or GeneratorException is thrown.
	 */
	private void registerTagType(StructureElement se) {
		if (se.getTagType() == null) {
			return;
		}
		if (se.getTagType().isNamed() == true) {
			if (roleMap == null) {
				roleMap = new Hashtable(3);
			}
			NamedTagType nt = (NamedTagType) se.getTagType();
			Object rmValue = roleMap.get(nt.getName());
			if (rmValue == null) {
				roleMap.put(nt.getName(), nt.getTagType());
			} else {
				if ((TagType) rmValue != nt.getTagType()) {
					throw new GeneratorException(errorMessages[1] + nt.getName() + errorMessages[3] + rmValue + errorMessages[2]);
				}
			}
		}
	}

	/**
	 * A parentless embedded element leaves the index and the top-level list; an element with a
	 * parent is handled by propagateRemoval, which may call back here for the parent.
	 */
	private void removeElement(StructureElement element) {
		if (element.getParent() == null && element.isEmbedded()) {
			if (!elementIndex.containsKey(element)) {
				return;
			}
			elementIndex.remove(element);

			removeRefsTo(element);
		}
		if (element.getParent() != null) {
			propagateRemoval(element);
		}
	}

	/**
	 * An indexed embedded element leaves the index and is handed to its parent's addChild; a
	 * non-embedded one with an empty kids list is handed over but stays indexed. An indexed parent
	 * that is not a visible tag is then removed too, walking up the parent chain.
	 */
	private void propagateRemoval(StructureElement element) {
		StructureElement parent = element.getParent();

		if (elementIndex.containsKey(element)) {

			if (element.isEmbedded()) {
				elementIndex.remove(element);

				parent.addChild(element);
			} else {
				if (element.getKids() != null && element.getKids().getCount() <= 0) {

					parent.addChild(element);
				}

			}
		}
		if (elementIndex.containsKey(parent) && !parent.isVisibleTag()) {
			removeElement(parent);
		}
	}

	private void removeRefsTo(StructureElement element) {
		for (int i = 0; i < elementList.getCount(); i++) {
			// Matches by identity, and content items are never removed.
			if (!elementList.get(i).isContent() && ((OrderedElement) elementList.get(i)).getElement() == element) {
				elementList.remove(elementList.get(i));
			}
		}
	}

	private void removeFlaggedElements() {
		// Keys are copied first because removeElement changes elementIndex while this loop runs.
		Object[] elements = elementIndex.keySet().toArray();

		for (int i = 0; i < elements.length; i++) {
			if (((StructureElement) elements[i]).isStructure()) {
				StructureElement element = (StructureElement) elements[i];
				removeElement(element);
			}
		}

	}

	// XOR-decodes the characters with a five-value repeating key.
	private static String decryptString(char[] enc) {
		int len = enc.length;

		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 32;
			}
			enc[i] = (char) (enc[i] ^ key);
		}
		// The passed array is changed in place, and the result is interned.
		return (new String(enc)).intern();
	}

	private static char[] stringToChars(String str) {
		char ca[] = str.toCharArray();

		// Only a one-character string is XORed with 32 beforehand; other lengths pass through
		// unchanged.
		if (ca.length == 1) {
			ca[0] ^= 32;
		}
		return ca;
	}

	/**
	 * Searches for the structure element that accepts the given page and marked-content identifier.
	 * 
	 * @param page
	 *            the page object to search for
	 * @param mcid
	 *            the marked-content identifier for the element
	 * @return the element found
	 */

	public StructureElement findElement(PdfPage page, int mcid) {
		StructureElement element = null;

		// Root children are tried in order first, then any indexed element in Hashtable order; the
		// first element that accepts wins, and null is returned when none does.
		for (int i = 0; element == null && i < rootChildren.getCount(); i++) {
			if (rootChildren.getElement(i).acceptsPage(page, mcid)) {
				element = rootChildren.getElement(i);
			}
		}

		if (element == null) {
			Enumeration e = elementIndex.keys();
			while (e.hasMoreElements()) {
				StructureElement structureElement = (StructureElement) e.nextElement();
				if (structureElement.acceptsPage(page, mcid)) {
					element = structureElement;
					break;
				}

			}

		}
		return element;

	}

	public void scheduleChildTask(int i, int j) {
		// addParentTreeEntry later finds this entry by comparing its getCount() with a page object
		// number.
		pageTable.add(new ChildUpdate(this, j), i);

	}

	/**
	 * Sets the structure element of a marked-content id of the page registered (with
	 * scheduleChildTask) under the given object number.
	 */
	public void addParentTreeEntry(int pageObjectNumber, int markedContentId, StructureElement element) {
		// Linear search over the keys; the first match is updated, and a missing page leaves
		// everything unchanged.
		for (int key = 0; key < pageTable.getKeyCount(); key++) {
			if (pageTable.getEntry(key) != null && pageTable.getEntry(key).getCount() == pageObjectNumber) {
				setChildAt(key, markedContentId, element);
				return;
			}
		}
	}

	/**
	 * Returns whether an object of a merged document (a name, a dictionary with a type,
	 * or an array or reference of them) is an artifact.
	 */
	public static boolean isArtifact(PdfObject pdfObject, MergeContext re) {
		// Checks ids against fixed values. For a dictionary, the first entry with the matching key
		// id decides through its resolved value; an array is true if any item is; any other object
		// is false.
		if (pdfObject instanceof NameObject) {
			return ((NameObject) pdfObject).getId() == 29971090;
		}
		if (pdfObject instanceof PdfDictionary) {
			for (DictionaryEntry entry = ((PdfDictionary) pdfObject).getFirstEntry(); entry != null; entry = entry.getNext()) {
				if (entry.getKey().getId() == 5479461) {
					return isArtifact(entry.getValue().resolve(re), re);
				}
			}
			return false;
		}
		if (pdfObject instanceof PdfArray) {
			for (int i = 0; i < ((PdfArray) pdfObject).size(); i++) {
				if (isArtifact(((PdfArray) pdfObject).get(i).resolve(re), re)) {
					return true;
				}
			}
			return false;
		}
		if (pdfObject instanceof IndirectRef) {
			return isArtifact(pdfObject.resolve(re), re);
		}
		return false;
	}

	public void setChildAt(int i, int j, StructureElement element) {
		pageTable.get(i).getElements().set(j, element);

	}

	public void scheduleFlagUpdate(int i, int j, boolean isVariable) {
		pageTable.add(new ChildUpdate(this, j, isVariable), i);

	}

	public void buildTree(Document document, PdfDictionary childDictionary, MergeContext mergeContext, int i, int j) {
		// Set first so that the next draw prunes flagged elements, even if no children entry is
		// found.
		needsCleanup = true;
		DictionaryEntry rdEntry = childDictionary.getFirstEntry();

		PdfObject childrenObject = null;

		// Walk the dictionary entries, collecting what each one contributes and disabling it.

		while (rdEntry != null) {
			switch (rdEntry.getKey().getHashCode()) {

				case 11:

					// Kept for after the loop, so that role map and class map entries from the
					// merged dictionary are collected before registerTagType checks the new
					// elements.
					childrenObject = rdEntry.getValue();
					// Each entry that is handled is disabled; entries with other key hashes stay
					// enabled.
					rdEntry.setEnabled(false);
					break;
				case 152128640:
					rdEntry.setEnabled(false);
					break;
				case 617873419:
					collectChildren(rdEntry.getValue(), mergeContext);
					rdEntry.setEnabled(false);

					break;
				case 314491197:
					{
						PdfDictionary roleDictionary = null;

						if (rdEntry.getValue() instanceof IndirectRef) {
							roleDictionary = (PdfDictionary) rdEntry.getValue().resolve(mergeContext);
						} else {
							roleDictionary = (PdfDictionary) rdEntry.getValue();
						}

						addRoleMapEntry(roleDictionary);

					}
					rdEntry.setEnabled(false);
					break;

				case 62047363:

					if (rdEntry.getValue() instanceof IndirectRef && rdEntry.getValue().resolve(mergeContext) instanceof PdfDictionary) {

						collectAttributes((PdfDictionary) rdEntry.getValue().resolve(mergeContext), mergeContext);

					} else {
						// A value that is neither a dictionary nor a reference to one is ignored
						// but still disabled.
						if (rdEntry.getValue() instanceof PdfDictionary) {
							collectAttributes((PdfDictionary) rdEntry.getValue(), mergeContext);
						}

					}
					rdEntry.setEnabled(false);
					break;

			}
			rdEntry = rdEntry.getNext();
		}

		// Three passes over the non-null children: addElement registers each one (and its
		// parents), then non-special ones go through removeElement, then marked takes the first
		// flag that is set. Each child is cast to ContentStructureElement.
		if (childrenObject != null) {
			rootChildren = new MergeStructureBuilder();
			rootChildren.build(childrenObject, mergeContext, this, i, j);
			for (int x = 0; x < rootChildren.getCount(); x++) {
				if (rootChildren.getElement(x) != null) {
					addElement(rootChildren.getElement(x));
				}
			}

			for (int x = 0; x < rootChildren.getCount(); x++) {
				if (rootChildren.getElement(x) != null)
					if (!rootChildren.getElement(x).isSpecialTag()) {
						removeElement(rootChildren.getElement(x));
					}
			}
			for (int x = 0; !marked && x < rootChildren.getCount(); x++) {
				if (rootChildren.getElement(x) != null) {
					marked = ((ContentStructureElement) rootChildren.getElement(x)).getFlagged();
				}
			}
		}

	}

	public void addElement(StructureElement cse) {
		// Created early so that getRequiredPdfObjects counts the ID tree object before
		// drawStructureTreeRoot fills the list.
		if ((cse.getIdentifier() != null) && (identifiedElements == null)) {
			identifiedElements = new ArrayList();
		}
		if (cse.getParent() == null) {
			// A top-level element is indexed with placeholder 0 and appended with its order and
			// current list position; a repeat returns before the tag type and classes are
			// registered again.
			if (!elementIndex.containsKey(cse)) {
				elementIndex.put(cse, new Integer(0));
				elementList.add(new OrderedElement(cse.getOrder(), elementList.getCount(), cse));
			} else {
				return;
			}
			registerTagType(cse);
			addAttributeClasses(cse.getClassList());
			return;
		}
		addChildElement(cse);
	}

	public void setElementList(ElementList elementList) {
		this.elementList = elementList;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void setRoleMap(Hashtable roleMap) {
		this.roleMap = roleMap;
	}

	/**
	 * Sets whether default attributes are included.
	 * 
	 * @param includeDefaultAttributes
	 *            true if default attributes are included; otherwise, false
	 */
	public void setIncludeDefaultAttributes(boolean includeDefaultAttributes) {
		this.includeDefaultAttributes = includeDefaultAttributes;
	}

	public int getPageElementCount(int pageNumber) {
		return pageTable.get(pageNumber).getCount();
	}

	public StructureElement getPageElement(int page, int index) {
		return (pageTable.get(page).getElements().get(index));

	}

	public void addChildElement(StructureElement cse) {
		StructureElement parent = cse.getParent();
		// The child's position in the parent's kids is the kid count at the time; the parent is
		// then registered through addElement, which recurses up to a top-level element.
		if (!elementIndex.containsKey(cse)) {
			elementIndex.put(cse, new Integer(0));

			registerTagType(cse);
			addAttributeClasses(cse.getClassList());
			parent.getKids().add(new OrderedElement(cse.getOrder(), parent.getKids().getCount(), cse));
		}

		if (!elementIndex.containsKey(parent)) {
			addElement(parent);
		}
	}

	public void setSourceObject(Object sourceObject) {
		this.sourceObject = sourceObject;

	}

	public void setMarked(boolean marked) {
		this.marked = marked;

	}

	public void setStrictMode(boolean strictMode) {
		this.strictMode = strictMode;

	}

	/**
	 * Sets whether the document's mark information says that the structure may hold
	 * suspect entries (taken over from a document built from another one).
	 */
	public void setSuspects(boolean suspects) {
		this.suspects = suspects;
	}

	public boolean isSuspects() {
		return suspects;
	}

	/**
	 * Returns the key of every mapping whose object-number list contains the argument, once per
	 * occurrence. The array starts at length 2 and doubles; unused slots stay 0, and no count is
	 * returned. With {{4},{10,11}} and {{6},{11}}, 11 gives [4,6] and 10 gives [4,0].
	 */
	public int[] findElementIdsForMcid(int mcid) {
		int resultCount = 0;

		int[] ids = new int[2];

		if (mcidMappings != null) {

			for (int i = 0; i < mcidMappings.size(); i++) {
				int[][] array = (int[][]) mcidMappings.get(i);
				int objId = array[0][0];

				int[] mcids = array[1];

				for (int j = 0; j < mcids.length; j++) {
					if (mcids[j] == mcid) {
						if (resultCount >= ids.length) {
							int[] tmp = new int[ids.length * 2];
							System.arraycopy(ids, 0, tmp, 0, ids.length);
							ids = tmp;
						}
						ids[resultCount++] = objId;

					}

				}

			}

		}

		return ids;

	}

	/**
	 * Draws the resource to a stream.
	 * 
	 * @param writer
	 *            the DocumentWriter
	 */
	@Override
	public void draw(DocumentWriter writer) {

		drawStructureTreeRoot(writer);
		writeAttributeClasses(writer);
	}

	public void drawStructureTreeRoot(DocumentWriter writer) {

		if (needsCleanup)
			removeFlaggedElements();

		// Sorting and ordering by index apply only to two or more top-level items.
		if (elementList.getCount() > 1) {
			KidItem items[] = elementList.toArray();

			quickSortElements(items, 0, elementList.getCount() - 1);
			elementList.setItems(mergeDuplicateEntries(items, elementList.getCount()));
		}

		writer.writeBeginObject();
		// The root's own number, read after the object is begun; the ID tree and class map numbers
		// are counted from it.
		objectNumber = writer.getObjectNumber();

		Object keys[] = elementIndex.keySet().toArray();

		// Every indexed element with an identifier is appended here, on top of whatever the list
		// already holds.
		for (int i = 0; i < keys.length; i++) {
			StructureElement se = (StructureElement) keys[i];
			if (se.getIdentifier() != null) {
				if (identifiedElements == null) {
					identifiedElements = new ArrayList();
				}
				identifiedElements.add(se);
			}

		}

		for (int i = 0; i < keys.length; i++) {

			StructureElement element = (StructureElement) keys[i];
			// Replaces each placeholder with the number returned by the writer's resources;
			// writeIdTree reads these numbers.
			elementIndex.put(element, new Integer(writer.getResources().add(element)));

		}
		int id = objectNumber;
		if (identifiedElements != null) {
			Collections.sort(identifiedElements, new IdentifierComparator());
		}

		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(typeNameBytes);
		// With root 20, an ID tree and two attribute classes, the ID tree is 21 and the classes
		// are 22 and 23; with no ID tree, the classes are 21 and 22.
		int objNum = id;

		if (identifiedElements != null) {
			writer.writeName(idTreeKey);

			writer.writeReference(objNum + 1);
			objNum++;

		}

		writer.writeName(kidsArrayKey);
		KidsArrayResource kar = new KidsArrayResource(this);
		int integer = writer.getResources().add(kar);
		writer.writeReferenceShallow(integer);

		if (attributeClasses != null) {

			writer.writeName(classMapKey);
			writer.writeDictionaryOpen();
			Enumeration attributeClassEnum = attributeClasses.keys();

			objNum++;
			for (int i = 0; attributeClassEnum.hasMoreElements(); i++) {

				Object o = attributeClassEnum.nextElement();

				writer.writeName(o.toString());
				writer.writeReferenceShallow(objNum + i);

			}

			// Merged class map entries are drawn inline in the same dictionary, after the
			// references.
			if (namedResources != null) {
				Enumeration pdfObjectEnum = namedResources.keys();
				while (pdfObjectEnum.hasMoreElements()) {

					Object o = pdfObjectEnum.nextElement();
					writer.writeName(o.toString());
					((PdfObject) namedResources.get(o)).draw(writer);
				}

			}

			writer.writeDictionaryClose();

		} else if (namedResources != null) {
			writer.writeName(classMapKey);
			writer.writeDictionaryOpen();
			Enumeration pdfObjectEnum = namedResources.keys();
			while (pdfObjectEnum.hasMoreElements()) {

				Object o = pdfObjectEnum.nextElement();
				writer.writeName(o.toString());
				((PdfObject) namedResources.get(o)).draw(writer);
			}
			writer.writeDictionaryClose();
		}
		writer.writeName(structureCountKey);
		writer.writeNumber(writer.getDocument().getStructureCount());
		writer.writeName(kidsKey);

		// A single top-level element is written without array brackets.
		if (elementList.getCount() == 1) {
			elementList.get(0).draw(writer, -1);
		} else {
			writer.writeArrayOpen();
			for (int i = 0; i < elementList.getCount(); i++) {
				elementList.get(i).draw(writer, -1);
			}
			writer.writeArrayClose();
		}

		writeRoleMap(writer);

		writer.writeDictionaryClose();

		writer.writeEndObject();
		// Written right after the root object so that it gets the objNum+1 referenced above.
		if (identifiedElements != null) {

			writeIdTree(writer, identifiedElements);
		}

	}

	/**
	 * Gets the number of PDF objects needed to draw this resource.
	 * 
	 * @return the number of PDF objects needed to draw this resource
	 */
	@Override
	public int getRequiredPdfObjects() {
		// Attribute classes plus the optional ID tree plus the root; for example, two classes and
		// identifiers give 4.
		int size = 0;

		if (attributeClasses != null) {
			size = attributeClasses.size();
		}

		return size + (identifiedElements != null ? 1 : 0) + 1;
	}

	/**
	 * Gets the PDF object number for the resource.
	 * 
	 * @return the PDF object number for the resource
	 */
	public int getObjectNumber() {
		return objectNumber;
	}

	/**
	 * Gets the owner object.
	 * 
	 * @return the owner object
	 */
	public Object getOwner() {
		return owner;
	}

	/**
	 * Gets the source object.
	 * 
	 * @return the source object
	 */
	public Object getSourceObject() {
		return sourceObject;
	}

	/**
	 * Indicates whether default attributes are included.
	 * 
	 * @return true if default attributes are included; otherwise, false
	 */
	public boolean isIncludeDefaultAttributes() {
		return this.includeDefaultAttributes;
	}

	public Hashtable getRoleMap() {
		return this.roleMap;
	}

	public ElementList getElementList() {
		return elementList;

	}

	public Hashtable getElementIndex() {

		return elementIndex;
	}

	public PageEntryList getPageTable() {

		return pageTable;
	}

	public boolean isMarked() {
		return marked;
	}

	public boolean isStrictMode() {
		return strictMode;
	}

	/**
	 * Each indexed element that is not marked has default attributes turned off and its element
	 * attributes applied again with null arguments.
	 */
	public void clearElementAttributes() {
		Enumeration e = elementIndex.keys();
		while (e.hasMoreElements()) {
			StructureElement element = (StructureElement) e.nextElement();
			if (!element.isMarked()) {
				element.setIncludeDefaultAttributes(false);
				element.applyElementAttributes(null, null, this);
			}
		}

	}

}
