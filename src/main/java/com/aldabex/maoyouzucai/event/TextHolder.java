/*
 * Holds a single String value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class TextHolder {

  public String value;

  public TextHolder(String value) {
    this.value = value;
  }
}
