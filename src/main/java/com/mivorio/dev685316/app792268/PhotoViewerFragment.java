/*
 * Builds one pager page from its arguments bundle: path, title, caption and whether the caption is
 * shown. The photo comes from an ImageLoader through a ThumbnailRequest tied to the ImageView by
 * its tag. The loader is the one handed to newInstance, or the shared one when the page has been
 * rebuilt. The caption choice is written back into the arguments, so it survives when the view or
 * the fragment is made again.
 */
package com.mivorio.dev685316.app792268;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: a photo with its title and caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Keys into the arguments bundle; the framework keeps the bundle when it recreates the
     * fragment.
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_SHOWN = "captionShown";

    /**
     * This field is not saved with the fragment, so it is null after the framework recreates the
     * fragment. onCreateView then falls back to the shared loader.
     */
    private ImageLoader loader;
    /**
     * Null until onCreateView runs; before that, setCaptionVisible only records the choice.
     */
    private TextView caption;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionShown, ImageLoader loader) {
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_SHOWN, captionShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        caption = (TextView) page.findViewById(R.id.caption);
        caption.setText(args.getString(CAPTION));
        // No fade on first show: the view simply starts in the stored state.
        setCaptionVisible(args.getBoolean(CAPTION_SHOWN), false);

        ImageView image = (ImageView) page.findViewById(R.id.image);
        registerForContextMenu(image);
        // A page that the pager rebuilds after a rotation was not handed a loader.
        if (loader == null) {
            loader = ImageLoader.getInstance(getActivity());
        }
        String path = args.getString(PATH);
        ThumbnailRequest request = new ThumbnailRequest(image, path);
        // The tag is set before loading, so both a cache hit and a later callback find this path
        // on the view and are accepted. setBitmap then clears the tag.
        image.setTag(path);
        BitmapDrawable cached = loader.loadBitmap(path, request);
        // loadBitmap does not call the request for a cache hit, so the hit is applied here.
        if (cached != null) {
            request.setBitmap(cached);
        }
        return page;
    }

    /**
     * Shows or hides the caption, fading it when animate is set; the choice is kept for when the
     * page's view is made again.
     */
    public void setCaptionVisible(boolean shown, boolean animate) {
        // The choice is stored before the view check, so a page with no view yet still opens in
        // that state. PhotoDetailTest checks that the choice holds after a rotation.
        getArguments().putBoolean(CAPTION_SHOWN, shown);
        if (caption != null) {
            if (animate) {
                // Alpha runs from 0 to 1 when showing and from 1 to 0 when hiding, over the
                // platform's short animation time.
                AlphaAnimation fade = new AlphaAnimation(shown ? 0f : 1f, shown ? 1f : 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                caption.startAnimation(fade);
            }
            // INVISIBLE, unlike GONE, keeps the caption's space, so the rest of the page does not
            // move.
            caption.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
