/*
 * Static helpers for the trace UI: turning script URLs into short display names, locating server
 * scripts on disk, formatting execution times, and mapping agent strings to browser families and
 * icons. Name shortening is layered: the private method strips directories and query strings, and
 * getShortFileName then removes JavaScript extensions and falls back to the parent directory for
 * "index". Icon lookup tries node.js first, then a browser family, then Yandex, then a generic web
 * icon.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.icons.AllIcons;
import com.intellij.ide.browsers.BrowserFamily;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;

import icons.JavaScriptLanguageIcons;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Utils {
  /**
   * Up to four fraction digits with no trailing zeros; with HALF_UP set in the static block,
   * 1.23456 formats as "1.2346" and 2.0 as "2".
   */
  private static final DecimalFormat TIME_FORMAT = new DecimalFormat("#.####");

  static final boolean SOURCE_MAPS_IN_NODE_JS = false;

  public static String getShortFileName(String url) {
    return getShortFileName(url, 50);
  }

  private static String getShortFileNameWithExtension(String url, int max) {
    if (StringUtil.isEmpty(url)) {
      return url;
    }

    // Either separator counts; a trailing separator leaves an empty name, so "a/b/" is kept whole
    // instead of becoming empty.
    int sepIndex = Math.max(url.lastIndexOf("/"), url.lastIndexOf("\\"));
    String shortName = url.substring(sepIndex + 1);
    url = shortName.isEmpty() ? url : shortName;

    int end = url.lastIndexOf("?");
    // Requiring end > 0 leaves a string starting with "?" untouched, while "app.js?v=2" becomes
    // "app.js".
    if (end > 0) {
      shortName = url.substring(0, end);
      url = shortName.isEmpty() ? url : shortName;
    }

    // A max of zero or less turns off truncation; otherwise the name is cut to max with an
    // ellipsis.
    if (max > 0) {
      return StringUtil.first(url, max, true);
    }
    return url;
  }

  public static String getShortFileNameWithExtension(String url) {
    return getShortFileNameWithExtension(url, 35);
  }

  // can return null
  public static String getFileNameWithExtension(String url) {
    return getShortFileNameWithExtension(url, Integer.MAX_VALUE);
  }

  public static String getShortFileName(String file, int max) {
    // Passing 0 skips truncation here so the extension can be stripped first and the length limit
    // applied afterwards.
    String url = getShortFileNameWithExtension(file, 0);

    // "lib/jquery.min.js" becomes "jquery.min.js" and then "jquery"; the following ".js" check
    // then finds nothing more to remove.
    int end = url.lastIndexOf(".min.js");
    if (end > 0) {
      String shortName = url.substring(0, end);
      url = shortName.isEmpty() ? url : shortName;
    }

    end = url.lastIndexOf(".js");
    if (end > 0) {
      String shortName = url.substring(0, end);
      url = shortName.isEmpty() ? url : shortName;
    }

    String result = max > 0 ? StringUtil.first(url, max, true) : url;
    // An "index" name says little, so the parent directory is used instead: "src/app/index.js"
    // yields "app", truncated to 15 characters.
    return "index".equals(result) ? getShortFileName(PathUtil.getParentPath(file), 15) : result;
  }

  /**
   * With useDist, a jar at plugin/lib/x.jar gives plugin/server/<script>, and a class directory
   * gives server/<script> inside that directory. Without it, the path climbs four levels above the
   * class location and then descends into plugins/spy-js/server.
   */
  public static String getServerScriptPath(String scriptFileName, boolean useDist) {
    if (useDist) {
      String jarPath = PathUtil.getJarPathForClass(Utils.class);
      File jarFile = new File(jarPath);
      if (!jarPath.endsWith(".jar")) {
        // loaded from a class directory rather than a jar
        return new File(jarPath, "server/" + scriptFileName).getPath();
      }
      if (!jarFile.isFile()) {
        throw new RuntimeException("jar file cannot be null");
      }
      File pluginBaseDir = jarFile.getParentFile().getParentFile();
      return new File(pluginBaseDir, "server/" + scriptFileName).getPath();
    }

    // resolve the script relative to the source tree root
    String jarPath = PathUtil.getJarPathForClass(Utils.class);
    File jarFile = new File(jarPath);
    File rootDir = jarFile.getParentFile().getParentFile().getParentFile().getParentFile();

    return new File(rootDir, "plugins/spy-js/server/" + scriptFileName).getPath();
  }

  static {
    TIME_FORMAT.setRoundingMode(RoundingMode.HALF_UP);
  }

  public static String formatExecutionTime(double time) {
    // Any formatting failure is shown as "-" instead of being thrown to the UI.
    try {
      return TIME_FORMAT.format(time);
    }
    catch (Exception ignored) {
      return "-";
    }
  }

  @Nullable
  public static BrowserFamily getBrowserFamily(@NotNull String agent) {
    // Prefix tests run in order, so an agent string starting with "Chrome" wins before the others;
    // "Mobile Safari" needs its own test because it does not start with "Safari".
    if (agent.startsWith("Chrome")) {
      return BrowserFamily.CHROME;
    }
    else if (agent.startsWith("Safari") || (agent.startsWith("Mobile Safari"))) {
      return BrowserFamily.SAFARI;
    }
    else if (agent.startsWith("Opera")) {
      return BrowserFamily.OPERA;
    }
    else if (agent.startsWith("Firefox")) {
      return BrowserFamily.FIREFOX;
    }
    else if (agent.startsWith("IE")) {
      return BrowserFamily.EXPLORER;
    }
    return null;
  }

  /**
   * Returns icon for browser family
   *
   * @param browserFamily browser family detected
   * @param agent         user agent as string
   * @return browser icon based on family
   */
  @NotNull
  private static Icon getBrowserIcon(@Nullable BrowserFamily browserFamily, @NotNull String agent) {
    // A known family supplies its own icon; only unknown agents fall through to the Yandex prefix
    // test and then the generic web icon.
    if (browserFamily != null) {
      return browserFamily.getIcon();
    }
    else if (agent.startsWith("Yandex")) {
      // IDE Icons
      return AllIcons.Xml.Browsers.Yandex16;
    }

    return AllIcons.Nodes.PpWeb;
  }

  /**
   * Returns node.js or browser icon based on user agent
   *
   * @param agent user agent as string
   * @return browser icon based on user agent
   */
  @NotNull
  public static Icon getAgentIcon(@NotNull String agent) {
    if (isNodeJsAgent(agent)) {
      return JavaScriptLanguageIcons.Nodejs.Nodejs;
    }
    return getBrowserIcon(getBrowserFamily(agent), agent);
  }

  public static boolean isNodeJsAgent(@NotNull String agent) {
    // The match is exact and case-sensitive, so "Node.js" or "node.js 18" would be treated as
    // browsers.
    return agent.equals("node.js");
  }
}
