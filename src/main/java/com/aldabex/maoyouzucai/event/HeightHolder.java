/*
 * Holds a single int value in a public field, assigned at construction.
 */
package com.aldabex.maoyouzucai.event;

public class HeightHolder {

  public int value;

  public HeightHolder(int value) {
    this.value = value;
  }
}
