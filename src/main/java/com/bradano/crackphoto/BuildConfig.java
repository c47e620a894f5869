package com.bradano.crackphoto;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
