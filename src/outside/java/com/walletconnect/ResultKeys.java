/*
 * Twelve shared ResultKey constants; interface fields are implicitly public, static and final, so
 * each name refers to the one instance created when the interface initialises.
 */
package com.walletconnect;

public interface ResultKeys {
    final static ResultKey keyA = new ResultKey("");
    final static ResultKey keyB = new ResultKey("");
    final static ResultKey keyC = new ResultKey("");
    final static ResultKey keyD = new ResultKey("");
    final static ResultKey keyE = new ResultKey("");
    final static ResultKey keyF = new ResultKey("");
    final static ResultKey keyG = new ResultKey("");
    final static ResultKey keyH = new ResultKey("");
    final static ResultKey keyI = new ResultKey("");
    final static ResultKey keyJ = new ResultKey("");
    final static ResultKey keyK = new ResultKey("");
    final static ResultKey keyL = new ResultKey("");
}
