/*
 * Loads the image at a URL into an ImageView asynchronously, through Picasso's shared instance for
 * the context.
 */
package com.welnovik.app.helper;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

	public static void loadImage(Context context, String url, ImageView imageView) {
		Picasso.with(context).load(url).into(imageView);
	}
}
