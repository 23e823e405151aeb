package com.zhihu.matisse.engine.impl;

/**
 * Stand-in for Matisse (com.zhihu.matisse; no registry serves the library): the picker's image loader choice (Glide). The system picker draws its own thumbnails.
 */
public class GlideEngine {
}
