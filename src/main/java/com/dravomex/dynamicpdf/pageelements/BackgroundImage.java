/*
 * Draws one image stretched over a page area, which is either the full page edge or the body
 * inside the margins, reduced by four integer paddings. draw first calls the superclass. If the
 * document carries a tag, draw then opens a tag around the image, creating a background artifact
 * bounded by the page edge when the element has none. After the image is drawn, writer.endTag
 * closes that tag. The setters only store values, which take effect on the next draw.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.ArtifactType;
import com.dravomex.dynamicpdf.BoundingBox;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

public class BackgroundImage extends TaggablePageElement {
   private int m_BottomPadding;
   private ImageData m_ImageData;
   private int m_LeftPadding;
   private int m_RightPadding;
   private int m_TopPadding;
   private boolean m_UseMargins;

   /**
    * Paddings start at 0 and margins are off, so by default the image fills the whole page edge.
    * The String and byte[] constructors load the image through ImageData.getImage and then
    * delegate here; the file form can throw FileNotFoundException.
    */
   public BackgroundImage(ImageData imageData) {
      this.m_LeftPadding = 0;
      this.m_RightPadding = 0;
      this.m_TopPadding = 0;
      this.m_BottomPadding = 0;
      this.m_UseMargins = false;
      this.m_ImageData = imageData;
   }

   public BackgroundImage(String file) throws FileNotFoundException {
      this(ImageData.getImage(file));
   }

   public BackgroundImage(byte[] data) {
      this(ImageData.getImage(data));
   }

   @Override
   public void draw(PageWriter writer) {
      super.draw(writer);
      float width;
      float height;
      float pdfX;
      float pdfY;
      // Tagging happens only when the document itself is tagged; otherwise no begin or end tag is
      // written.
      if(writer.getDocument().getTag() != null) {
         // The artifact is created only once. Later draws reuse it through getTag, including the
         // bounding box taken from the first page drawn.
         if(this.getTag() == null) {
            Artifact artifact = new Artifact();
            artifact.setType(ArtifactType.BACKGROUND);
            Dimensions pageEdge = writer.getDimensions().getEdge();
            artifact.setBoundingBox(new BoundingBox(pageEdge.getLeft(), pageEdge.getBottom(), pageEdge.getRight(), pageEdge.getTop()));
            this.setTag(artifact);
         }

         this.getTag().beginTag(writer, this);
      }

      // Each axis shrinks by both of its paddings. A 500 by 700 body with left 10, right 20, top 5
      // and bottom 15, for example, gives a 470 by 680 image.
      if(this.m_UseMargins) {
         width = writer.getDimensions().getBody().getWidth() - (float)this.m_RightPadding - (float)this.m_LeftPadding;
         height = writer.getDimensions().getBody().getHeight() - (float)this.m_TopPadding - (float)this.m_BottomPadding;
         // Page-relative positions go through getPdfX and getPdfY of the page dimensions, and the
         // top padding is then subtracted from the y value.
         pdfX = writer.getDimensions().getPdfX((float)this.m_LeftPadding);
         pdfY = writer.getDimensions().getPdfY(height) - (float)this.m_TopPadding;
         this.m_ImageData.draw(writer, pdfX, pdfY, width, height);
      } else {
         // In edge mode the edge coordinates are used directly, offset by the left and bottom
         // paddings.
         Dimensions edge = writer.getDimensions().getEdge();
         width = edge.getWidth() - (float)this.m_RightPadding - (float)this.m_LeftPadding;
         height = edge.getHeight() - (float)this.m_TopPadding - (float)this.m_BottomPadding;
         this.m_ImageData.draw(writer, edge.getLeft() + (float)this.m_LeftPadding, edge.getTop() + (float)this.m_BottomPadding, width, height);
      }

      // Pairs with the beginTag above: both rest on the same document-tag check, so they open and
      // close together.
      if(writer.getDocument().getTag() != null) {
         writer.endTag();
      }

   }

   public int getBottomPadding() {
      return this.m_BottomPadding;
   }

   public ImageData getImageData() {
      return this.m_ImageData;
   }

   public int getLeftPadding() {
      return this.m_LeftPadding;
   }

   public int getRightPadding() {
      return this.m_RightPadding;
   }

   public int getTopPadding() {
      return this.m_TopPadding;
   }

   public boolean getUseMargins() {
      return this.m_UseMargins;
   }

   public void setBottomPadding(int bottomPadding) {
      this.m_BottomPadding = bottomPadding;
   }

   public void setLeftPadding(int leftPadding) {
      this.m_LeftPadding = leftPadding;
   }

   public void setRightPadding(int rightPadding) {
      this.m_RightPadding = rightPadding;
   }

   @Override
   protected void setStructureId(long id) {
   }

   public void setTopPadding(int topPadding) {
      this.m_TopPadding = topPadding;
   }

   public void setUseMargins(boolean useMargins) {
      this.m_UseMargins = useMargins;
   }
}
