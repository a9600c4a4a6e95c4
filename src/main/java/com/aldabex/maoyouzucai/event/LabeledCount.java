/*
 * Pairs a String label with an int count, both public and mutable.
 */
package com.aldabex.maoyouzucai.event;

public class LabeledCount {

  public String label;
  public int count;

  public LabeledCount(String label, int count) {
    this.label = label;
    this.count = count;
  }
}
