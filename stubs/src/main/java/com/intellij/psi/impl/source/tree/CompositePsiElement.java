package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a file's tree, which is its own AST node. Its children (leaves included) cover its text without gaps,
 * so offsets follow from the lengths of the leaves; edits change the tree and the file's document together.
 */
public class CompositePsiElement extends PsiElementBase implements ASTNode {
  private final IElementType myType;
  private CompositePsiElement myParent;
  private final List<CompositePsiElement> myChildren = new ArrayList<>();

  public CompositePsiElement(@NotNull IElementType type) {
    myType = type;
  }

  @Override
  public @NotNull IElementType getElementType() {
    return myType;
  }

  /** Appends a child while the tree is built. */
  public void rawAddChild(@NotNull CompositePsiElement child) {
    child.myParent = this;
    myChildren.add(child);
  }

  /** Takes over the children of another element, as a reparse does. */
  protected void adoptChildren(@NotNull CompositePsiElement from) {
    for (CompositePsiElement child : myChildren) child.myParent = null;
    myChildren.clear();
    for (CompositePsiElement child : from.myChildren) rawAddChild(child);
  }

  public int getTextLength() {
    int length = 0;
    for (CompositePsiElement child : myChildren) length += child.getTextLength();
    return length;
  }

  public int getStartOffset() {
    if (myParent == null) return 0;
    int offset = myParent.getStartOffset();
    for (CompositePsiElement sibling : myParent.myChildren) {
      if (sibling == this) break;
      offset += sibling.getTextLength();
    }
    return offset;
  }

  @Override
  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  @Override
  public String getText() {
    StringBuilder builder = new StringBuilder();
    appendText(builder);
    return builder.toString();
  }

  protected void appendText(@NotNull StringBuilder builder) {
    for (CompositePsiElement child : myChildren) child.appendText(builder);
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  /** The children that are not leaves. */
  @Override
  public @NotNull PsiElement[] getChildren() {
    return myChildren.stream().filter(c -> !(c instanceof LeafPsiElement)).toArray(PsiElement[]::new);
  }

  @Override
  public PsiElement getFirstChild() {
    return myChildren.isEmpty() ? null : myChildren.get(0);
  }

  @Override
  public PsiElement getLastChild() {
    return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
  }

  @Override
  public PsiElement getNextSibling() {
    return sibling(1);
  }

  @Override
  public PsiElement getPrevSibling() {
    return sibling(-1);
  }

  private CompositePsiElement sibling(int step) {
    if (myParent == null) return null;
    int index = myParent.myChildren.indexOf(this) + step;
    return index < 0 || index >= myParent.myChildren.size() ? null : myParent.myChildren.get(index);
  }

  @Override
  public PsiElement findElementAt(int offset) {
    if (offset < 0) return null;
    for (CompositePsiElement child : myChildren) {
      int length = child.getTextLength();
      if (offset < length) return child instanceof LeafPsiElement ? child : child.findElementAt(offset);
      offset -= length;
    }
    return null;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @Override
  public ASTNode getTreeNext() {
    return sibling(1);
  }

  @Override
  public boolean isValid() {
    return myParent != null ? myParent.isValid() : this instanceof PsiFile;
  }

  /** A copy of this subtree outside any file. */
  public @NotNull CompositePsiElement copy() {
    CompositePsiElement copy;
    try {
      copy = getClass().getConstructor(IElementType.class).newInstance(myType);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot copy " + this, e);
    }
    for (CompositePsiElement child : myChildren) copy.rawAddChild(child.copy());
    return copy;
  }

  @Override
  public void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore) {
    insert((CompositePsiElement)child, anchorBefore == null ? myChildren.size() : myChildren.indexOf(anchorBefore));
  }

  /**
   * No write-action check in this stub; IntelliJ rejects PSI edits outside a write action.
   */
  private CompositePsiElement insert(@NotNull CompositePsiElement element, int index) {
    if (index < 0) throw new IllegalArgumentException("anchor is not a child of " + this);
    Document document = getDocument();
    CompositePsiElement copy = element.copy();
    copy.myParent = this;
    myChildren.add(index, copy);
    if (document != null) document.insertString(copy.getStartOffset(), copy.getText());
    return copy;
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) {
    return insert((CompositePsiElement)element, myChildren.size());
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    return insert((CompositePsiElement)element, anchor == null ? myChildren.size() : myChildren.indexOf(anchor));
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor) {
    return insert((CompositePsiElement)element, anchor == null ? 0 : myChildren.indexOf(anchor) + 1);
  }

  @Override
  public PsiElement addRangeAfter(@NotNull PsiElement first, @NotNull PsiElement last, @Nullable PsiElement anchor) {
    PsiElement result = null;
    for (PsiElement e = first, added = anchor; e != null; e = e == last ? null : e.getNextSibling()) {
      added = addAfter(e, added);
      if (result == null) result = added;
    }
    return result;
  }

  @Override
  public void delete() {
    if (myParent == null) throw new IllegalStateException("not in a tree: " + this);
    Document document = getDocument();
    TextRange range = getTextRange();
    myParent.myChildren.remove(this);
    if (document != null) document.deleteString(range.getStartOffset(), range.getEndOffset());
    myParent = null;
  }

  /** The document of the file, which PSI edits keep equal to the tree's text. */
  private @Nullable Document getDocument() {
    PsiFile file = getContainingFile();
    if (file == null) return null;
    Document document = file.getViewProvider().getDocument();
    // An out-of-sync document is left unchanged by edits here, where IntelliJ refuses PSI edits to
    // a file whose document is not committed.
    boolean inSync = document.getText().equals(file.getText());
    return inSync ? document : null;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
