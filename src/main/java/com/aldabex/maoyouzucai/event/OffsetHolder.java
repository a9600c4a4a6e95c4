/*
 * Holds a single int value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class OffsetHolder {

  public int value;

  public OffsetHolder(int value) {
    this.value = value;
  }
}
