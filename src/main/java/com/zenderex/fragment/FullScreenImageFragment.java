/*
 * Shows one advert image full screen and closes on a button tap. The image path comes from the
 * fragment arguments and is appended to a fixed base address. ImageLoader then loads it, with the
 * logo drawable as its fallback.
 */
package com.zenderex.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.zenderex.R;
import com.zenderex.util.imageloader.ImageLoader;

public class FullScreenImageFragment extends BaseFragment {

    private ImageView ivImage;
    private AppCompatImageButton btn_closeAdvert;
    private String advertImageUrl;

    @Override
    protected int defineLayoutResource() {
        return R.layout.fragment_fullscreen_image;
    }

    @Override
    protected void initializeComponent(View view) {
        ivImage = view.findViewById(R.id.ivImage);
        btn_closeAdvert = view.findViewById(R.id.btn_closeAdvertFullScreen);

        // With no arguments, or no string under the advert key, nothing is loaded and the image
        // view keeps what the layout gives it.
        if (getArguments() != null) {
            if (getArguments().getString("BUNDLE_SHOP_ADVERT_IMAGE") != null) {
                advertImageUrl = getArguments().getString("BUNDLE_SHOP_ADVERT_IMAGE");
                ImageLoader.loadImage(getActivity(), ivImage, "https://s3.us-east-2.amazonaws.com/assets.example" + advertImageUrl, R.drawable.ic_feis_logo, false);
            }
        }

        btn_closeAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the activity's back handling rather than removing this
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
    }
}
