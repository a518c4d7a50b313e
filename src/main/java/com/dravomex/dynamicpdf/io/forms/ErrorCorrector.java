package com.dravomex.dynamicpdf.io.forms;

import com.dravomex.dynamicpdf.io.ChunkedByteBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.forms.CheckBoxWidget;

/**
 * The appearance stream of one state of a check box: 1 on and 2 off (normal appearances),
 * 3 on and 4 off while pressed (down appearances).
 */
public class ErrorCorrector extends FormFieldWriter {
	private CheckBoxWidget checkBox;
	private int state;

	public ErrorCorrector(CheckBoxWidget checkBox, float width, float height, int state, DocumentWriter out, ChunkedByteBuffer chunkedBuffer) {
		super(checkBox, width, height, out, chunkedBuffer);
		this.checkBox = checkBox;
		this.state = state;
	}

	@Override
	public void drawContents() {
		this.drawButtonState(this.state == 1 || this.state == 3, this.state > 2, (char) this.checkBox.getSymbol().getValue(),
				this.checkBox.getFont(), this.checkBox.getFontSize());
	}
}
