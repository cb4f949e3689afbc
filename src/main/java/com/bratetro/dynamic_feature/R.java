package com.bratetro.dynamic_feature;

public final class R {
  private R() {}
}
