package com.mivorio.dev337735.app645670;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, sized by its aspect ratio inside the page, with its title
 * and caption over its foot. The photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /** Handed in by newInstance; a page that the system restores takes the shared one. */
    private ImageCache imageCache;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        view.findViewById(R.id.caption_panel)
                .setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.loadDrawable(path, new ImageCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /** Shows or hides the title and caption, fading them only when animate is set. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // kept in the arguments, so that a restored page starts in this state
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        View panel = getView() == null ? null : getView().findViewById(R.id.caption_panel);
        if (panel != null) {
            if (animate) {
                panel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
