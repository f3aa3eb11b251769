/*
 * Holds the Node.js icon, loaded through IconLoader from a resource path relative to this class.
 */
package icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class JavaScriptLanguageIcons {
  public static class Nodejs {
    public static final Icon Nodejs = IconLoader.getIcon("/javascript/nodejs.svg", JavaScriptLanguageIcons.class);
  }
}
