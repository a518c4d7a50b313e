/*
 * Pulls selected entries out of a source document's catalog once, in the constructor, and later
 * applies them to the merged document through separate apply methods. Each recognized catalog
 * entry is kept in a field and marked not included, so it is handled here rather than copied along
 * with the rest of the catalog; unrecognized entries keep their included state. The names and
 * outlines dictionaries are searched one level deeper by parseNameTree and parseExtensions, which
 * fill javaScripts, embeddedFiles, namedDestinations, catalogExtensions and extensionConfig. Apply
 * methods that check their field do nothing when it is null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.PageLayout;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.PdfDictionaryContent;
import com.dravomex.dynamicpdf.StructureTreeRoot;

/**
 * Reads the catalog of a source document and applies its entries to the merged document.
 */
public class CatalogMerger {

	/**
	 * The resolved catalog; the constructor changes its entries' included flags, and
	 * applyCatalogSettings hands this same object to the merged document.
	 */
	private PdfDictionary catalog;
	private PdfDictionary namesDictionary;
	private PdfDictionary javaScripts;
	private PdfDictionary embeddedFiles;
	private PdfDictionary documentActions;
	private PdfArray catalogExtensions;
	private PdfArray extensionConfig;
	private PdfDictionary namedDestinations;
	/**
	 * Set only when the catalog entry is an indirect reference; a direct value leaves it null,
	 * though the entry is still excluded.
	 */
	private IndirectRef markInfo;
	private PdfDictionary outlines;
	/**
	 * Kept unresolved, as found in the catalog, and only exposed through getOutlineRoot.
	 */
	private PdfObject outlineRoot;
	private PdfDictionary openAction;
	/**
	 * Stored but not read by resolvePageMode, which uses viewerModeEntry; only getPageModeEntry
	 * returns it.
	 */
	private PdfObject pageModeEntry;
	private PdfObject pageLayoutEntry;
	private PdfObject viewerModeEntry;
	private PdfDictionary viewerPreferences;
	private PdfArray pageLabelTree;
	/**
	 * Created on the first applyAnnotations call from the annotations dictionary and that call's
	 * context, then reused for every later call.
	 */
	private PageLabelBuilder annotationWriter;
	private PdfDictionary annotations;
	private PdfStringObject language;
	private PdfObject metadata;
	private PdfDictionary pageActions;

	/**
	 * Constructor.
	 * @param context The context used to resolve objects.
	 * @param obj The reference to the document's catalog.
	 */
	public CatalogMerger(MergeContext context, IndirectRef obj) {
		super();
		
		// The reference must lead to a dictionary, since the result is cast. Entries are matched
		// by key hash; a matched case stores the value and clears the entry's included flag, and a
		// repeated key leaves the last value stored.
		catalog = (PdfDictionary)obj.resolve(context);
		for(DictionaryEntry item = catalog.getFirstEntry(); item != null; item = item.getNext()) {
			switch(item.getKey().getNameHash()) {
			case 277248371:
				openAction = (PdfDictionary)item.getValue().resolve(context);
				item.setIncluded(false);
				break;
			case 26072939:
				outlineRoot = item.getValue();
				item.setIncluded(false);
				break;
			case 265658970:
				pageModeEntry = item.getValue();
				item.setIncluded(false);
				break;
			case 19867219:
				viewerPreferences = (PdfDictionary)item.getValue().resolve(context);
				item.setIncluded(false);
				break;
			case 822878847:
				annotations = (PdfDictionary)item.getValue().resolve(context);
				item.setIncluded(false);
				break;
			case 828408888:
				pageLayoutEntry = item.getValue();
				item.setIncluded(false);
				break;
			case 277119080:
				viewerModeEntry = item.getValue();
				item.setIncluded(false);
				break;
			case 739295343:
				metadata = item.getValue();
				item.setIncluded(false);
				break;
			case 227890501:
				if(item.getValue() instanceof IndirectRef) {
					markInfo = (IndirectRef)(item.getValue());
				}
				item.setIncluded(false);
				break;
			case 1005800483:
				pageLabelTree = (PdfArray)item.getValue().resolve(context);
				item.setIncluded(false);
				break;
			case 243718515:
				namesDictionary = (PdfDictionary)item.getValue().resolve(context);
				// The names dictionary is stored whole and also scanned, so its two matched
				// subtrees are held separately and excluded inside it while the dictionary itself
				// goes to the merged document.
				parseNameTree(namesDictionary, context);
				item.setIncluded(false);
				break;
			case 3283879:
				language = (PdfStringObject)item.getValue().resolve(context);
				item.setIncluded(false);
				break;
			// Excluded and discarded: nothing is stored for this key.
			case 278342515:
				item.setIncluded(false);
				break;
			case 1067067637:
				outlines = (PdfDictionary)item.getValue().resolve(context);
				// The dictionary stored in outlines is scanned by parseExtensions; the three
				// values found there feed applyNamedDestinations.
				parseExtensions(outlines, context);
				item.setIncluded(false);
				break;
			case 667615218:
				// A null value is skipped; the rest of the catalog is still read.
				if(item.getValue() instanceof PdfNull)
					break;
				// A reference is resolved and a direct dictionary is used as is; only a non-null
				// value reaches setIncluded, so a null entry stays included.
				if(item.getValue() instanceof IndirectRef) {
					pageActions = (PdfDictionary)item.getValue().resolve(context);
					
				} else
					pageActions = (PdfDictionary)item.getValue();
				item.setIncluded(false);
				break;
			case 226870118:
				if(item.getValue() instanceof IndirectRef) {
					// Accepted either as a reference or as a direct dictionary;
					// applyDocumentActions reads it later.
					documentActions = (PdfDictionary)item.getValue().resolve(context);
					
				} else {
					documentActions = (PdfDictionary)item.getValue();
				}
				item.setIncluded(false);
				
				break;
			// Also excluded and discarded; ResourceReference2.buildResource checks this same key
			// hash.
			case 5479461:
				item.setIncluded(false);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Derives tagging and mark-info flags from documentActions. Tagging is left as it was only
	 * when the boolean under key hash 226962113 is present and true: a false value turns it off in
	 * the loop, and an absent key or a null documentActions turns it off at the end. Matched
	 * values are cast to PdfBoolean, so each must be a boolean.
	 */
	private void applyDocumentActions(Document doc) {
		boolean hasAction = false;
		boolean manageDocTab = false;
		
		if(documentActions != null) {
			for(DictionaryEntry item = documentActions.getFirstEntry(); item != null; item = item.getNext()) {
				switch(item.getKey().getNameHash()) {
				case 226962113:
					if(!((PdfBoolean)item.getValue()).getValue())
						doc.setTagged(false);
					hasAction = true;
					break;
				case 665046161:
					if(((PdfBoolean)item.getValue()).getValue())
						doc.setUserProperties(true);
					break;
				case 332726550:
					if(((PdfBoolean)item.getValue()).getValue()) {
						// Suspects is set only on an existing structure tree root;
						// applyPageActions creates one first when pageActions is present.
						if(doc.getStructureTreeRoot() != null)
							doc.getStructureTreeRoot().setSuspects(true);
					}
					break;
				}
			}
			// Mark info is flagged whenever documentActions exists, even if none of its keys
			// matched.
			manageDocTab = true;
		}
		
		if(manageDocTab)
			doc.setMarkInfoPresent(true);
		
		if(!hasAction)
			doc.setTagged(false);
	}
	
	/**
	 * Looks for three key hashes, resolving each value, casting it and excluding the entry; a key
	 * that is absent leaves its field null.
	 */
	private void parseExtensions(PdfDictionary extensions, MergeContext context) {
		for(DictionaryEntry item = extensions.getFirstEntry(); item != null; item = item.getNext()) {
			switch(item.getKey().getNameHash()) {
			case 62840922:
				extensionConfig = (PdfArray)item.getValue().resolve(context);
				item.setIncluded(false);
				break;
			case 3944947:
				catalogExtensions = (PdfArray)item.getValue().resolve(context);
				item.setIncluded(false);
				break;
			case 4:
				namedDestinations = (PdfDictionary)item.getValue().resolve(context);
				item.setIncluded(false);
				break;
			}
		}
	}
	
	/**
	 * Both hashes are checked on every entry; a match is resolved, stored and excluded, and a
	 * repeated key leaves the last value stored.
	 */
	private void parseNameTree(PdfDictionary nameTree, MergeContext context) {
		for(DictionaryEntry item = nameTree.getFirstEntry(); item != null; item = item.getNext()) {
			if(item.getKey().getNameHash() == 692974695) {
				javaScripts = (PdfDictionary)item.getValue().resolve(context);
				item.setIncluded(false);
			}
			
			if(item.getKey().getNameHash() == 555917758) {
				embeddedFiles = (PdfDictionary)item.getValue().resolve(context);
				item.setIncluded(false);
			}
		}
	}
	
	/**
	 * Both branches run applyDocumentActions. With pageActions the root is created beforehand, so
	 * the suspects flag can land on it, and buildTree then fills it from pageActions, with start
	 * and len passed through unchanged.
	 */
	public void applyPageActions(Document doc, MergeContext context, int start, int len) {
		if(pageActions != null) {
			if(doc.getStructureTreeRoot() == null)
				doc.setStructureTreeRoot(new StructureTreeRoot());
			
			applyDocumentActions(doc);
			doc.getStructureTreeRoot().buildTree(doc, pageActions, context, start, len);
		} else {
			applyDocumentActions(doc);
		}	
	}
	
	/**
	 * The names dictionary is set even when null; language is copied only when present.
	 */
	public void applyCatalogSettings(MergeDocument doc) {
		doc.setCatalog(catalog);
		doc.setNamesDictionary(namesDictionary);
		if(language != null)
			doc.setLanguage(language.getText());
	}
	
	/**
	 * Each part merges only when parseExtensions found its field; extensionConfig is loaded into a
	 * new PdfDictionaryContent and added as a config instead of being merged.
	 */
	public void applyNamedDestinations(MergeDocument doc, MergeContext context) {
		if(namedDestinations != null)
			doc.getExtensions().getDictContent().merge(namedDestinations,  context);
		
		if(catalogExtensions != null)
			doc.getExtensions().getArrayContent().merge(catalogExtensions, context);
		
		if(extensionConfig != null) {
			PdfDictionaryContent content = new PdfDictionaryContent();
			content.load(doc, extensionConfig);
			doc.getExtensions().addConfig(content);
		}
	}
	
	/**
	 * Later calls reuse the first builder, even when they pass a different context.
	 */
	public void applyAnnotations(MergeDocument doc, MergeContext context, int pageIndex, int pageNum) {
		if(annotations == null)
			return;
		
		if(annotationWriter == null)
			annotationWriter = new PageLabelBuilder(annotations, context);
		
		annotationWriter.applyLabels(doc, pageIndex, pageNum);
	}
	
	public void applyPageLabels(MergeDocument doc, MergeContext context, PdfStringObject prefix, PdfStringObject suffix) {
		// pageLabelTree is passed without a null check.
		doc.addPageLabels(context, prefix, suffix, pageLabelTree);
	}
	
	/**
	 * Layout and mode are always set, falling back to SINGLE_PAGE and SHOW_NONE; viewer
	 * preferences merge only when present.
	 */
	public void applyPageLayoutAndMode(MergeDocument doc) {
		doc.setInitialPageLayout(resolvePageLayout());
		doc.setInitialPageMode(resolvePageMode());
		if(viewerPreferences != null)
			doc.getViewerPreferences().merge(viewerPreferences);
	}
	
	public void applyJavaScripts(MergeDocument doc, MergeContext context) {
		if(javaScripts != null)
			doc.getJavaScripts().merge(javaScripts, context);
	}
	
	
	
	/**
	 * Maps viewerModeEntry's name hash to a PageMode; a missing entry or an unmatched hash gives
	 * SHOW_NONE. The entry is cast to NameObject without resolving. The annotation silences the
	 * warning for reaching enum constants through the mode variable.
	 */
	@SuppressWarnings("static-access")
	private PageMode resolvePageMode() {
		PageMode mode = PageMode.SHOW_NONE;
		
		if(viewerModeEntry == null)
			return PageMode.SHOW_NONE;
		
		switch(((NameObject)viewerModeEntry).getNameHash()) {
		case 622629501:
			mode = mode.FULLSCREEN;
			break;
		case 353930651:
			mode = mode.SHOW_THUMBNAILS;
			break;
		case 561825891:
			mode = mode.SHOW_OUTLINES;
			break;
		case 365844490:
			mode = mode.SHOW_NONE;
			break;
		case 365843395:
			mode = mode.SHOW_OPTIONALCONTENT;
			break;
		case 568231786:
			mode = mode.SHOW_ATTACHMENTS;
			break;
		}
		return mode;
	}
	
	/**
	 * Same scheme for pageLayoutEntry, defaulting to SINGLE_PAGE when it is missing or its hash
	 * does not match.
	 */
	@SuppressWarnings("static-access")
	private PageLayout resolvePageLayout() {
		PageLayout mode = PageLayout.SINGLE_PAGE;
		if(pageLayoutEntry == null)
			return PageLayout.SINGLE_PAGE;
		
		switch(((NameObject)pageLayoutEntry).getNameHash()) {
		case 920973321:
			mode = mode.SINGLE_PAGE;
			break;
		case 252251009:
			mode = mode.ONE_COLUMN;
			break;
		case 940208855:
			mode = mode.TWO_COLUMN_LEFT;
			break;
		case 950948169:
			mode = mode.TWO_COLUMN_RIGHT;
			break;
		case 860503411:
			mode = mode.TWO_PAGE_LEFT;
			break;
		case 860607602:
			mode = mode.TWO_PAGE_RIGHT;
			break;
		}
		return mode;
	}
	
	public PdfDictionary getOpenAction() { 
		return openAction; 
	}
	
	/**
	 * Passes the unresolved value unconditionally, null included.
	 */
	public void applyMetadata(MergeDocument document) {
		document.setMetadata(metadata);
		
	}

	public void applyEmbeddedFiles(MergeDocument document, MergeContext context) {
		if(embeddedFiles != null)
			document.getEmbeddedFiles().merge(embeddedFiles, context);
	}
	
	public PdfObject getPageModeEntry() {
		return this.pageModeEntry;
	}
	
	/**
	 * markInfo is null when the catalog held a direct value or no entry at all.
	 */
	public void applyMarkInfo(MergeDocument document) {
		document.setMarkInfo(markInfo);
	}
	
	public PdfObject getOutlineRoot() {
		return outlineRoot;
	}

	/**
	 * Package-private; returns the resolved dictionary, or null.
	 */
	PdfObject getViewerPreferences() {
		return viewerPreferences;
	}
}
