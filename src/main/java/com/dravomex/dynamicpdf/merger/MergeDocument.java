package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmbeddedFileList;
import com.dravomex.dynamicpdf.PageLayout;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.PdfDictionaryContent;
import com.dravomex.dynamicpdf.Trapped;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A document built from the pages of existing PDF documents. Pages of other
 * documents can be appended, and pages and page elements can be added as to any
 * {@link Document}.
 *
 * <pre class="code">
 *    MergeDocument document = new MergeDocument("first.pdf");
 *    document.append("second.pdf");
 *    document.draw("merged.pdf");
 * </pre>
 *
 * The catalog settings (viewer preferences, page mode and layout, language,
 * names, JavaScripts, optional content) and the document information are taken
 * from the first document; the embedded files of all documents are kept.
 *
 * @see PdfDocument
 */
public class MergeDocument extends Document
{
	private static byte[] pageModeKey = {'P', 'a', 'g', 'e', 'M', 'o', 'd', 'e'};
	private static byte[] pageLayoutKey = {'P', 'a', 'g', 'e', 'L', 'a', 'y', 'o', 'u', 't'};
	private static byte[] langKey = {'L', 'a', 'n', 'g'};
	private static byte[] viewerPreferencesKey = {'V', 'i', 'e', 'w', 'e', 'r', 'P', 'r', 'e', 'f', 'e', 'r', 'e', 'n', 'c', 'e', 's'};
	private static byte[] namesKey = {'N', 'a', 'm', 'e', 's'};
	private static byte[] javaScriptKey = {'J', 'a', 'v', 'a', 'S', 'c', 'r', 'i', 'p', 't'};
	private static byte[] embeddedFilesKey = {'E', 'm', 'b', 'e', 'd', 'd', 'e', 'd', 'F', 'i', 'l', 'e', 's'};
	private static byte[] metadataKey = {'M', 'e', 't', 'a', 'd', 'a', 't', 'a'};
	private static byte[] markInfoKey = {'M', 'a', 'r', 'k', 'I', 'n', 'f', 'o'};
	private static byte[][] pageModeNames = {{'U', 's', 'e', 'N', 'o', 'n', 'e'},
			{'U', 's', 'e', 'O', 'u', 't', 'l', 'i', 'n', 'e', 's'}, {'U', 's', 'e', 'T', 'h', 'u', 'm', 'b', 's'},
			{'U', 's', 'e', 'O', 'C'}, {'U', 's', 'e', 'A', 't', 't', 'a', 'c', 'h', 'm', 'e', 'n', 't', 's'},
			{'F', 'u', 'l', 'l', 'S', 'c', 'r', 'e', 'e', 'n'}};
	private static byte[][] pageLayoutNames = {{'S', 'i', 'n', 'g', 'l', 'e', 'P', 'a', 'g', 'e'},
			{'O', 'n', 'e', 'C', 'o', 'l', 'u', 'm', 'n'},
			{'T', 'w', 'o', 'C', 'o', 'l', 'u', 'm', 'n', 'L', 'e', 'f', 't'},
			{'T', 'w', 'o', 'C', 'o', 'l', 'u', 'm', 'n', 'R', 'i', 'g', 'h', 't'},
			{'T', 'w', 'o', 'P', 'a', 'g', 'e', 'L', 'e', 'f', 't'},
			{'T', 'w', 'o', 'P', 'a', 'g', 'e', 'R', 'i', 'g', 'h', 't'}};

	private boolean firstAppended = false;
	private PdfDictionary catalog = null;
	private PdfDictionary namesDictionary = null;
	private String language = null;
	private PageLayout initialPageLayout = PageLayout.SINGLE_PAGE;
	private PageMode initialPageMode = PageMode.SHOW_NONE;
	private PdfDictionaryContent viewerPreferences = new PdfDictionaryContent();
	private PdfDictionaryContent javaScripts = new PdfDictionaryContent();
	private EmbeddedFileList embeddedFiles = null;
	private com.dravomex.dynamicpdf.PdfDictionary extensions = null;
	private PdfObject metadata = null;
	private IndirectRef markInfo = null;
	private Trapped trapped = Trapped.UNKNOWN;

	/**
	 * Creates a document without pages.
	 */
	public MergeDocument()
	{
	}

	/**
	 * Creates a document with the pages of a PDF file.
	 *
	 * @param filePath the path of the PDF file.
	 */
	public MergeDocument(String filePath)
	{
		append(new PdfDocument(filePath));
	}

	/**
	 * Creates a document with the pages of a PDF document.
	 *
	 * @param document the PDF document.
	 */
	public MergeDocument(PdfDocument document)
	{
		append(document);
	}

	/**
	 * Appends the pages of a PDF file.
	 *
	 * @param filePath the path of the PDF file.
	 */
	public void append(String filePath)
	{
		append(new PdfDocument(filePath));
	}

	/**
	 * Appends the pages of a PDF document.
	 *
	 * @param document the PDF document.
	 */
	public void append(PdfDocument document)
	{
		append(document, 1, document.getPages().size());
	}

	/**
	 * Appends pages of a PDF document.
	 *
	 * @param document the PDF document.
	 * @param startPage the number of the first page to append (from 1).
	 * @param pageCount the number of pages to append.
	 */
	public void append(PdfDocument document, int startPage, int pageCount)
	{
		CatalogMerger catalogMerger = document.getCatalog();
		MergeContext context = document.getSource().createContext();
		try
		{
		if (!firstAppended)
		{
			firstAppended = true;
			document.applyVersion(this);
			document.setDocumentInfo(this);
			catalogMerger.applyCatalogSettings(this);
			catalogMerger.applyJavaScripts(this, context);
			catalogMerger.applyNamedDestinations(this, context);
		}
		catalogMerger.applyEmbeddedFiles(this, context);
		if (document.getForm() != null)
		{
			getForm().copyFrom(document.getForm());
		}
		catalogMerger.applyAnnotations(this, context, startPage, pageCount);
		}
		finally
		{
			context.close();
		}
		ResourceBuildContext build = new ResourceBuildContext(this, true, true, true, false, null);
		for (int i = startPage; i < startPage + pageCount; i++)
		{
			getPages().add(new AppendedPage(document.getPage(i), build));
		}
		if (document.getOutlines() != null)
		{
			getOutlines().add(document.getOutlines());
		}
	}

	/**
	 * Keeps the catalog of the first document: its entries that are not read by
	 * the merge are written to the catalog of this document.
	 */
	void setCatalog(PdfDictionary catalog)
	{
		this.catalog = catalog;
	}

	/**
	 * Keeps the names dictionary of the first document.
	 */
	void setNamesDictionary(PdfDictionary namesDictionary)
	{
		this.namesDictionary = namesDictionary;
	}

	/**
	 * Gets the natural language of the document, or null.
	 */
	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public PageLayout getInitialPageLayout()
	{
		return initialPageLayout;
	}

	public void setInitialPageLayout(PageLayout initialPageLayout)
	{
		this.initialPageLayout = initialPageLayout;
	}

	public PageMode getInitialPageMode()
	{
		return initialPageMode;
	}

	public void setInitialPageMode(PageMode initialPageMode)
	{
		this.initialPageMode = initialPageMode;
	}

	public Trapped getTrapped()
	{
		return trapped;
	}

	public void setTrapped(Trapped trapped)
	{
		this.trapped = trapped;
	}

	/**
	 * Gets the viewer preferences read from the documents.
	 */
	PdfDictionaryContent getViewerPreferences()
	{
		return viewerPreferences;
	}

	/**
	 * Gets the document level JavaScripts read from the documents.
	 */
	PdfDictionaryContent getJavaScripts()
	{
		return javaScripts;
	}

	/**
	 * Gets the files embedded in the document.
	 */
	public EmbeddedFileList getEmbeddedFiles()
	{
		if (embeddedFiles == null)
		{
			embeddedFiles = new EmbeddedFileList();
		}
		return embeddedFiles;
	}

	/**
	 * Gets the optional content properties read from the documents.
	 */
	com.dravomex.dynamicpdf.PdfDictionary getExtensions()
	{
		if (extensions == null)
		{
			extensions = new com.dravomex.dynamicpdf.PdfDictionary();
		}
		return extensions;
	}

	/**
	 * Sets the metadata stream of the catalog.
	 */
	void setMetadata(PdfObject metadata)
	{
		this.metadata = metadata;
	}

	/**
	 * Sets the mark information dictionary of the catalog.
	 */
	void setMarkInfo(IndirectRef markInfo)
	{
		this.markInfo = markInfo;
	}

	/**
	 * Adds page labels given as a number tree array (page index, label
	 * dictionary, ...) to the sections of the document; the labels start at the
	 * pages that follow the pages of the document.
	 */
	void addPageLabels(MergeContext context, PdfStringObject prefix, PdfStringObject suffix, PdfArray labels)
	{
		if (labels == null)
		{
			return;
		}
		int pageOffset = getPages().size();
		for (int i = 0; i + 1 < labels.getCount(); i += 2)
		{
			PageLabelRange range = new PageLabelRange((IntObject) labels.getItem(i),
					(PdfDictionary) labels.getItem(i + 1).resolve(context));
			getSections().addSection(range.getPageIndex() + pageOffset, range.toSection(pageOffset));
		}
	}

	@Override
	protected void drawCatalogEntries(DocumentWriter writer)
	{
		if (initialPageMode.getValue() > PageMode.VAR_SHOW_NONE)
		{
			writer.writeName(pageModeKey);
			writer.writeName(pageModeNames[initialPageMode.getValue() - 1]);
		}
		if (initialPageLayout.getValue() != PageLayout.VAR_SINGLE_PAGE)
		{
			writer.writeName(pageLayoutKey);
			writer.writeName(pageLayoutNames[initialPageLayout.getValue()]);
		}
		if (language != null)
		{
			writer.writeName(langKey);
			writer.writeText(language);
		}
		if (viewerPreferences.hasContent())
		{
			writer.writeName(viewerPreferencesKey);
			writer.writeDictionaryOpen();
			viewerPreferences.write(writer);
			writer.writeDictionaryClose();
		}
		if (namesDictionary != null || javaScripts.hasContent() || embeddedFiles != null)
		{
			writer.writeName(namesKey);
			writer.writeDictionaryOpen();
			if (namesDictionary != null)
			{
				namesDictionary.drawEntries(writer);
			}
			if (javaScripts.hasContent())
			{
				writer.writeName(javaScriptKey);
				writer.writeDictionaryOpen();
				javaScripts.write(writer);
				writer.writeDictionaryClose();
			}
			if (embeddedFiles != null)
			{
				writer.writeName(embeddedFilesKey);
				writer.writeReference(embeddedFiles);
			}
			writer.writeDictionaryClose();
		}
		if (extensions != null)
		{
			extensions.write(writer);
		}
		if (metadata != null)
		{
			writer.writeName(metadataKey);
			metadata.draw(writer);
		}
		if (markInfo != null)
		{
			writer.writeName(markInfoKey);
			markInfo.draw(writer);
		}
		if (catalog != null)
		{
			catalog.drawEntries(writer);
		}
	}
}
