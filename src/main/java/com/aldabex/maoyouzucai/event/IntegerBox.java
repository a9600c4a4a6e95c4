/*
 * Wraps a boxed Integer, so unlike the int holders its value may be null.
 */
package com.aldabex.maoyouzucai.event;

public class IntegerBox {

        public Integer value;

        public IntegerBox(Integer value) {
            this.value = value;
        }

}
