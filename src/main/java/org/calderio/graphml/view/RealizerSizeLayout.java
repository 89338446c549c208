/*
 * Measures a node label's text with cropping and, depending on its auto-size policy, sets the
 * content width, height or both to the owning realizer's size. Unlike growing to fit, this can
 * leave the content smaller than the text. Hit tests use the label's content box.
 */
package org.calderio.graphml.view;

import java.awt.font.FontRenderContext;

final class RealizerSizeLayout implements gL {
   // sets the content size to the realizer's size, depending on the auto-size policy
   public void layoutContent(BaseLabel label, FontRenderContext frc) {
      if(label instanceof NodeLabel) {
         NodeLabel nodeLabel = (NodeLabel)label;
         nodeLabel.sizeDirty = false;
         // The size flag is cleared before measuring, and the auto-size policy is passed along to
         // the cropping measurement.
         CroppingPainter.INSTANCE.calcCroppedContentSize(label, frc, nodeLabel.autoSizePolicy);
         NodeRealizer realizer = null;
         double contentHeight = nodeLabel.contentHeight;
         double contentWidth = nodeLabel.contentWidth;
         // Example: measured 80x15 with a realizer of 60x30 gives 60x15 for policy 1 and 60x30 for
         // policy 3. Without a realizer, the measured size is kept.
         switch(nodeLabel.autoSizePolicy) {
         case 1:
            if((realizer = nodeLabel.getRealizer()) == null) {
               break;
            }

            contentWidth = realizer.getWidth();
            break;
         case 2:
            if((realizer = nodeLabel.getRealizer()) == null) {
               break;
            }

            contentHeight = realizer.getHeight();
            break;
         case 3:
            if((realizer = nodeLabel.getRealizer()) == null) {
               break;
            }

            contentWidth = realizer.getWidth();
            contentHeight = realizer.getHeight();
         }

         nodeLabel.setContentSize(contentWidth, contentHeight);
      }
   }

   /**
    * Hit testing uses the content box, which may be cropped to the realizer's size.
    */
   public boolean containsPoint(BaseLabel label, double x, double y) {
      return label.getContentBox().contains(x, y, true);
   }
}
