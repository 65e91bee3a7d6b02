/*
 * Loads images by file name from the classpath folder /text2barcode/img; each call to image builds
 * a new ImageIcon.
 */
package text2barcode.lib;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Images in the resources folder text2barcode/img.
 */
public enum Img {

  ICON_64("icon_64.png");

  private final String name;

  Img(String name) {
    this.name = name;
  }

  public Image image() {
    return new ImageIcon(Img.class.getResource("/text2barcode/img/" + name)).getImage();
  }

}
