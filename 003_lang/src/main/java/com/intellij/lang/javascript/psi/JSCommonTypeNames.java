/*
 * Shared type-name constants: the key types keyof may yield, and the names of the built-in typed
 * array classes.
 */
package com.intellij.lang.javascript.psi;

import java.util.List;
import java.util.Set;

public interface JSCommonTypeNames {
  List<String> KEYOF_TYPES = List.of("string", "number", "symbol");
  Set<String> TYPED_ARRAY_NAMES = Set.of("Int8Array", "Uint8Array", "Uint8ClampedArray", "Int16Array", "Uint16Array", "Int32Array",
                                         "Uint32Array", "Float32Array", "Float64Array", "BigInt64Array", "BigUint64Array");
}
