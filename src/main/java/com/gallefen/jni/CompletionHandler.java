/*
 * A single-method interface, so lambdas and method references such as list::add can implement it.
 */
package com.gallefen.jni;

/**
 * Callback handed to the SDK, which completes it with its result.
 */
public interface CompletionHandler<T> {
    void complete(T value);
}
