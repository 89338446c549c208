/*
 * Measures a node label's text and, depending on its auto-size policy, enlarges the content size
 * to the owning realizer's width, height or both, so the content never ends up smaller than the
 * text. Hit tests use the label's content box. Labels that are not NodeLabel are left unchanged.
 */
package org.calderio.graphml.view;

import java.awt.font.FontRenderContext;

final class ContentFitLayout implements gL {
   // grows the content size to at least the realizer's size, depending on the auto-size policy
   public void layoutContent(BaseLabel label, FontRenderContext frc) {
      if(label instanceof NodeLabel) {
         NodeLabel nodeLabel = (NodeLabel)label;
         // The text is measured before the size flag is cleared, and the realizer comparison below
         // starts from that measured size.
         DefaultLabelPainter.DEFAULT_INSTANCE.calcContentSize(label, frc);
         nodeLabel.sizeDirty = false;
         NodeRealizer realizer = null;
         double contentHeight = nodeLabel.contentHeight;
         double contentWidth = nodeLabel.contentWidth;
         // Example: measured 40x15 with a realizer of 60x30 gives 60x15 for policy 1, 40x30 for
         // policy 2 and 60x30 for policy 3. Without a realizer, or with any other policy, the size
         // stays 40x15.
         switch(nodeLabel.autoSizePolicy) {
         case 1:
            if((realizer = nodeLabel.getRealizer()) == null) {
               break;
            }

            contentWidth = Math.max(contentWidth, realizer.getWidth());
            break;
         case 2:
            if((realizer = nodeLabel.getRealizer()) == null) {
               break;
            }

            contentHeight = Math.max(contentHeight, realizer.getHeight());
            break;
         case 3:
            if((realizer = nodeLabel.getRealizer()) == null) {
               break;
            }

            contentHeight = Math.max(contentHeight, realizer.getHeight());
            contentWidth = Math.max(contentWidth, realizer.getWidth());
         }

         nodeLabel.setContentSize(contentWidth, contentHeight);
      }
   }

   /**
    * A point counts as inside only if it lies in the content box, not merely near the label.
    */
   public boolean containsPoint(BaseLabel label, double x, double y) {
      return label.getContentBox().contains(x, y, true);
   }
}
