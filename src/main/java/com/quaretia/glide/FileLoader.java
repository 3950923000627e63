/*
 * Declares loading the model only as a File, either at a given size or into a caller's target.
 */
package com.quaretia.glide;

import com.quaretia.glide.request.FutureTarget;
import com.quaretia.glide.request.target.Target;

import java.io.File;

interface FileLoader {
    FutureTarget<File> downloadOnly(int width, int height);

    <Y extends Target<File>> Y load(Y target);
}
