/*
 * Counts ordered picks as k!/(k−m)! and unordered picks as that divided by m!. Both return 0 when
 * m exceeds k. For example, k=5 and m=2 give 20 and 10.
 */
package com.aldabex.maoyouzucai.util;

/**
 *
 * Description : 排列组合
 */

public class Combinatorics {
    //阶乘

    private static long factorial(int number) {
        if (number > 1) {
            return number * factorial(number-1);
        }
        return 1;
    }

    //排列

    public static long arrangement(int k, int m) {
        long arrangement = 0;
        if (k>=m) {
            arrangement = factorial(k) / factorial(k-m);
        }
        return arrangement;
    }

    /**
     * 组合
     */

    public static long combination(int k, int m) {
        long arrangement = 0;
        if (k>=m) {
            arrangement = (factorial(k) / factorial(k-m)) / factorial(m);
        }
        return arrangement;
    }
}
