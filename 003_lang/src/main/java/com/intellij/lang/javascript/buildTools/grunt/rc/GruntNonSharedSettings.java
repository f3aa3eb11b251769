package com.intellij.lang.javascript.buildTools.grunt.rc;

import org.jetbrains.annotations.Nullable;

/** The Grunt settings kept on this machine only: where the grunt-cli package is. */
public class GruntNonSharedSettings {
  private final String myGruntCliPackage;

  public GruntNonSharedSettings(@Nullable String gruntCliPackage) {
    myGruntCliPackage = gruntCliPackage;
  }

  @Nullable
  public String getGruntCliPackage() {
    return myGruntCliPackage;
  }
}
