/*
 * Holds a single int value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class LimitHolder {

  public int value;

  public LimitHolder(int value) {
    this.value = value;
  }
}
