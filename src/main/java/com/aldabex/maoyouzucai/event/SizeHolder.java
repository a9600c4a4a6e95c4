/*
 * Holds a single int value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class SizeHolder {

  public int value;

  public SizeHolder(int value) {
    this.value = value;
  }
}
