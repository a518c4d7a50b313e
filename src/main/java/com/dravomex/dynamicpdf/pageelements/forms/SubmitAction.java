/*
 * Represents a form-submit action that writes itself as a dictionary to a DocumentWriter, holding
 * the target URL, the chosen export format and an integer flags value derived from that format.
 * setExportFormat is the only place that changes flags. The one-argument constructor therefore
 * keeps the default of 4, and exportFormat stays null until a format is set.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The submit action.
*/
public class SubmitAction extends Action {
  private String url;
  private FormExportFormat exportFormat;
  private int flags = 4;
  
  private static byte[] submitTypeName = new byte[] { 'S', 'u', 'b', 'm', 'i', 't', 'F', 'o', 'r', 'm' };
  private static byte[] formSubmitName = new byte[] { 70, 83 };
  private static byte[] formatName = new byte[] { 'U', 'R', 'L' };
  private static byte[] flagsKey = new byte[] { 'F', 'l', 'a', 'g', 's' };
  
  public SubmitAction(String url) {
    this.url = url;
  }
  
  public SubmitAction(String url, FormExportFormat exportFormat) {
    this.url = url;
    setExportFormat(exportFormat);
  }
  
  /**
   * Entries are written as name and value pairs between the open and close calls, so the order of
   * calls here is the order in the output.
   */
  public void draw(DocumentWriter writer) {
    writer.writeName((byte) 65);
    writer.writeDictionaryOpen();
    writer.writeName((byte) 83);
    writer.writeName(submitTypeName);
    writer.writeName((byte) 70);
    
    writer.writeText(url);
    writer.writeName(formSubmitName);
    
    writer.writeName(formatName);
    // The Flags entry is left out when flags is 0, which format value 3 produces.
    if (flags > 0) {
      writer.writeName(flagsKey);
      writer.writeNumber(flags);
    }
    writer.writeDictionaryClose();
  }
  
  public FormExportFormat getExportFormat() {
    return exportFormat;
  }
  
  public String getUrl() {
    return url;
  }
  
  /**
   * Without FormElement.controlFlag, format value 3 gives 0, 2 gives 12, 5 gives 256, 4 gives 32,
   * and any other value gives 4. A null argument is stored and then throws NullPointerException at
   * getValue.
   */
  public void setExportFormat(FormExportFormat exportFormat) {
    boolean flag = FormElement.controlFlag;
    this.exportFormat = exportFormat;
    // With the flag set, each case falls through to the next one.
    switch (exportFormat.getValue()) {
    case 3:
      flags = 0;
      if (!flag) {
        break;
      }
    case 2:
      flags = 12;
      if (!flag) {
        break;
      }
    case 5:
      flags = 256;
      if (!flag) {
        break;
      }
    case 4:
      flags = 32;
      if (!flag) {
        break;
      }
    default:
      flags = 4;
      break;
    }
  }
  
  public void setUrl(String url) {
    this.url = url;
  }
}
