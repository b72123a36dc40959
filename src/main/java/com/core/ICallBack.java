/*
 * Single-method callback that reports whether an operation succeeded.
 */
package com.core;

public interface ICallBack {
    void run(boolean success);
}
