/*
 * Declares the two scaling transformations a request builder offers.
 */
package com.quaretia.glide;

interface ImageTransformable {
  BaseRequestBuilder<?, ?, ?, ?> centerCrop();

  BaseRequestBuilder<?, ?, ?, ?> fitCenter();
}
