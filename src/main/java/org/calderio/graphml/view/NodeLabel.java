/*
 * Models a text label on a node realizer whose placement comes from a label model object plus a
 * model parameter, with byte constants naming the predefined models and positions. setModel and
 * setLabelModel keep the byte model and the label model object in step, while setPosition and
 * getPosition translate between position constants and Integer flags used as parameters. Changes
 * to distance, model, parameter or realizer mark the offset dirty. intersects and calcUnionRect
 * then recompute size before offset: they ask the label model for an absolute placement and store
 * it relative to the realizer. A static factory holds default painter, bounds, layout and
 * user-data implementations plus a "CroppingLabel" configuration, and write and read share a
 * leading version byte.
 */
package org.calderio.graphml.view;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.calderio.graphml.geom.Dimension;
import org.calderio.graphml.geom.OrientedRectangle;
import org.calderio.graphml.geom.Rectangle;
import org.calderio.graphml.graph.Graph;
import org.calderio.graphml.graph.Node;
import org.calderio.graphml.io.UnsupportedVersionException;
import org.calderio.graphml.multistage.FreeOffset;
import org.calderio.graphml.multistage.LabelOwner;
import org.calderio.graphml.multistage.NodeLabelModel;

public class NodeLabel extends BaseLabel implements LabelOwner {
   /**
    * Position constants. CENTER_X has no flag in setPosition and is never returned by getPosition,
    * while UNDEFINED, DYNAMIC and ANYWHERE only come back from getPosition.
    */
   public static final byte CENTER = 100;
   public static final byte BOTTOM = 101;
   public static final byte TOP = 102;
   public static final byte TOP_LEFT = 117;
   public static final byte TOP_RIGHT = 118;
   public static final byte BOTTOM_LEFT = 119;
   public static final byte BOTTOM_RIGHT = 120;
   public static final byte LEFT = 115;
   public static final byte RIGHT = 116;
   public static final byte CENTER_X = 103;
   public static final byte NW = 104;
   public static final byte NE = 105;
   public static final byte SE = 106;
   public static final byte SW = 107;
   public static final byte N = 108;
   public static final byte S = 109;
   public static final byte E = 110;
   public static final byte W = 111;
   public static final byte DYNAMIC = 112;
   public static final byte ANYWHERE = 114;
   public static final byte UNDEFINED = 113;
   /**
    * Model constants 0 to 6 index POSITIONS_BY_MODEL and, together with CUSTOM_LABEL_MODEL, are
    * the only values setModel acts on.
    */
   public static final byte CORNERS = 0;
   public static final byte INTERNAL = 1;
   public static final byte SANDWICH = 2;
   public static final byte SIDES = 3;   //N, S, W, E
   public static final byte FREE = 4;
   public static final byte EIGHT_POS = 5;
   public static final byte EDGE_OPPOSITE = 6;
   /**
    * Model value of a label whose label model is none of the predefined ones.
    * @see #setLabelModel(NodeLabelModel)
    */
   public static final byte CUSTOM_LABEL_MODEL = 127;
   /**
    * Auto-size policies read by the content layouts: 1 adjusts width, 2 height and 3 both from the
    * realizer's size. Any other value keeps the measured content size.
    */
   public static final byte AUTOSIZE_NODE_WIDTH = 1;
   public static final byte AUTOSIZE_NODE_SIZE = 3;
   public static final byte AUTOSIZE_NODE_HEIGHT = 2;
   private static final byte DEFAULT_MODEL = EDGE_OPPOSITE;
   /**
    * Rows are indexed by model constant, so there must be one for every value 0 to 6; for example
    * SIDES (3) yields N, S, W, E.
    */
   private static final byte[][] POSITIONS_BY_MODEL = {
         {NW, NE, SE, SW},
         {CENTER, TOP, BOTTOM, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT},
         {N, S},
         {N, S, W, E},
         {ANYWHERE},
         {N, S, E, W, NW, NE, SW, SE},
         {DYNAMIC}};

   /**
    * Set through bindRealizer. While it is null, getNode and getGraph2D return null and repaint
    * does nothing.
    */
   NodeRealizer realizer;
   private NodeLabelModel labelModel;
   private Object modelParameter;
   /**
    * Passed to every E model this class creates; 4.0 unless changed.
    */
   private double distance;
   private static final ModelHandler modelHandler;
   private static final LabelFactory factory;
   static Class painterClass;
   static Class boundsProviderClass;
   static Class layoutClass;
   static Class userDataHandlerClass;
   static Class discreteNodeLabelModelClass;
   static Class freeNodeLabelModelClass;
   static Class edgeOppositeNodeLabelModelClass;

   static {
      // Defaults are keyed by Class objects resolved once through classForName and cached in the
      // static Class fields. The same map is passed for both map arguments of ModelHandler and
      // becomes the factory's base setup.
      HashMap defaultMappings = new HashMap();
      defaultMappings.put(painterClass == null?(painterClass = classForName("org.calderio.graphml.P.gM")):painterClass, DefaultLabelPainter.DEFAULT_INSTANCE);
      defaultMappings.put(boundsProviderClass == null?(boundsProviderClass = classForName("org.calderio.graphml.P.gJ")):boundsProviderClass, DefaultLabelPainter.DEFAULT_INSTANCE);
      defaultMappings.put(layoutClass == null?(layoutClass = classForName("org.calderio.graphml.P.gL")):layoutClass, new ContentFitLayout());
      defaultMappings.put(userDataHandlerClass == null?(userDataHandlerClass = classForName("org.calderio.graphml.P.gO")):userDataHandlerClass, new DefaultUserDataHandler((byte) 0));
      modelHandler = new ModelHandler(defaultMappings, defaultMappings, null);
      
      factory = new LabelFactory(defaultMappings);
      // The "CroppingLabel" configuration overrides only the layout and painter entries, swapping
      // in RealizerSizeLayout and CroppingPainter.
      HashMap mappings = new HashMap();
      mappings.put(layoutClass == null?(layoutClass = classForName("org.calderio.graphml.P.gL")):layoutClass, new RealizerSizeLayout());
      mappings.put(painterClass == null?(painterClass = classForName("org.calderio.graphml.P.gM")):painterClass, new CroppingPainter());
      factory.addConfiguration("CroppingLabel", mappings);
   }

   public void setAutoSizePolicy(byte size) {
      super.setAutoSizePolicy(size);
   }

   /**
    * Works through the shared static factory, so the name refers to a configuration added there
    * with addConfiguration, such as "CroppingLabel".
    */
   public void setConfiguration(String factoryConfigurationName) {
      this.getFactory().configureLabel(this, factoryConfigurationName);
   }

   public static LabelFactory getFactory() {
      return factory;
   }

   /**
    * The distance is set before the first E model is built so that model gets 4.0. Its default
    * parameter replaces the initial Integer, and setModel then switches to the requested model.
    * The text is set last, while no realizer is bound, so no text event is fired.
    */
   public NodeLabel(String text, byte model) {
      this.modelParameter = new Integer(1);
      this.distance = 4.0D;
      this.labelModel = new org.calderio.graphml.multistage.E(130816, this.distance);
      this.modelParameter = this.labelModel.getDefaultParameter();
      this.setModel(model);
      this.setText(text);
   }

   public NodeLabel(String text) {
      // Labels created with text only use the INTERNAL model.
      this(text, (byte) 1);
   }

   /**
    * Fires a selection event only when the label is attached to a node whose graph is a Graph2D.
    */
   void notifySelection() {
      if(this.realizer != null && this.realizer.getNode() != null) {
         Graph graph = this.realizer.getNode().getGraph();
         if(graph instanceof Graph2D) {
            ((Graph2D)graph).fireGraph2DSelectionEvent(this);
         }
      }

   }

   public NodeLabel() {
      this("");
   }

   /**
    * Starts from a freshly constructed default label and lets adoptValues copy the state into it.
    */
   public Object clone() {
      NodeLabel copy = new NodeLabel();
      copy.adoptValues(this);
      return copy;
   }

   /**
    * Distance goes first so an E model already in place picks it up. The other label's label model
    * is taken over only when this label has the custom model or none; otherwise only the parameter
    * is replaced. With an E model that parameter has to be an Integer, because setModelParameter
    * calls getPosition.
    */
   public void adoptValues(BaseLabel label) {
      super.adoptValues(label);
      if(label instanceof NodeLabel) {
         NodeLabel nodeLabel = (NodeLabel)label;
         this.setDistance(nodeLabel.getDistance());
         if(this.getModel() == 127 || this.getLabelModel() == null) {
            this.setLabelModel(nodeLabel.getLabelModel());
         }

         this.setModelParameter(nodeLabel.getModelParameter());
      }

   }

   /**
    * With an N label model, the offset set directly is also stored as a new FreeOffset parameter,
    * so the parameter follows it.
    */
   public void setOffset(double x, double y) {
      super.setOffset(x, y);
      if(this.labelModel instanceof org.calderio.graphml.multistage.N) {
         this.modelParameter = new FreeOffset(x, y);
      }

   }

   /**
    * Under auto-size policies 1 to 3 the content size depends on the realizer, so invalidating the
    * offset invalidates the size too, which in turn notifies the realizer.
    */
   public void setOffsetDirty() {
      if(this.autoSizePolicy == 2 || this.autoSizePolicy == 1 || this.autoSizePolicy == 3) {
         this.setSizeDirty();
      }

      super.setOffsetDirty();
   }

   /**
    * The realizer is told through labelBoundsChanged. This step is skipped while the label is
    * unattached.
    */
   public void setSizeDirty() {
      super.setSizeDirty();
      if(this.realizer != null) {
         this.realizer.labelBoundsChanged(this);
      }

   }

   ModelHandler getModelHandler() {
      return modelHandler;
   }

   /**
    * The text must not be null, since equals is called on it. A "text" event with old and new
    * values fires only on a real change and only when the label belongs to a Graph2D.
    */
   public void setText(String text) {
      String oldText = this.getText();
      if(!text.equals(oldText)) {
         super.setText(text);
         Graph2D graph = this.getGraph2D();
         if(graph != null) {
            graph.fireGraph2DEvent(this, "text", oldText, this.getText());
         }
      }

   }

   /**
    * The distance reaches only an E model. Other models keep their own settings, but the offset is
    * invalidated in every case.
    */
   public void setDistance(double distance) {
      this.distance = distance;
      if(this.labelModel instanceof org.calderio.graphml.multistage.E) {
         ((org.calderio.graphml.multistage.E)this.labelModel).setDistance(this.distance);
      }

      this.setOffsetDirty();
   }

   public double getDistance() {
      return this.distance;
   }

   public NodeLabelModel getLabelModel() {
      return this.labelModel;
   }

   public void setLabelModel(NodeLabelModel labelModel) {
      // The model constant comes from an exact getClass match, so a subclass of E, N or K yields
      // CUSTOM_LABEL_MODEL. The current parameter is left as it is.
      byte newModel = 0;
      this.labelModel = labelModel;
      // derive the model constant from the type and candidates of the label model
      if(labelModel == null) {
         newModel = 127;
      } else if(labelModel.getClass() == (discreteNodeLabelModelClass == null?(discreteNodeLabelModelClass = classForName("org.calderio.graphml.multistage.E")):discreteNodeLabelModelClass)) {
         org.calderio.graphml.multistage.E discreteModel = (org.calderio.graphml.multistage.E)labelModel;
         // The masks match those setModel passes. Using setPosition's flags: 33 is N (1) plus S
         // (32); 57 adds E (8) and W (16); 198 is NW, NE, SW and SE (2+4+64+128); 255 covers all
         // eight; 130816 is the sum of flags 256 through 65536. Any other mask counts as custom.
         switch(discreteModel.getCandidateMask()) {
         case 33:
            newModel = 2;
            break;
         case 57:
            newModel = 3;
            break;
         case 198:
            newModel = 0;
            break;
         case 255:
            newModel = 5;
            break;
         case 130816:
            newModel = 1;
            break;
         default:
            newModel = 127;
         }
      } else if(labelModel.getClass() == (freeNodeLabelModelClass == null?(freeNodeLabelModelClass = classForName("org.calderio.graphml.multistage.N")):freeNodeLabelModelClass)) {
         newModel = 4;
      } else if(labelModel.getClass() == (edgeOppositeNodeLabelModelClass == null?(edgeOppositeNodeLabelModelClass = classForName("org.calderio.graphml.multistage.K")):edgeOppositeNodeLabelModelClass)) {
         newModel = 6;
      } else {
         newModel = 127;
      }

      // The field is assigned directly rather than through setModel, so the supplied model object
      // is kept instead of being rebuilt.
      this.model = newModel;
      this.setOffsetDirty();
   }

   public Object getModelParameter() {
      return this.modelParameter;
   }

   /**
    * The placement is refreshed from the new parameter. With an E model the parameter must be an
    * Integer, because getPosition casts it.
    */
   public void setModelParameter(Object modelParameter) {
      this.modelParameter = modelParameter;
      this.placement = this.getPosition();
      this.setOffsetDirty();
   }

   /**
    * Returns null without a label model or realizer. Otherwise it returns what the model derives
    * for the given absolute bounds, and the label itself is not changed.
    */
   public Object getBestModelParameterForBounds(OrientedRectangle bounds) {
      if(this.labelModel != null) {
         NodeRealizer realizer = this.getRealizer();
         if(realizer != null) {
            return this.labelModel.createModelParameter(bounds, realizer);
         }
      }

      return null;
   }

   /**
    * Values 0 to 6 rebuild the label model with the current distance, and 127 drops the label
    * model. Any other value, such as 50, changes nothing. The offset is invalidated before the new
    * model exists.
    */
   public void setModel(byte model) {
      if(model >= 0 && model <= 6) {
         NodeRealizer realizer = this.realizer;
         this.model = model;
         NodeLabelModel oldLabelModel = this.labelModel;
         this.setOffsetDirty();
         switch(this.model) {
         case 0:
            this.labelModel = new org.calderio.graphml.multistage.E(198, this.distance);
            break;
         case 1:
            this.labelModel = new org.calderio.graphml.multistage.E(130816, this.distance);
            break;
         case 2:
            this.labelModel = new org.calderio.graphml.multistage.E(33, this.distance);
            break;
         case 3:
            this.labelModel = new org.calderio.graphml.multistage.E(57, this.distance);
            break;
         case 4:
            this.labelModel = new org.calderio.graphml.multistage.N();
            break;
         case 5:
            this.labelModel = new org.calderio.graphml.multistage.E(255, this.distance);
            break;
         case 6:
            this.labelModel = new org.calderio.graphml.multistage.K(this.getGraph2D(), this.getNode());
         }

         // keep the current parameter if the new discrete model still accepts it
         if(oldLabelModel instanceof org.calderio.graphml.multistage.E && this.labelModel instanceof org.calderio.graphml.multistage.E && ((org.calderio.graphml.multistage.E)this.labelModel).isParameterValid(this.modelParameter)) {
            // Returning here keeps both the old parameter and the old placement.
            return;
         }

         // Otherwise the parameter starts from the new model's default.
         this.modelParameter = this.labelModel.getDefaultParameter();
         if(this.labelModel instanceof org.calderio.graphml.multistage.N && realizer != null) {
            // keep the label where it currently is when switching to free positioning
            double offsetHeight = this.offsetRectangle.getHeight();
            double upX = this.offsetRectangle.getUpX();
            double upY = this.offsetRectangle.getUpY();
            double topX = this.offsetRectangle.getAnchorX() + offsetHeight * upX;
            double topY = this.offsetRectangle.getAnchorY() + offsetHeight * upY;
            double labelHeight = this.height;
            OrientedRectangle bounds = new OrientedRectangle(topX - labelHeight * upX + this.realizer.getX(), topY - labelHeight * upY + this.realizer.getY(), this.width, this.height, upX, upY);
            this.modelParameter = this.labelModel.createModelParameter(bounds, realizer);
         }

         // The placement is cached only after the parameter is final.
         this.placement = this.getPosition();
      } else if(127 == model) {
         this.model = 127;
         this.labelModel = null;
      }

   }

   public boolean hasFreePositioning() {
      return this.model == 4;
   }

   /**
    * Acts only with an E model. Constants without a case here, such as CENTER_X or ANYWHERE, leave
    * the flag at 0.
    */
   public void setPosition(byte position) {
      if(this.labelModel instanceof org.calderio.graphml.multistage.E) {
         org.calderio.graphml.multistage.E discreteModel = (org.calderio.graphml.multistage.E)this.labelModel;
         // map the position constant to the position flag of the discrete model
         int flag = 0;
         switch(position) {
         case 100:
            flag = 256;
            break;
         case 101:
            flag = 512;
            break;
         case 102:
            flag = 1024;
            break;
         case 104:
            flag = 2;
            break;
         case 105:
            flag = 4;
            break;
         case 106:
            flag = 128;
            break;
         case 107:
            flag = 64;
            break;
         case 108:
            flag = 1;
            break;
         case 109:
            flag = 32;
            break;
         case 110:
            flag = 8;
            break;
         case 111:
            flag = 16;
            break;
         case 115:
            flag = 2048;
            break;
         case 116:
            flag = 4096;
            break;
         case 117:
            flag = 8192;
            break;
         case 118:
            flag = 16384;
            break;
         case 119:
            flag = 32768;
            break;
         case 120:
            flag = 65536;
         }

         Integer parameter = new Integer(flag);
         // An accepted flag becomes the new parameter and invalidates the offset. Otherwise a
         // message goes to standard error and nothing changes.
         if(discreteModel.isParameterValid(parameter)) {
            this.modelParameter = parameter;
            this.setOffsetDirty();
         } else {
            System.err.println(new StringBuffer().append("NLabel::setPos: ERROR: pos ").append(position).append(" not valid for model ").append(this.model).toString());
         }
      }

   }

   /**
    * The inverse of setPosition's table; for example parameter 32 returns S (109). With an E
    * model, the parameter must be an Integer.
    */
   public byte getPosition() {
      if(this.labelModel instanceof org.calderio.graphml.multistage.E) {
         switch(((Integer)this.modelParameter).intValue()) {
         case 1:
            return 108;
         case 2:
            return 104;
         case 4:
            return 105;
         case 8:
            return 110;
         case 16:
            return 111;
         case 32:
            return 109;
         case 64:
            return 107;
         case 128:
            return 106;
         case 256:
            return 100;
         case 512:
            return 101;
         case 1024:
            return 102;
         case 2048:
            return 115;
         case 4096:
            return 116;
         case 8192:
            return 117;
         case 16384:
            return 118;
         case 32768:
            return 119;
         case 65536:
            return 120;
         default:
            ;
         }
      }

      // Flags without a case, and all non-E models, end up here. N gives ANYWHERE, K gives
      // DYNAMIC, and anything else, including a null model, gives UNDEFINED.
      return (byte)(this.labelModel instanceof org.calderio.graphml.multistage.N?114:(this.labelModel instanceof org.calderio.graphml.multistage.K?112:113));
   }

   /**
    * Only valid with the FREE model (4). In that case the parameter is taken to be a FreeOffset
    * and is changed in place.
    */
   public void setFreeOffset(double x, double y) {
      if(this.model != 4) {
         System.err.println("WARNING: cannot set label offset directly. Label is not freely positionable.");
      } else {
         FreeOffset offset = (FreeOffset)this.modelParameter;
         offset.setOffset(x, y);
         this.setOffsetDirty();
      }

   }

   /**
    * Builds a new map on each call. LinkedHashMap keeps insertion order, so Internal comes first,
    * and the keys are Byte objects.
    */
   public static Map modelToStringMap() {
      LinkedHashMap map = new LinkedHashMap(11);
      map.put(new Byte((byte)1), "Internal");
      map.put(new Byte((byte)0), "Corners");
      map.put(new Byte((byte)2), "Sandwich");
      map.put(new Byte((byte)3), "Sides");
      map.put(new Byte((byte)4), "Free");
      map.put(new Byte((byte)5), "8-Pos");
      map.put(new Byte((byte)6), "Edge Opposite");
      return map;
   }

   /**
    * Has 21 entries, one per position constant including UNDEFINED, in insertion order.
    */
   public static Map positionToStringMap() {
      LinkedHashMap map = new LinkedHashMap(21);
      map.put(new Byte((byte)100), "Center");
      map.put(new Byte((byte)101), "Bottom");
      map.put(new Byte((byte)102), "Top");
      map.put(new Byte((byte)117), "Topleft");
      map.put(new Byte((byte)118), "Topright");
      map.put(new Byte((byte)119), "Bottomleft");
      map.put(new Byte((byte)120), "Bottomright");
      map.put(new Byte((byte)115), "Left");
      map.put(new Byte((byte)116), "Right");
      map.put(new Byte((byte)103), "Center X");
      map.put(new Byte((byte)104), "NorthWest");
      map.put(new Byte((byte)105), "NorthEast");
      map.put(new Byte((byte)106), "SouthEast");
      map.put(new Byte((byte)107), "SouthWest");
      map.put(new Byte((byte)108), "North");
      map.put(new Byte((byte)109), "South");
      map.put(new Byte((byte)110), "East");
      map.put(new Byte((byte)111), "West");
      map.put(new Byte((byte)113), "Undefined");
      map.put(new Byte((byte)112), "Dynamic");
      map.put(new Byte((byte)114), "Anywhere");
      return map;
   }

   /**
    * The model is used directly as an array index, so it must be 0 to 6; CUSTOM_LABEL_MODEL (127)
    * is out of range.
    */
   public static byte[] getModelPositions(byte model) {
      return POSITIONS_BY_MODEL[model];
   }

   /**
    * A null model yields only UNDEFINED. Otherwise there is one Byte per entry of the model's row,
    * in row order.
    */
   public static Vector availablePositions(Byte model) {
      Vector positions = new Vector(10);
      if(model != null) {
         byte[] modelPositions = getModelPositions(model.byteValue());
         int index = 0;

         while(true) {
            if(index >= modelPositions.length) {
               return positions;
            }

            positions.add(new Byte(modelPositions[index]));
            ++index;
         }
      } else {
         positions.add(new Byte((byte)113));
         return positions;
      }
   }

   /**
    * EDGE_OPPOSITE labels report dirty on every check, so each intersects or calcUnionRect
    * recomputes their placement.
    */
   public boolean isOffsetDirty() {
      return this.model == 6?true:super.isOffsetDirty();
   }

   /**
    * Needs both a realizer and a label model. Example: with a realizer at (100,50) and a model
    * placement anchored at (120,40), the stored offset is anchored at (20,-10).
    */
   public void calculateOffset() {
      NodeRealizer realizer = this.realizer;
      OrientedRectangle placement = this.getLabelModel().getLabelPlacement(new Dimension(this.getWidth(), this.getHeight()), realizer, this.getModelParameter());
      placement.translate(-realizer.getX(), -realizer.getY());
      super.setOffset(placement);
   }

   public Node getNode() {
      return this.realizer != null?this.realizer.getNode():null;
   }

   public NodeRealizer getRealizer() {
      return this.realizer;
   }

   /**
    * The node's graph is cast to Graph2D, so the node must belong to one.
    */
   public Graph2D getGraph2D() {
      Node node = this.getNode();
      return node != null?(Graph2D)node.getGraph():null;
   }

   /**
    * The offset is stored relative to the realizer, so binding a different one invalidates it.
    */
   public void bindRealizer(NodeRealizer realizer) {
      this.realizer = realizer;
      this.setOffsetDirty();
   }

   /**
    * Undoes the translation in calculateOffset by adding the realizer's position back, so a
    * realizer must be bound.
    */
   public org.calderio.graphml.geom.OrientedBox getOrientedBox() {
      return this.getOffset().translatedCopy(this.realizer.getX(), this.realizer.getY());
   }

   /**
    * Only the area of the current box is redrawn, and only when the realizer has an owner graph.
    */
   public void repaint() {
      if(this.realizer != null && this.realizer.getOwnerGraph() != null) {
         Rectangle box = this.getBox();
         this.realizer.getOwnerGraph().updateViews(box.getX(), box.getY(), box.getWidth(), box.getHeight());
      }

   }

   public boolean intersects(double x, double y, double width, double height) {
      // The size is brought up to date before the offset, because the placement is computed from
      // the label's width and height.
      if(this.isSizeDirty()) {
         this.calculateSize();
      }

      if(this.isOffsetDirty()) {
         this.calculateOffset();
      }

      return OrientedRectangle.intersects(this.getOrientedBox(), new Rectangle(x, y, width, height), 0.0D);
   }

   public void calcUnionRect(Rectangle2D rect) {
      if(this.isSizeDirty()) {
         this.calculateSize();
      }

      if(this.isOffsetDirty()) {
         this.calculateOffset();
      }

      // A negative width marks the rectangle as empty, so it is replaced. Otherwise it grows to
      // the union; for example (0,0,10,10) with a box of (5,5,10,10) becomes (0,0,15,15).
      if(rect.getWidth() < 0.0D) {
         Rectangle box = this.getBox();
         rect.setFrame(box.x, box.y, box.width, box.height);
      } else {
         Rectangle box = this.getBox();
         rect.setFrameFromDiagonal(Math.min(box.x, rect.getX()), Math.min(box.y, rect.getY()), Math.max(box.x + box.width, rect.getX() + rect.getWidth()), Math.max(box.y + box.height, rect.getY() + rect.getHeight()));
      }

   }

   /**
    * Version 2 layout: base data, then distance. read must consume fields in the same order.
    */
   public void write(ObjectOutputStream out) throws IOException {
      out.writeByte(2);
      super.write(out);
      out.writeDouble(this.getDistance());
   }

   public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
      byte version = in.readByte();
      // Version 1 also stored an auto-size byte after the distance, and version 0 only the base
      // data. Any other version throws.
      switch(version) {
      case 0:
         super.read(in);
         break;
      case 1:
         super.read(in);
         this.setDistance(in.readDouble());
         this.setAutoSizePolicy(in.readByte());
         break;
      case 2:
         super.read(in);
         this.setDistance(in.readDouble());
         break;
      default:
         throw new UnsupportedVersionException();
      }

   }

   /**
    * Turns the checked exception into an error, so static initializers and field expressions can
    * call this without a try block.
    */
   static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
