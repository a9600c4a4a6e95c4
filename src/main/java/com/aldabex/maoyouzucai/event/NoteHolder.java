/*
 * Wraps one String in a public mutable field set by the constructor.
 */
package com.aldabex.maoyouzucai.event;

public class NoteHolder {

  public String value;

  public NoteHolder(String value) {
    this.value = value;
  }
}
