/*
 * Wraps an action dictionary taken from a source PDF. draw writes a name key and then the
 * dictionary unchanged, and getActionType classifies the action by the hash of one of its name
 * values.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ImportedAction extends Action{

	private PdfDictionary action;
	private ImportedActionType actionType;
	
	public ImportedAction(PdfDictionary action){
		this.action = action;		
	}
	
	private void resolveActionType() {
		NameObject action = null;
		
		// Scans every entry; when several keys hash to 19 the last one wins, and its value must be
		// a NameObject or the cast throws ClassCastException.
		DictionaryEntry entry = this.action.getFirstEntry();
		while (entry != null) {
			if (entry.getKey().getHash() == 19) {
				action = (NameObject)entry.getValue();
			}

			entry = entry.getNext();
		}

		if (action != null) {
			// Maps the name's hash to a type; a hash not listed leaves actionType as it was, so it
			// stays null if nothing ever matched.
			switch (action.getHash()) {
			case 2028847:
				this.actionType = ImportedActionType.GO_TO;
				break;
			case 87177:
				this.actionType = ImportedActionType.URI;
				break;
			case 2267429:
				this.actionType = ImportedActionType.HIDE;
				break;
			case 65524356:
				this.actionType = ImportedActionType.GO_TO_3DVIEW;
				break;
			case 129846213:
				this.actionType = ImportedActionType.GO_TO_EMBEDDED;
				break;
			case 129846226:
				this.actionType = ImportedActionType.GO_TO_REMOTE;
				break;
			case 210197387:
				this.actionType = ImportedActionType.LAUNCH;
				break;
			case 230648421:
				this.actionType = ImportedActionType.MOVIE;
				break;
			case 243718500:
				this.actionType = ImportedActionType.NAMED;
				break;
			case 306475719:
				this.actionType = ImportedActionType.RENDITION;
				break;
			case 311281113:
				this.actionType = ImportedActionType.RESET_FORM;
				break;
			case 331307940:
				this.actionType = ImportedActionType.SOUND;
				break;
			case 346237253:
				this.actionType = ImportedActionType.THREAD;
				break;
			case 348789683:
				this.actionType = ImportedActionType.TRANSITION;
				break;
			case 349703058:
				this.actionType = ImportedActionType.SET_OCG_STATE;
				break;
			case 667736004:
				this.actionType = ImportedActionType.SUBMIT_FORM;
				break;
			case 692974695:
				this.actionType = ImportedActionType.JAVA_SCRIPT;
				break;
			case 1034229459:
				this.actionType = ImportedActionType.IMPORT_DATA;
				break;
			}
		}
	}
	
	@Override
	public void draw(DocumentWriter writer) {
		// A single-byte name is written first, then the dictionary itself is drawn unchanged.
		writer.writeName((byte)65);
		this.action.draw(writer);
	}
	
	public ImportedActionType getActionType() {
		// Resolution is lazy and repeats on every call; with a null dictionary the field is never
		// set and null is returned.
		if (this.action != null) {
			this.resolveActionType();
		}
		
		return this.actionType;
	}	
}
