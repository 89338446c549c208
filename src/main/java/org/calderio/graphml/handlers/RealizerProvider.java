package org.calderio.graphml.handlers;

import org.calderio.graphml.input.InputHandler;
import org.calderio.graphml.input.InputHandlerProvider;
import org.calderio.graphml.input.ParseContext;
import org.calderio.graphml.output.OutputHandler;
import org.calderio.graphml.output.OutputHandlerProvider;
import org.calderio.graphml.output.WriteContext;

public class RealizerProvider implements InputHandlerProvider, OutputHandlerProvider {

  private ImageRealizer imageRealizer;
  private I genericRealizer;

  public InputHandler getProvider(Class type, ParseContext context) {
    if (type.equals(imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass)) {
      return getImageRealizer();
    } else if (type.equals(genericRealizerClass == null ? (genericRealizerClass = loadClass("org.calderio.graphml.U.I")) : genericRealizerClass)) {
      return getGenericRealizer();
    }
    return null;
  }


  private ImageRealizer getImageRealizer() {
    if (imageRealizer == null) {
      imageRealizer = new ImageRealizer();
    }
    return imageRealizer;
  }

  private I getGenericRealizer() {
    if (genericRealizer == null) {
      genericRealizer = new I();
    }
    return genericRealizer;
  }

  public OutputHandler getProvider(Class type, WriteContext context) {
    if (type.equals(imageClass == null ? (imageClass = loadClass("java.awt.Image")) : imageClass)) {
      return getImageRealizer();
    } else if (type.equals(genericRealizerClass == null ? (genericRealizerClass = loadClass("org.calderio.graphml.U.I")) : genericRealizerClass)) {
      return getGenericRealizer();
    }
    return null;
  }

  static Class imageClass;
  static Class genericRealizerClass;

  /**
   * A missing class is rethrown as NoClassDefFoundError, an unchecked error, so the lookups
   * declare no checked exceptions.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }


}
