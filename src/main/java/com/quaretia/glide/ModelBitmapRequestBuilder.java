/*
 * Starting point for loading a Bitmap from a model. It keeps the stream and file-descriptor model
 * loaders and builds an ImageLoadProvider from them, first for a Bitmap result. It builds the
 * provider again, with the same loaders, whenever a transcode method asks for another result type.
 * Each transcode method returns a new BitmapRequestBuilder created from this one and passed
 * through the request manager's AdRequestInfo.wrap.
 */
package com.quaretia.glide;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.quaretia.glide.load.model.ImageSource;
import com.quaretia.glide.load.model.ModelLoader;
import com.quaretia.glide.load.model.StreamFileModelLoader;
import com.quaretia.glide.load.resource.transcode.BitmapToBytesTranscoder;
import com.quaretia.glide.load.resource.transcode.ResourceTranscoder;
import com.quaretia.glide.provider.ImageLoadProvider;
import com.quaretia.glide.provider.SourceEncoder;

import java.io.InputStream;

public class ModelBitmapRequestBuilder<ModelType>
        extends BitmapRequestBuilder<ModelType, Bitmap> {
    private final ModelLoader<ModelType, InputStream> streamModelLoader;
    private final ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader;
    /**
     * Kept from the builder so buildProvider can run again in transcodeWith.
     */
    private final Glide glide;

    private final RequestManager.AdRequestInfo requestBuilderWrapper;

    ModelBitmapRequestBuilder(BaseRequestBuilder<ModelType, ?, ?, ?> builder,
            ModelLoader<ModelType, InputStream> streamModelLoader,
            ModelLoader<ModelType, ParcelFileDescriptor> fileDescriptorModelLoader,
            RequestManager.AdRequestInfo requestWrapper) {
        // A null transcoder makes buildProvider look up glide's Bitmap-to-Bitmap transcoder for
        // this first provider.
        super(buildProvider(builder.glide, streamModelLoader, fileDescriptorModelLoader,
                Bitmap.class, null), Bitmap.class, builder);
        this.streamModelLoader = streamModelLoader;
        this.fileDescriptorModelLoader = fileDescriptorModelLoader;
        this.glide = builder.glide;
        this.requestBuilderWrapper = requestWrapper;
    }

    private static <A, R> ImageLoadProvider<A, ImageSource, Bitmap, R> buildProvider(
            Glide glide, ModelLoader<A, InputStream> streamModelLoader,
            ModelLoader<A, ParcelFileDescriptor> fileDescriptorModelLoader,
            Class<R> transcodeClass, ResourceTranscoder<Bitmap, R>
                    transcoder) {
        // Either loader alone is enough. Only when both are null is no provider built, and null is
        // returned.
        if (streamModelLoader == null && fileDescriptorModelLoader == null) {
            return null;
        }

        if (transcoder == null) {
            // Supplies the registered transcoder when the caller gave none; an explicit transcoder
            // is kept.
            transcoder = glide.getTranscoder(Bitmap.class, transcodeClass);
        }

        SourceEncoder
                encoder = glide.getEncoder(ImageSource.class, Bitmap.class);
        // Merges both loaders into one loader that yields an ImageSource, which the provider
        // decodes to Bitmap.
        StreamFileModelLoader modelLoader =
                new StreamFileModelLoader<A>(streamModelLoader, fileDescriptorModelLoader);
        return new ImageLoadProvider<A, ImageSource, Bitmap, R>(modelLoader, transcoder, encoder);
    }

    /**
     * Transcode the loaded image to bytes using the given compress format and quality.
     *
     */
    public BitmapRequestBuilder<ModelType, byte[]> transcodeCompressed(Bitmap.CompressFormat format, int quality) {
        // For example, PNG with quality 100 builds a BitmapToBytesTranscoder with those two values
        // and yields byte[] results.
        return transcodeWith(new BitmapToBytesTranscoder(format, quality), byte[].class);
    }

    /**
     * Transcode the loaded image to a resource using the given {@link ResourceTranscoder}.
     *
     * @param transcoder     The transcoder.
     * @param transcodeClass The resource class accepted by the given transcoder.
     * @param <R>            The new transcoded resource type to obtain.
     */
    public <R> BitmapRequestBuilder<ModelType, R> transcodeWith(
            ResourceTranscoder<Bitmap, R> transcoder, Class<R> transcodeClass) {
        // Passing this as other lets the new builder take its pool and disk cache from the same
        // glide.
        return requestBuilderWrapper.wrap(new BitmapRequestBuilder<ModelType, R>(buildProvider(glide, streamModelLoader,
                fileDescriptorModelLoader, transcodeClass, transcoder), transcodeClass, this));
    }

    /**
     * Transcode the loaded image to bytes.
     *
     */
    public BitmapRequestBuilder<ModelType, byte[]> transcodeBytes() {
        // Uses BitmapToBytesTranscoder's no-argument settings instead of a caller-chosen format
        // and quality.
        return transcodeWith(new BitmapToBytesTranscoder(), byte[].class);
    }
}
