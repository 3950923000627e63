/*
 * Configures a request that decodes image data into a Bitmap and then transcodes it to
 * TranscodeType. Nearly every setter forwards to BaseRequestBuilder and returns this, so chained
 * calls keep the bitmap-specific type. The builder also owns decoder state: the bitmap pool, the
 * disk cache, the disk cache strategy, and separate decoders for InputStream and
 * ParcelFileDescriptor data. Whenever one of these changes, it rebuilds an
 * ImageSourceBitmapDecoder from the current stream and file-descriptor decoders and installs it as
 * the base's source decoder. The order of setter calls therefore decides which decoders end up in
 * use.
 */
package com.quaretia.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quaretia.glide.load.DiskCache;
import com.quaretia.glide.load.ModelCache;
import com.quaretia.glide.load.ResourceDecoder;
import com.quaretia.glide.load.ResourceEncoder;
import com.quaretia.glide.load.ResourceTransformation;
import com.quaretia.glide.load.Transformation;
import com.quaretia.glide.load.engine.MemoryCache;
import com.quaretia.glide.load.engine.pool.BitmapPool;
import com.quaretia.glide.load.model.ImageSource;
import com.quaretia.glide.load.resource.bitmap.BitmapTransformation;
import com.quaretia.glide.load.resource.bitmap.DiskCacheStrategy;
import com.quaretia.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.quaretia.glide.load.resource.bitmap.ImageSourceBitmapDecoder;
import com.quaretia.glide.load.resource.bitmap.PassthroughDecoder;
import com.quaretia.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.quaretia.glide.load.resource.file.FileToStreamDecoder;
import com.quaretia.glide.load.resource.transcode.ResourceTranscoder;
import com.quaretia.glide.provider.LoadProvider;
import com.quaretia.glide.request.RequestListener;
import com.quaretia.glide.request.animation.ViewAnimation;
import com.quaretia.glide.request.target.Target;

import java.io.File;
import java.io.InputStream;

/**
 * A class for creating a request to load a {@link Bitmap} using an arbitrary model and/or data
 * type.
 *
 * @param <ModelType>     The type of model representing the resource. For example, a URL or File
 *                        to a resource.
 * @param <TranscodeType> The type of resource that will be transcoded from the decoded Bitmap.
 */
public class BitmapRequestBuilder<ModelType, TranscodeType> extends
        BaseRequestBuilder<ModelType, ImageSource, Bitmap, TranscodeType>
        implements ImageTransformable {
    /**
     * Taken from the glide of the builder passed to the constructor. Every decoder this class
     * creates shares it.
     */
    private final BitmapPool bitmapPool;

    /**
     * Starts as ALL and changes only through cacheAll, cacheNone and cacheResult. setDiskCache
     * reads it when rebuilding decoders.
     */
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;

    /**
     * The current InputStream decoder. Each rebuild pairs it with fileDescriptorDecoder.
     */
    private ResourceDecoder<InputStream, Bitmap>
            streamDecoder;
    private ResourceDecoder<ParcelFileDescriptor, Bitmap>
            fileDescriptorDecoder;
    /**
     * Starts as the glide disk cache and can be replaced through setDiskCache, which also rebuilds
     * the decoders.
     */
    private DiskCache diskCache;

    BitmapRequestBuilder(
            LoadProvider<ModelType, ImageSource,
                    Bitmap, TranscodeType> loadProvider,
            Class<TranscodeType> transcodeClass, BaseRequestBuilder<ModelType, ?, ?, ?>
            other) {
        // The base constructor runs first and receives other, the builder being converted. Then
        // the pool and disk cache are read from other's glide.
        super(loadProvider, transcodeClass, other);
        bitmapPool = other.glide.getBitmapPool();
        diskCache = other.glide.getDiskCache();

        // The constructor builds these decoders but installs none of them. The combined decoder
        // reaches the base only when one of the decoder or cache setters runs.
        streamDecoder = new StreamBitmapDecoder(bitmapPool, diskCache);
        fileDescriptorDecoder =
                new FileDescriptorBitmapDecoder(bitmapPool, diskCache);
    }

    private BitmapRequestBuilder<ModelType, TranscodeType> setDiskCacheStrategy(DiskCacheStrategy strategy) {
        this.diskCacheStrategy = strategy;

        // Only the stream decoder is rebuilt with the new strategy. The file-descriptor decoder is
        // kept, but a stream decoder set through setStreamDecoder is lost.
        this.streamDecoder =
                new StreamBitmapDecoder(strategy, bitmapPool, diskCache);
        // Installs a fresh combined decoder, replacing any decoder given earlier to setDecoder.
        super.setDecoder(new ImageSourceBitmapDecoder(streamDecoder, fileDescriptorDecoder));
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> thumbnail(
            float sizeMultiplier) {
        super.thumbnail(sizeMultiplier);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> placeholder(
            int resourceId) {
        super.placeholder(resourceId);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> placeholderDrawable(
            Drawable drawable) {
        super.placeholderDrawable(drawable);
        return this;
    }

    @Override
    @Deprecated
    public BitmapRequestBuilder<ModelType, TranscodeType> animate(Animation animation) {
        super.animate(animation);
        return this;
    }

    /**
     * This overload is more specific than the one taking BaseRequestBuilder, so a bitmap thumbnail
     * request binds here. Both forward to the same base method.
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> thumbnail(
            BitmapRequestBuilder<?, TranscodeType> thumbnailRequest) {
        super.thumbnail(thumbnailRequest);
        return this;
    }

    /**
     * Stores the given disk cache and rebuilds the stream, file descriptor and file decoders with it.
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> setDiskCache(
            DiskCache diskCache) {
        // Replaces both decoders built from the old cache. A custom stream or file-descriptor
        // decoder set before this call is discarded, so call those setters afterwards to keep
        // them.
        this.diskCache = diskCache;

        streamDecoder =
                new StreamBitmapDecoder(diskCacheStrategy, bitmapPool, diskCache);
        // The file-descriptor decoder is rebuilt around a PassthroughDecoder, unlike the
        // two-argument form used in the constructor.
        fileDescriptorDecoder =
                new FileDescriptorBitmapDecoder(
                        new PassthroughDecoder(), bitmapPool, diskCache);

        // File loading gets its own StreamBitmapDecoder instance, built with the same strategy,
        // pool and cache as the stream decoder above.
        super.setFileDecoder(new FileToStreamDecoder(new StreamBitmapDecoder(diskCacheStrategy, bitmapPool, diskCache)));
        super.setDecoder(new ImageSourceBitmapDecoder(streamDecoder, fileDescriptorDecoder));

        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> setMemoryCache(
            MemoryCache memoryCache) {
        super.setMemoryCache(memoryCache);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> setModelCache(
            ModelCache<ImageSource> modelCache) {
        super.setModelCache(modelCache);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> setResourceEncoder(
            ResourceEncoder resourceEncoder) {
        super.setResourceEncoder(resourceEncoder);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> setTranscoder(
            ResourceTranscoder<Bitmap, TranscodeType>
                    transcoder) {
        super.setTranscoder(transcoder);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> setFileDecoder(
            ResourceDecoder<File, Bitmap> fileDecoder) {
        // A later setDiskCache call overwrites the file decoder set here.
        super.setFileDecoder(fileDecoder);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> setTransformation(
            ResourceTransformation<Bitmap> transformation) {
        super.setTransformation(transformation);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> setAnimation(
            ViewAnimation.Factory animationFactory) {
        super.setAnimation(animationFactory);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> setListener(
            RequestListener<? super ModelType, TranscodeType>
                    requestListener) {
        super.setListener(requestListener);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> thumbnail(
            BaseRequestBuilder<?, ?, ?, TranscodeType> thumbnailRequest) {
        super.thumbnail(thumbnailRequest);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> priority(
            Priority priority) {
        super.priority(priority);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> load(ModelType model) {
        super.load(model);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> skipMemoryCache(boolean skip) {
        // Only forwards the flag. The decoders and disk cache set on this builder are unaffected.
        super.skipMemoryCache(skip);
        return this;
    }

    /**
     * 自定义Transform
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> transform(
            BitmapTransformation... transformations) {
        // Forwards the varargs array as given. centerCrop and fitCenter both arrive here with a
        // one-element array.
        super.transform(transformations);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> transform(
            Transformation<Bitmap>... transformation) {
        super.transform(transformation);
        return this;
    }

    @Override
    public Target<TranscodeType> into(ImageView view) {
        // Ends the chain. It returns the base's target for the view, not the builder.
        return super.into(view);
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> error(
            float sizeMultiplier) {
        super.error(sizeMultiplier);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> errorResource(
            int resourceId) {
        super.errorResource(resourceId);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> overrideSize(int width, int height) {
        super.overrideSize(width, height);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> errorDrawable(Drawable errorDrawable) {
        super.errorDrawable(errorDrawable);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> setDecoder(
            ResourceDecoder<ImageSource, Bitmap> sourceDecoder) {
        // Installs the given decoder directly. A later call to setStreamDecoder,
        // setFileDescriptorDecoder, setDiskCache or a cache method replaces it with a rebuilt
        // combined decoder.
        super.setDecoder(sourceDecoder);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> fallback(int resourceId) {
        super.fallback(resourceId);
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> fallbackDrawable(Drawable drawable) {
        super.fallbackDrawable(drawable);
        return this;
    }

    /**
     * Sets the {@link ResourceDecoder} used to decode {@link InputStream}s and rebuilds the
     * source decoder with it.
     *
     * @param streamDecoder The decoder object.
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> setStreamDecoder(
            ResourceDecoder<InputStream, Bitmap> streamDecoder) {
        // The new stream decoder is paired with the file-descriptor decoder currently held.
        this.streamDecoder = streamDecoder;
        super.setDecoder(new ImageSourceBitmapDecoder(streamDecoder, fileDescriptorDecoder));
        return this;
    }

    @Override
    void applyCenterCrop() {
        // Overrides a base hook so it applies the bitmap center crop through centerCrop.
        centerCrop();
    }

    @Override
    void applyFitCenter() {
        // Overrides a base hook so it applies the bitmap fit center through fitCenter.
        fitCenter();
    }

    /**
     * Applies the center crop transformation provided by {@link Glide}.
     */
    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> centerCrop() {
        // Wraps the instance that glide returns in a one-element array and passes it through
        // transform.
        return transform(new BitmapTransformation[]{glide.getCenterCrop()});
    }

    /**
     * Applies the fit center transformation provided by {@link Glide}.
     *
     * @see #centerCrop()
     */
    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> fitCenter() {
        // Same route as centerCrop, using glide's fit-center instance.
        return transform(new BitmapTransformation[]{glide.getFitCenter()});
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> noAnimation() {
        super.noAnimation();
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> noTransformation() {
        super.noTransformation();
        return this;
    }

    /**
     * Narrows the base copy back to this builder type so callers can keep chaining bitmap setters.
     */
    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> clone() {
        return (BitmapRequestBuilder<ModelType, TranscodeType>) super.clone();
    }

    /**
     * Sets the {@link ResourceDecoder} used to decode {@link ParcelFileDescriptor}s and rebuilds
     * the source decoder with it.
     *
     * @param fileDescriptorDecoder The decoder object.
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> setFileDescriptorDecoder(
            ResourceDecoder<ParcelFileDescriptor, Bitmap> fileDescriptorDecoder) {
        // The new file-descriptor decoder is paired with the stream decoder currently held.
        this.fileDescriptorDecoder = fileDescriptorDecoder;
        super.setDecoder(new ImageSourceBitmapDecoder(streamDecoder, fileDescriptorDecoder));
        return this;
    }

    @Override
    public BitmapRequestBuilder<ModelType, TranscodeType> sizeMultiplier(
            int sizeMultiplier) {
        // Forwards to the base. No range check is made here.
        super.sizeMultiplier(sizeMultiplier);
        return this;
    }

    /**
     * 标记为缓存所有的硬盘缓存结果
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> cacheAll() {
        // Like every strategy change, this rebuilds the stream decoder, so a custom one from
        // setStreamDecoder does not survive.
        setDiskCacheStrategy(DiskCacheStrategy.ALL);
        return this;
    }

    /**
     * 标记为不缓存
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> cacheNone() {
        // Rebuilds the stream decoder with the NONE strategy and reinstalls the combined decoder.
        setDiskCacheStrategy(DiskCacheStrategy.NONE);
        return this;
    }

    /**
     * 标记为缓存解码之前硬盘缓存
     */
    public BitmapRequestBuilder<ModelType, TranscodeType> cacheResult() {
        // Rebuilds the stream decoder with the RESULT strategy and reinstalls the combined
        // decoder.
        setDiskCacheStrategy(DiskCacheStrategy.RESULT);
        return this;
    }
}
