package com.mivorio.dev721458.app791048;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Photos decode as ARGB_8888, 4 bytes per pixel, so 1000x1000 takes 4 MB.
 */
public class GlideConfiguration implements a {
  @Override
  public final void a(GlideBuilder builder) {
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
