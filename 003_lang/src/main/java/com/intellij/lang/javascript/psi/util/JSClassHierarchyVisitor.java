/*
 * Walks a class hierarchy depth first, giving each class to a processor. From each class it
 * follows the accepted superclasses first and then, when enabled, the accepted interfaces. A
 * visited set shared by all calls on one instance keeps a class from being processed twice. A
 * false from the processor stops the whole walk and is returned to the caller. The same
 * substitutor is passed unchanged to every level.
 */
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.openapi.util.Condition;
import org.jetbrains.annotations.NotNull;

import java.util.HashSet;
import java.util.Set;

// Walks a class and its superclasses (and interfaces, if asked) depth first, each class once, down to the depth limit.
class JSClassHierarchyVisitor {
  private final boolean myIncludeInterfaces;
  private final JSClassUtils.JSClassHierarchyProcessor myProcessor;
  private final Condition<JSClass> mySuperClassAcceptor;
  private final int myDepthLimit;
  /**
   * Kept for the life of the visitor, so a second visit call on the same instance skips every
   * class seen in the first.
   */
  private final Set<JSClass> myVisited = new HashSet<>();

  JSClassHierarchyVisitor(boolean includeInterfaces,
                          @NotNull JSClassUtils.JSClassHierarchyProcessor processor,
                          @NotNull Condition<JSClass> superClassAcceptor,
                          int depthLimit) {
    myIncludeInterfaces = includeInterfaces;
    myProcessor = processor;
    mySuperClassAcceptor = superClassAcceptor;
    myDepthLimit = depthLimit;
  }

  boolean visit(@NotNull JSClass<?> clazz, @NotNull JSTypeSubstitutor substitutor) {
    // The starting class is at depth 0.
    return visit(clazz, substitutor, 0);
  }

  private boolean visit(@NotNull JSClass<?> clazz, @NotNull JSTypeSubstitutor substitutor, int depth) {
    // A class past the limit or already seen is skipped but counts as success, so the walk goes
    // on. With a limit of 1, the root and its direct supertypes are processed and grandparents at
    // depth 2 are not.
    if (depth > myDepthLimit || !myVisited.add(clazz)) return true;
    // The processor is told whether this is an interface and, as the negation, whether it is a
    // class; a false from it ends the walk.
    if (!myProcessor.process(clazz, substitutor, clazz.isInterface(), !clazz.isInterface(), depth)) return false;
    for (JSClass superClass : clazz.getSuperClasses()) {
      // A supertype rejected by the acceptor is not entered, so its own ancestors are not reached
      // through it.
      if (mySuperClassAcceptor.value(superClass) && !visit(superClass, substitutor, depth + 1)) return false;
    }
    // Interfaces come after all superclasses of the same class, and only when requested.
    if (myIncludeInterfaces) {
      for (JSClass anInterface : clazz.getImplementedInterfaces()) {
        if (mySuperClassAcceptor.value(anInterface) && !visit(anInterface, substitutor, depth + 1)) return false;
      }
    }
    return true;
  }
}
