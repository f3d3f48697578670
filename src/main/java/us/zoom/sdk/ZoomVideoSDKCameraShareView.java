package us.zoom.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.videomeetings.R;

/**
 * Stacks a video view and an image view that both fill this frame. Both start hidden until a show
 * method is called.
 */
public class ZoomVideoSDKCameraShareView extends FrameLayout {

    /**
     * Read only when setupChildViews builds the video view. Changing it afterwards leaves the
     * existing video view unchanged.
     */
    public boolean renderTextureView = false;
    @NonNull
    public ZoomVideoSDKVideoView videoView;
    @NonNull
    public ImageView imageView;

    public ZoomVideoSDKCameraShareView(@NonNull Context context) {
        super(context);
        // With no attributes, the video view is built with the default of false.
        setupChildViews(context);
    }
    public ZoomVideoSDKCameraShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before setupChildViews, because the video view is constructed
        // with renderTextureView.
        readStyledAttributes(context, attrs);
        setupChildViews(context);
    }

    public ZoomVideoSDKCameraShareView(@NonNull Context context, @Nullable AttributeSet attrs,
                                       @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyledAttributes(context, attrs);
        setupChildViews(context);
    }

    /**
     * Get the internal video view wrapped by this container view.
     * @return Internal video view.
     */
    @NonNull
    public ZoomVideoSDKVideoView getVideoView() {
        return videoView;
    }

    /**
     * Get the image view.
     * @return Image view.
     */
    @NonNull
    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Show the internal video view.
     */
    public void showVideoView() {
        videoView.setVisibility(VISIBLE);
    }

    /**
     * Hide the internal video view.
     */
    public void hideVideoView() {
        videoView.setVisibility(GONE);
    }

    /**
     * Show the image view.
     */
    public void showImageView() {
        imageView.setVisibility(VISIBLE);
    }

    /**
     * Hide the image view.
     */
    public void hideImageView() {
        imageView.setVisibility(GONE);
    }

    /**
     * Set up the internal video view and image view.
     *
     * @param context The context for initializing the child views.
     */
    public final void setupChildViews(@NonNull Context context) {
        // Calling this again adds a second pair of children and points the fields at the new pair.
        videoView = new ZoomVideoSDKVideoView(context, renderTextureView);
        imageView = new ImageView(context);
        videoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The image view is added last, so FrameLayout draws it above the video view when both are
        // visible.
        this.addView(videoView);
        this.addView(imageView);
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Like setupChildViews, this is final, so subclasses cannot override a method the constructors
     * call.
     */
    public final void readStyledAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ZoomVideoSDKVideoView);
        this.renderTextureView = attributes.getBoolean(R.styleable.ZoomVideoSDKVideoView_render_textureView, false);
        // A TypedArray must be recycled once read.
        attributes.recycle();
    }
}
