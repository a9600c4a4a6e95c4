/*
 * Wraps one String in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class ImageHolder {

  public String value;

  public ImageHolder(String value) {
    this.value = value;
  }
}
