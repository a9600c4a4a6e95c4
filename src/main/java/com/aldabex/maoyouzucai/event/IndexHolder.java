/*
 * Holds a single int value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class IndexHolder {

  public int value;

  public IndexHolder(int value) {
    this.value = value;
  }
}
