/*
 * Checks JSClassUtils on classes parsed from fixture files. The tests cover dialect-dependent code
 * texts, hierarchy walks with depths, interfaces and a cycle, constructor resolution for new
 * expressions, static and member checks, and the types of a class and of a constructor. Each file
 * is read through a project opened on its own directory, and classes are picked by name from the
 * file's PSI tree.
 */
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JSClassUtilsTest {
  private static PsiFile file(String name) {
    File file = new File("src/test/resources/classes", name).getAbsoluteFile();
    // Opens a project on the fixture's directory on each call, then maps the java.io file to its
    // PSI file.
    return PsiManager.getInstance(ProjectManager.getInstance().loadAndOpenProject(file.getParent()))
      .findFile(LocalFileSystem.getInstance().findFileByIoFile(file));
  }

  private static JSClass aClass(PsiFile file, String name) {
    // The first class with the name wins; a name that is not found throws NoSuchElementException
    // from orElseThrow.
    return PsiTreeUtil.findChildrenOfType(file, JSClass.class).stream().filter(c -> name.equals(c.getName())).findFirst().orElseThrow();
  }

  private static String describe(PsiElement element) {
    // Anything that is not a class is taken as a function whose parent is a class and written as
    // name@ClassName, such as constructor@Shape.
    return element instanceof JSClass c ? c.getName() : ((JSFunction)element).getName() + "@" + ((JSClass)element.getParent()).getName();
  }

  @Test
  void dialectTexts() {
    List<String> texts = new ArrayList<>();
    for (String name : List.of("dialect.js", "dialect.ts", "dialect.tsx")) {
      JSClass foo = aClass(file(name), "Foo");
      // Builds one line per dialect: the cast, the constructor signature, the field qualifier, the
      // any-type text and the class function name, joined by spaces.
      texts.add(JSClassUtils.getCast("Foo", "x", DialectDetector.dialectOfElement(foo)) + " " + JSClassUtils.createConstructorSignatureForClass(foo, true) +
                " " + JSClassUtils.getDefaultFieldQualifier(foo, true) + " " + JSClassUtils.getAnyTypeString(foo, true) + " " +
                JSClassUtils.createClassFunctionName("Foo", foo));
    }
    // Only the cast and the any type differ: JS casts with a call and has no any type ("null"),
    // .ts uses angle brackets, and .tsx uses "as".
    assertEquals(List.of("Foo(x) constructor this. null Foo", "<Foo>x constructor this. any Foo", "x as Foo constructor this. any Foo"), texts);
  }

  @Test
  void hierarchyOrderAndDepthWithInterfaceAndCycle() {
    PsiFile file = file("shapes.js");
    List<String> visited = new ArrayList<>();
    // The processor records each class with its depth from the start class and whether it arrived
    // as an interface or as a class; the cast selects the hierarchy processor type for the lambda.
    JSClassUtils.processClassesInHierarchy(aClass(file, "Square"), true, (JSClassUtils.JSClassHierarchyProcessor)(c, s, isInterface, isClass, depth) ->
      visited.add(c.getName() + ":" + depth + (isInterface ? " interface" : "") + (isClass ? " class" : "")));
    // Square reaches Circle and then Shape, one level deeper each, and Named is reached as an
    // interface; Shape's link back to Circle adds nothing because Circle was already visited.
    assertEquals(List.of("Square:0 class", "Circle:1 class", "Shape:2 class", "Named:3 interface"), visited);
    visited.clear();
    JSClassUtils.processClassesInHierarchy(aClass(file, "Shape"), false, (JSClassUtils.JSClassHierarchyProcessor)(c, s, isInterface, isClass, depth) ->
      visited.add(c.getName() + ":" + depth));
    // With false, the expected list holds no interface, and from Shape the walk reaches Circle,
    // whose supertype Shape was already seen, so the cycle ends after two classes.
    assertEquals(List.of("Shape:0", "Circle:1"), visited);
  }

  @Test
  void constructorResolution() {
    List<String> resolved = new ArrayList<>();
    for (JSNewExpression newExpression : PsiTreeUtil.findChildrenOfType(file("shapes.js"), JSNewExpression.class)) {
      JSClass target = (JSClass)((JSReferenceExpression)newExpression.getMethodExpression()).resolve();
      ResolveResult[] results = JSClassUtils.resolveES6Constructor(target, newExpression.getMethodExpression());
      resolved.add(newExpression.getText() + " " + java.util.Arrays.stream(results)
        .map(r -> describe(r.getElement()) + (r.isValidResult() ? "" : " invalid")).collect(Collectors.joining(", ")));
    }
    // Square resolves to the constructor of Shape, Circle and Plain resolve to the class itself,
    // and new Plain(2) gives an invalid result.
    assertEquals(List.of("new Shape(\"s\") constructor@Shape", "new Square(1) constructor@Shape", "new Circle() Circle",
                         "new Plain() Plain", "new Plain(2) Plain invalid"), resolved);
  }

  @Test
  void staticAndClassMembers() {
    JSClass shape = aClass(file("shapes.js"), "Shape");
    List<String> checks = new ArrayList<>();
    for (JSFunction function : shape.getFunctions()) {
      // Each function contributes its name, whether it is static, and whether it is a class
      // member.
      checks.add(function.getName() + " " + JSClassUtils.isStaticMethodOrField(function) + " " + JSClassUtils.isClassMember(function));
    }
    // The first expression statement in the constructor serves as an element that sits inside a
    // class without being a member.
    PsiElement statement = PsiTreeUtil.findChildOfType(shape.getConstructor(), com.intellij.lang.javascript.psi.JSExpressionStatement.class);
    checks.add(statement.getText() + " " + JSClassUtils.isStaticMethodOrField(statement) + " " + JSClassUtils.isClassMember(statement));
    // The constructor is a non-static member, create is a static member, and a statement in the
    // constructor body is neither.
    assertEquals(List.of("constructor false true", "create true true", "this.name = name; false false"), checks);
    // Two calls give equal properties, so callers can compare the results.
    assertEquals(JSClassUtils.getImplicitPrototypeProperty(shape), JSClassUtils.getImplicitPrototypeProperty(shape));
  }

  @Test
  void typeOfClassAndFunction() {
    PsiFile file = file("shapes.js");
    JSType type = JSTypeUtils.getTypeOfElement(aClass(file, "Plain"));
    // A class element has the type of the class value itself, typeof Plain, not an instance type.
    assertEquals("typeof Plain", type.getTypeText(JSType.TypeTextFormat.PRESENTABLE));
    // A constructor function yields no type here.
    assertEquals(null, JSTypeUtils.getTypeOfElement(aClass(file, "Shape").getConstructor()));
  }
}
