/*
 * newInstance packs the page's path, texts and caption state into the arguments and hands the
 * BitmapCache over directly. onCreateView builds the page from those arguments and decodes the
 * full photo through the cache. setCaptionsVisible writes the state back to the arguments before
 * touching any view, so a call made before the view exists, or one made before the view is
 * rebuilt, still takes effect.
 */
package com.mivorio.dev721458.app791048;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo with its title and caption. A long press on the photo opens
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private BitmapCache bitmapCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, BitmapCache bitmapCache)
    {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.bitmapCache = bitmapCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Non-null only for fragments made by newInstance or restored from one.
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);

        if (bitmapCache == null)
        {
            // Recreated by the pager after the activity was: nobody handed the cache in
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        // decodePhoto scales the photo down to the texture limits; a null result from an
        // unreadable asset leaves the ImageView empty.
        photo.setImageBitmap(bitmapCache.decodePhoto(args.getString(ARG_PATH)));
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applies the stored state without animation, so a rebuilt page does not fade in.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so a page created or restored later shows it too.
     */
    public void setCaptionsVisible(boolean visible, boolean animate)
    {
        // Stored first, even when there is no view yet, so onCreateView picks it up later.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);

        // Null before onCreateView has run; then only the argument changes.
        if (captionPanel != null)
        {
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate)
            {
                captionPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
        }
    }
}
