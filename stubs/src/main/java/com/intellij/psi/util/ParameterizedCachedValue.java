package com.intellij.psi.util;

/**
 * Declares no methods, unlike the platform's interface, which has getValue taking the parameter.
 */
public interface ParameterizedCachedValue<T, P> {
}
